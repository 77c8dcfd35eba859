/*
 * Robolectric tests of the news screen opened from the more menu. They cover a VIP guest's inbox
 * with Mine and All tabs, the public inbox's link and photo, and a pull to refresh against a
 * server whose data holds no messages. Each test starts the app with startApp and opens the list
 * with openNews. Rows are read by asking the adapter for a fresh view, and pull fakes the swipe
 * gesture, then forces the end-of-animation call that the refresh listener waits on. The third
 * test points the shared Constant.API_URL at a second server and restores it in a finally block,
 * because later tests read the same static field.
 */
package com.oblatec.accgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.common.utilities.Prefs;
import com.oblatec.accgc.common.views.MenuButton;
import com.oblatec.accgc.data.Message;
import com.oblatec.accgc.view.home.InboxFragment;
import com.oblatec.accgc.view.home.InboxPublicFragment;
import com.urbanairship.UAirship;

import io.realm.Realm;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.ServerStandIn;

public class NewsTest extends AppTestBase {

    /**
     * Opens the screen the way a user does: the more action, then the news button. settle() must
     * follow the clicks so that the fragment change and its loading finish before the list view is
     * looked up by id.
     */
    private ListView openNews() throws Exception {
        activity.findViewById(R.id.action_more).performClick();
        activity.findViewById(R.id.more_button_news).performClick();
        settle();
        return (ListView) activity.findViewById(R.id.listView);
    }

