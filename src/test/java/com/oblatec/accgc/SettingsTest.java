/*
 * Tests the settings screen: the signed-in account text, logging out, and the notification toggles
 * that add and remove push tags. Each test first clears the push tags through UAirship's tag
 * editor so the tag checks start from a known set. openSettings goes through More to the settings
 * button and asserts that the settings fragment is showing.
 */
package com.oblatec.accgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.oblatec.accgc.data.User;
import com.oblatec.accgc.view.home.SettingsFragment;
import com.urbanairship.UAirship;

import java.util.Set;

import org.junit.Test;

public class SettingsTest extends AppTestBase {

    private void openSettings() throws Exception {
        activity.findViewById(R.id.action_more).performClick();
        activity.findViewById(R.id.more_button_settings).performClick();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof SettingsFragment);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void vipLogsOutThenTheButtonOpensTheLoginScreen() throws Exception {
        UAirship.shared().getPushManager().editTags().clear().apply();
        startApp("vip.guest@mail.example");
        openSettings();
        assertEquals("Currently logged on as Morgan Vale", text(R.id.about_text_view));
        assertEquals("Log Out", text(R.id.login_button));
        assertEquals("Version: 3.0.2 \u2014 20", text(R.id.version_text_view));

        Button login = (Button) activity.findViewById(R.id.login_button);
        // The first click logs out; the texts and tags are checked before settling, so the logout
        // takes effect during the click.
        login.performClick();
        assertEquals("", text(R.id.about_text_view));
        assertEquals("Attendee Log In", text(R.id.login_button));
        // Logging out leaves the public tag and removes every tag containing VIP or WV2.
        Set<String> tags = UAirship.shared().getPushManager().getTags();
        assertTrue(tags.contains("accgcPublicAll"));
        for (String tag : tags) {
            // The tag is passed as the message, so a failure names the tag that stayed.
            assertFalse(tag, tag.contains("VIP") || tag.contains("WV2"));
        }
        settle();
        // After logout the user is still logged in, without VIP and with an empty email, which is
        // an anonymous session.
        User user = User.current(app());
        assertFalse(user.isVIP());
        assertTrue(user.loggedIn());
        assertEquals("", user.getEmail());
        // Logging out starts no activity; only the next click on the button opens the login
        // screen.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());

        login.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationTogglesAddAndRemoveTheirPushTags() throws Exception {
        UAirship.shared().getPushManager().editTags().clear().apply();
        startApp(null);
        // The watch tag is added before settings open, so that toggle starts checked.
        UAirship.shared().getPushManager().editTags().addTag("accgcPublicWatch").apply();
        openSettings();

        ToggleButton watch = (ToggleButton) activity.findViewById(R.id.watch_check);
        assertTrue(watch.isChecked());
        watch.performClick();
        assertFalse(UAirship.shared().getPushManager().getTags().contains("accgcPublicWatch"));

        // toggles[i] goes with tags[i]; both lists must keep the same order and length.
        int[] toggles = {R.id.news_check, R.id.location_check};
        String[] tags = {"accgcPublicNews", "accgcPublicLocation"};
        for (int i = 0; i < toggles.length; i++) {
            ToggleButton toggle = (ToggleButton) activity.findViewById(toggles[i]);
            assertFalse(toggle.isChecked());
            toggle.performClick();
            assertTrue(UAirship.shared().getPushManager().getTags().contains(tags[i]));
            // Turning on either toggle also adds accgcAllAll.
            assertTrue(UAirship.shared().getPushManager().getTags().contains("accgcAllAll"));
            // Turning a toggle off removes its own tag; accgcAllAll is not checked afterwards.
            toggle.performClick();
            assertFalse(UAirship.shared().getPushManager().getTags().contains(tags[i]));
        }
    }
}
