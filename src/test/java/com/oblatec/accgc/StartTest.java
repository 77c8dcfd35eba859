package com.oblatec.accgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.TextView;

import com.oblatec.accgc.data.Player;
import com.oblatec.accgc.data.User;
import com.oblatec.accgc.view.home.HomeFragment;

import io.realm.Realm;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartOpensLoginThenShowsTheDashboardWithData() throws Exception {
        startApp(null);

        assertTrue(loginShown);
        assertEquals("Dashboard", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        BottomNavigationView navigation = (BottomNavigationView) activity.findViewById(R.id.bottom_navigation);
        assertEquals(5, navigation.getMenu().size());
        assertEquals(R.id.action_home, navigation.getSelectedItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof HomeFragment);
        assertTrue(User.current(app()).loggedIn());
        assertTrue(Realm.getDefaultInstance().where(Player.class).findAll().size() > 0);
    }
}