    /** The row at position as the list draws it */
    private View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row each time, so the row reflects
        // the adapter's current data even if the list has not laid itself out again.
        return list.getAdapter().getView(position, null, list);
    }

    private String rowText(ListView list, int position) {
        // In the expected strings, a leading U+25CF bullet marks a message still unread. That is
        // how these tests tell read rows from read ones once a pull marks everything read.
        return ((TextView) row(list, position).findViewById(R.id.text_view)).getText().toString();
    }

    private int badge(int id) {
        // Reads the count badge drawn on a MenuButton tab.
        return ((MenuButton) activity.findViewById(id)).getBadge();
    }

    /** Drags down over the layout and lets go, as a pull to refresh */
    private void pull(SwipeRefreshLayout layout) throws Exception {
        // All events share one uptime base so the layout sees one gesture: down at y 10, moves
        // every 50 px from y 60 to 610 at t+60 to t+610 ms, and up at y 610 after 700 ms. That is
        // a 600 px drag in all.
        long t = SystemClock.uptimeMillis();
        // The horizontal centre keeps every event inside the layout's bounds.
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 610; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 610, 0));
        // Advances the paused main looper by one second so that the spinner's animations run to
        // their end before the forced callback below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The layout calls its listener from the spinner's View.onAnimationEnd, which Android calls
        // when it draws the ended animation; Robolectric's animation runner never does: do it here.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        // The reflection needs setAccessible because View.onAnimationEnd is protected.
        animationEnd.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            // The ListView is skipped, so the call goes only to the layout's other children, among
            // which the spinner view sits.
            if (!(layout.getChildAt(i) instanceof ListView)) {
                animationEnd.invoke(layout.getChildAt(i));
            }
        }
    }

    @Test
    public void vipMessageCenterHasMineAndAllTabsAndPullMarksAllRead() throws Exception {
        // Clears push tags left by earlier tests, so the Mine tab reflects only the tags that this
        // sign-in sets.
        UAirship.shared().getPushManager().editTags().clear().apply();
        startApp("vip.guest@mail.example");
        // Saved after startApp. This is the last-read mark that the unread bullets and tab badges
        // are counted against.
        Prefs.save(app(), Constant.lastReadMessage, new Date(1797300000000L));
        ListView list = openNews();
        // A signed-in guest gets InboxFragment; the public test below gets InboxPublicFragment
        // instead.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof InboxFragment);

        // Mine: the messages sent to this attendee's own tags (user id, registration type)
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("\u25CF Morgan, your arrival shuttle is confirmed.", rowText(list, 0));
        assertEquals("\u25CF Your Golf Week package now includes the Lakeside Lunch on Thursday.", rowText(list, 1));
        // Mine's badge of 2 matches its two bulleted rows. All's badge of 1 matches the single
        // bulleted All row checked below, counted before that tab is opened.
        assertEquals(2, badge(R.id.mine_button));
        assertEquals(1, badge(R.id.all_button));

        // All: VIP and "all" news on the default channels, the VIP one sent to two of them
        activity.findViewById(R.id.all_button).performClick();
        assertTrue(((MenuButton) activity.findViewById(R.id.all_button)).isSelected());
        assertFalse(((MenuButton) activity.findViewById(R.id.mine_button)).isSelected());
        // A count of 2 shows that the VIP news sent to two channels is listed only once.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("\u25CF Golf Week guests: hotel blocks open on January 5. Details in your schedule.", rowText(list, 0));
        assertEquals("Save the date: tournament week is July 6-11, 2027.", rowText(list, 1));

        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swiperefresh);
        // settle() after the pull lets the refresh's requests and the list update finish before
        // the spinner and badges are checked.
        pull(swipe);
        settle();
        assertFalse(swipe.isRefreshing());
        assertEquals(0, badge(R.id.mine_button));
        assertEquals(0, badge(R.id.all_button));
        // The pull moves lastReadMessage forward: it must now be later than 1797458400000, which
        // is past the 1797300000000 saved above, and both badges fall to 0.
        assertTrue(Prefs.get(app(), Constant.lastReadMessage, new Date(0)).getTime() > 1797458400000L);
        // The same first All row now shows without its unread bullet.
        assertEquals("Golf Week guests: hotel blocks open on January 5. Details in your schedule.", rowText(list, 0));
    }

    @Test
    public void publicInboxLinksAndPhotosOpen() throws Exception {
        // Starting with null signs no one in, which leads to the public inbox.
        startApp(null);
        ListView list = openNews();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof InboxPublicFragment);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("Save the date: tournament week is July 6-11, 2027.", rowText(list, 0));
        assertEquals("Tickets for the 2027 tournament are on sale now at tournament.example.", rowText(list, 1));

        View tickets = row(list, 1);
        TextView text = (TextView) tickets.findViewById(R.id.text_view);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan link = null;
        // The text carries URLSpans as well as a separate ClickableSpan. The loop keeps the last
        // span that is not a URLSpan, and that is the link whose click is tested.
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (!(span instanceof URLSpan)) {
                link = span;
            }
        }
        link.onClick(text);
        // The click must start an ACTION_VIEW activity for the tickets page. The application
        // shadow records that start, so no real browser is needed.
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.tournament.example/tickets", opened.getDataString());

        // Tapping the row's photo must show a dialog.
        tickets.findViewById(R.id.photo_view).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refreshFindingNoMessagesKeepsTheOnesMadeOnTheDevice() throws Exception {
        startApp(null);
        // A message made only on the device, with kind "local", list "public" and an empty photo
        // URL. copyToRealmOrUpdate inserts it or overwrites a row with the same id.
        final Message local = new Message();
        local.setId("local0000000000000000001");
        local.setKind("local");
        local.setList("public");
        local.setMessage("Your shuttle leaves in 10 minutes.");
        local.setPhotoUrl("");
        local.setSendAt(1797000000L);
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(local);
            }
        });
        // The events API now holds no messages at all
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("classes").add("message", new JsonArray());
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        ServerStandIn noMessages = ServerStandIn.start(file);
        // The app now talks to the second server. The finally block stops it and restores the
        // shared base URL even when an assertion fails.
        Constant.API_URL = noMessages.baseUrl();
        try {
            ListView list = openNews();
            pull((SwipeRefreshLayout) activity.findViewById(R.id.swiperefresh));
            settle();
            // After the refresh, only the message made on the device is left in the list.
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("Your shuttle leaves in 10 minutes.", rowText(list, 0));
        } finally {
            noMessages.stop();
            Constant.API_URL = server.baseUrl();
        }
    }
}
