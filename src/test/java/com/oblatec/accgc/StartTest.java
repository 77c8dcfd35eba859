/*
 * Tests the first start of the app and its device report. On first start the login screen is
 * shown, the user is signed in anonymously, the dashboard opens, and the returned data is stored
 * in Realm and announced by broadcasts. A second fetch with the stored ETag must keep the rows,
 * and a stop and restart that never left the foreground must not refresh. The second test polls
 * the test server for this device's installation record.
 */
package com.oblatec.accgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.widget.TextView;

import com.oblatec.accgc.common.interfaces.Callback;
import com.oblatec.accgc.common.utilities.Common;
import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.data.Event;
import com.oblatec.accgc.data.Help;
import com.oblatec.accgc.data.Hole;
import com.oblatec.accgc.data.Host;
import com.oblatec.accgc.data.Pairing;
import com.oblatec.accgc.data.Player;
import com.oblatec.accgc.data.User;
import com.oblatec.accgc.networking.Api;
import com.oblatec.accgc.view.home.HomeFragment;

import io.realm.Realm;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;

public class StartTest extends AppTestBase {

    /**
     * Counts every broadcast Robolectric has recorded for the application with the given action;
     * the counts before and after a step are compared.
     */
    private static int broadcasts(String action) {
        int count = 0;
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void firstStartOpensLoginThenShowsTheDashboardWithData() throws Exception {
        startApp(null);

        // loginShown shows that the first start went through the login screen.
        assertTrue(loginShown);
        assertEquals("Dashboard", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        BottomNavigationView navigation = (BottomNavigationView) activity.findViewById(R.id.bottom_navigation);
        // The bottom navigation has five items, with the dashboard item selected.
        assertEquals(5, navigation.getMenu().size());
        assertEquals(R.id.action_home, navigation.getSelectedItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof HomeFragment);
        // Logged in anonymously, with the token saved
        User user = User.current(app());
        assertTrue(user.loggedIn());
        assertFalse(user.getToken().isEmpty());
        assertEquals("", user.getEmail());
        // The return from the login screen refreshed and stored the data, and broadcast it
        Realm realm = Realm.getDefaultInstance();
        // The player count is kept to compare after the cached refetch.
        final int players = realm.where(Player.class).findAll().size();
        assertTrue(players > 0);
        // Each model class must have rows; its simple name is the failure message.
        for (Class clazz : new Class[]{Event.class, Help.class, Host.class, Pairing.class, Hole.class}) {
            assertTrue(clazz.getSimpleName(), realm.where(clazz).findAll().size() > 0);
        }
        // A snapshot of the player broadcasts taken before the lifecycle cycle, compared after it.
        int playerBroadcasts = broadcasts(Constant.playerBroadcast);
        assertTrue(playerBroadcasts > 0);
        assertTrue(broadcasts(Constant.eventBroadcast) > 0);

        // Fetching again with the stored ETag (304, a null success) keeps the stored rows
        final boolean[] answered = {false};
        // answered is a one-element array so the anonymous callback can set it.
        Api.all(app(), Player.class, "", new Callback() {
            public void callback() {
                answered[0] = true;
            }
        });
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return answered[0];
            }
        });
        // After the 304 answer the player table has the same count as before.
        assertEquals(players, realm.where(Player.class).findAll().size());

        // A stop while the window kept its focus is no trip to the background: no refresh
        main.pause().stop().restart().resume();
        settle();
        // No new player broadcast means the resume did not refresh.
        assertEquals(playerBroadcasts, broadcasts(Constant.playerBroadcast));
    }

    @Test
    public void applicationReportsThisDevice() throws Exception {
        final String uuid = Common.getUuid(app());
        // A one-element array lets the polling callable hand its match back to the test.
        final Map<String, Object>[] found = new Map[1];
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The installations are scanned on each poll, and a later matching entry replaces
                // an earlier one.
                for (Map<String, Object> installation : server.installations()) {
                    if (uuid.equals(installation.get("deviceToken"))) {
                        found[0] = installation;
                    }
                }
                return found[0] != null;
            }
        });
        // The record carries the package name, version name with build number, and platform.
        assertEquals("com.oblatec.accgc", found[0].get("appId"));
        assertEquals("3.0.2 (20)", found[0].get("appVersion"));
        assertEquals("android", found[0].get("device"));
    }
}
