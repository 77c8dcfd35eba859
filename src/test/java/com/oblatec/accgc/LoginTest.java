/*
 * Checks the first-start login screen. A known attendee's email turns the current user into a VIP,
 * with a profile, events and push tags; empty, malformed or unknown emails leave the anonymous
 * user unchanged and the screen open. openLogin builds MainActivity, takes the LoginActivity
 * intent it started, builds that activity from it and waits until the anonymous user is logged in,
 * so the tests type an email only after that. Outcomes are read from User.current, the toasts
 * Robolectric records, the Realm store and Urban Airship's push tags.
 */
package com.oblatec.accgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.oblatec.accgc.data.User;
import com.oblatec.accgc.data.UserEvent;
import com.urbanairship.UAirship;

import io.realm.Realm;

import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /** Starts the app as on the first start and returns the login screen it opens, left open */
    private LoginActivity openLogin() throws Exception {
        // On a first start MainActivity starts LoginActivity. Robolectric records that intent but
        // doesn't launch it, so the test builds the activity from the intent itself.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Tests continue only once the anonymous login has completed, so every later check
        // compares against a settled user.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return User.current(app()).loggedIn();
            }
        });
        return login;
    }

    @Test
    public void knownAttendeeLogsInAsVipWithVipPushTags() throws Exception {
        // Clearing the tags first means every tag checked below was set by this login.
        UAirship.shared().getPushManager().editTags().clear().apply();
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.login_text)).setText("vip.guest@mail.example");
        login.findViewById(R.id.login_button).performClick();
        settle();

        assertTrue(login.isFinishing());
        User user = User.current(app());
        assertTrue(user.isVIP());
        assertEquals("Morgan Vale", user.getName());
        assertEquals("wv2", user.getRegistrationType());
        assertEquals("vip.guest@mail.example", user.getEmail());
        assertEquals("You have logged in successfully.", ShadowToast.getTextOfLatestToast());
        // Three UserEvent rows are the attendee's events from the server data, stored locally by
        // the login.
        assertEquals(3, Realm.getDefaultInstance().where(UserEvent.class).findAll().size());
        Set<String> tags = UAirship.shared().getPushManager().getTags();
        assertTrue(tags.contains("accgcVIPAll"));
        assertTrue(tags.contains("accgc" + user.getId()));
        assertTrue(tags.contains("accgcWV2"));
        // Once the user is a VIP, no tag meant for public users may remain.
        for (String tag : tags) {
            assertFalse(tag, tag.contains("Public"));
        }
    }

    @Test
    public void badOrUnknownEmailsChangeNothingAndNoLoginCloses() throws Exception {
        LoginActivity login = openLogin();
        // This is the name of the anonymous user that openLogin waited for; every failed attempt
        // must leave it in place.
        String anonymousName = User.current(app()).getName();

        // The first two entries fail the address check; the third is well-formed but unknown to
        // the server, so its toast text differs.
        String[] emails = {"", "not an email", "nobody@mail.example"};
        String[] toasts = {"Please use a valid email.", "Please use a valid email.",
                "Please check your email address and try again."};
        for (int i = 0; i < emails.length; i++) {
            ((EditText) login.findViewById(R.id.login_text)).setText(emails[i]);
            login.findViewById(R.id.login_button).performClick();
            settle();
            // The toast count rises by exactly one per attempt, so each attempt shows one toast
            // and no more; the email labels any failing check.
            assertEquals(emails[i], i + 1, ShadowToast.shownToastCount());
            assertEquals(emails[i], toasts[i], ShadowToast.getTextOfLatestToast());
            assertFalse(User.current(app()).isVIP());
            assertEquals(anonymousName, User.current(app()).getName());
            assertFalse(login.isFinishing());
        }

        // No login closes the screen at once, with no settle needed, and keeps the anonymous user.
        login.findViewById(R.id.no_login_button).performClick();
        assertTrue(login.isFinishing());
        assertFalse(User.current(app()).isVIP());
    }
}
