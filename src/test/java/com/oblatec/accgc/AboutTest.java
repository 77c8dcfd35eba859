package com.oblatec.accgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.widget.EditText;

import com.oblatec.accgc.view.home.AboutFragment;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AboutTest extends AppTestBase {

    @Test
    public void newsletterSignUpAndWebsiteButton() throws Exception {
        // Started without a login.
        startApp(null);
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("accgc://about")));
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof AboutFragment);
        EditText email = (EditText) activity.findViewById(R.id.login_text);

        for (String bad : new String[]{"", "fan@"}) {
            // The count is taken anew for each bad value, so each one must add exactly one toast.
            int shown = ShadowToast.shownToastCount();
            email.setText(bad);
            activity.findViewById(R.id.newsletter_signup_button).performClick();
            settle();
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals("Please use a valid email.", ShadowToast.getTextOfLatestToast());
            assertEquals(bad, email.getText().toString());
        }
        // Neither rejected address reached the server.
        assertTrue(server.newsletter().isEmpty());

        email.setText("fan@mail.example");
        activity.findViewById(R.id.newsletter_signup_button).performClick();
        settle();
        assertEquals(Arrays.asList("fan@mail.example"), server.newsletter());
        assertEquals("You have been added to the newsletter.", ShadowToast.getTextOfLatestToast());
        assertEquals("", email.getText().toString());

        activity.findViewById(R.id.button_ac_web).performClick();
        // The intent the button fired must be a view of the site_web string.
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(activity.getString(R.string.site_web), web.getDataString());

        // Signed up, then off to another tab before the server answers
        email.setText("golfer@mail.example");
        // Counted before the click, so the last checks prove this sign-up produced exactly one
        // toast even after its page was replaced.
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(R.id.newsletter_signup_button).performClick();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_players);
        // Forces the tab switch to finish before settle, so the about page is gone while the
        // sign-up is still pending.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof AboutFragment);
        settle();
        // The server's list keeps arrival order, so the second address comes after the first.
        assertEquals(Arrays.asList("fan@mail.example", "golfer@mail.example"), server.newsletter());
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("You have been added to the newsletter.", ShadowToast.getTextOfLatestToast());
    }
}
