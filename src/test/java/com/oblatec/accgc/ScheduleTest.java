package com.oblatec.accgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.data.Event;
import com.oblatec.accgc.data.User;
import com.oblatec.accgc.networking.ApiEtag;
import com.oblatec.accgc.view.more.schedule.ScheduleDetailFragment;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

/** Job 10: the schedule */
public class ScheduleTest extends AppTestBase {

    /**
     * Sends the link to the running main activity as a new intent and returns the list's adapter
     * once settled, so startApp must have run first to set main and activity.
     */
    private ListAdapter openSchedule() throws Exception {
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("accgc://events")));
        settle();
        return ((ListView) activity.findViewById(R.id.listView)).getAdapter();
    }

    /**
     * Every position is cast to Event, so day headers are drawn inside rows and are not separate
     * items; the result keeps the adapter's order.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Event) adapter.getItem(i)).getName());
        }
        return names;
    }

    private static TextView text(View view, int id) {
        return (TextView) view.findViewById(id);
    }

    /** Stores a public event that started yesterday at the given hour, tournament time */
    private static void storePastEvent(String id, String name, int hour) {
        // The calendar uses the tournament zone from Constant, so "yesterday" and the hour belong
        // to that zone and not to the machine's default.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(Constant.TIME_ZONE));
        // Going back a whole day keeps the event in the past for any hour passed in, so it always
        // sorts before the seeded events.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        // Seconds are not reset, so hour 10 gives yesterday at 10:00 and the current second, which
        // still reads as 10:00 on screen.
        calendar.set(Calendar.MINUTE, 0);
        final Event event = new Event();
        event.setId(id);
        event.setProductId(id);
        event.setName(name);
        // The "public" code lets the anonymous user of the first test see these events.
        event.setCode("public");
        // Start times are stored in whole seconds, so the milliseconds are divided away.
        event.setStartAt(calendar.getTimeInMillis() / 1000);
        // copyToRealmOrUpdate inside a transaction replaces any stored event with the same id
        // instead of adding a second one.
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(event);
            }
        });
    }

    @Test
    public void publicUserSeesPublicEventsUnderDayHeadersWithPastOnesGreyed() throws Exception {
        // A null account starts the app as the public user.
        startApp(null);
        storePastEvent("past00000000000000000001", "Past Breakfast", 10);
        storePastEvent("past00000000000000000002", "Past Lunch", 11);
        ListAdapter adapter = openSchedule();
        ListView list = (ListView) activity.findViewById(R.id.listView);

        // Yesterday's two stored events come first, in start order, ahead of the seeded public
        // events.
        assertEquals("[Past Breakfast, Past Lunch, Fan Fest Opening, Practice Round, Junior Golf Clinic, "
                + "Round 1, Round 2, Final Round]", names(adapter).toString());
        // Each getView call passes no recycled view, so every row is freshly bound from the
        // adapter's state.
        View breakfast = adapter.getView(0, null, list);
        View lunch = adapter.getView(1, null, list);
        View fanFest = adapter.getView(2, null, list);
        // A header shows only on the first event of a day: the breakfast opens yesterday, the
        // lunch shares its day, and the next event opens a new day.
        assertEquals(View.VISIBLE, text(breakfast, R.id.event_header_text_view).getVisibility());
        assertEquals(View.GONE, text(lunch, R.id.event_header_text_view).getVisibility());
        assertEquals(View.VISIBLE, text(fanFest, R.id.event_header_text_view).getVisibility());
        assertEquals("Tuesday, July 6", text(fanFest, R.id.event_header_text_view).getText().toString());
        assertEquals("10:00", text(fanFest, R.id.time_text_view).getText().toString());
        assertEquals("AM", text(fanFest, R.id.ampm_text_view).getText().toString());
        // Colours come from resources, so the checks follow the theme's values rather than fixed
        // numbers.
        int greyed = activity.getResources().getColor(R.color.eventDisabledText);
        int normal = activity.getResources().getColor(R.color.appGreyDark);
        // The lunch has already started and is greyed; the upcoming event keeps the normal colour.
        assertEquals(greyed, text(lunch, R.id.event_detail_text_view).getCurrentTextColor());
        assertEquals(normal, text(fanFest, R.id.event_detail_text_view).getCurrentTextColor());

        // No detail for public users
        assertEquals(View.GONE, fanFest.findViewById(R.id.event_detail_image_button).getVisibility());
        // A public user's tap must not open the detail fragment, so the container is checked after
        // settling.
        fanFest.performClick();
        settle();
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof ScheduleDetailFragment);
    }

    @Test
    public void vipSeesTheirRegistrationsEventsAndTheDetailRecordsTheView() throws Exception {
        // Signs in as a VIP account whose registrations decide which events are listed.
        startApp("vip.guest@mail.example");
        ListAdapter adapter = openSchedule();
        ListView list = (ListView) activity.findViewById(R.id.listView);

        // wv2 events only; Arrival is kept (added by an admin), Departure is not
        assertEquals("[Arrival, Welcome Reception, VIP Lakeside Lunch, Golf Week Dinner]", names(adapter).toString());
        View arrival = adapter.getView(0, null, list);
        // The user's own start time (1:30 PM) replaces the event's 9:00 AM
        assertEquals("1:30", text(arrival, R.id.time_text_view).getText().toString());
        assertEquals(View.VISIBLE, arrival.findViewById(R.id.added_button).getVisibility());

        // Tapping a VIP row opens the detail fragment, whose views are then read from the
        // container's root view.
        arrival.performClick();
        settle();
        View root = activity.getSupportFragmentManager().findFragmentById(R.id.flContent).getView();
        assertEquals("Arrival", text(root, R.id.event_text_view).getText().toString());
        assertEquals("MONDAY, JUL 5 2027", text(root, R.id.date_text_view).getText().toString());
        assertEquals("1:30pm", text(root, R.id.time_text_view).getText().toString());
        assertEquals("Shuttle from the airport at 1:30 PM, driver: Owen.", text(root, R.id.personal_details_text).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.call_now).getVisibility());
        long viewedAt = 0;
        // Finds the user's event row on the test server for the tapped event's product id;
        // viewedAt stays 0 if no row matches, and the check below then fails.
        for (Map<String, Object> row : server.rows(User.current(app()).getToken(), "user_event")) {
            if ("EVT-101".equals(row.get("productId"))) {
                viewedAt = ((Number) row.get("lastViewedAt")).longValue();
            }
        }
        // lastViewedAt is in seconds and must fall within the last 600 seconds; with a current
        // time of 1,000,000 s it must be above 999,400.
        assertTrue(viewedAt > System.currentTimeMillis() / 1000 - 600);

        // Without personal details or a time of the user's own, the event's start and end show
        adapter.getView(3, null, list).performClick();
        settle();
        root = activity.getSupportFragmentManager().findFragmentById(R.id.flContent).getView();
        assertEquals("Golf Week Dinner", text(root, R.id.event_text_view).getText().toString());
        // With no own time for the user, the event's start and end are joined by " - ".
        assertEquals("3:30pm - 4:00pm", text(root, R.id.time_text_view).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.personal_details_text).getVisibility());
    }

    @Test
    public void scheduleOpenedEmptyShowsTheEventsThatARefreshBrings() throws Exception {
        startApp(null);
        // As on a first start that could not load the events yet
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            public void execute(Realm realm) {
                // Clearing the stored ETags as well lets the refresh fetch the events in full,
                // instead of getting a not-modified answer that would leave the table empty.
                realm.where(Event.class).findAll().deleteAllFromRealm();
                realm.where(ApiEtag.class).findAll().deleteAllFromRealm();
            }
        });
        openSchedule();
        // An empty table shows the no-events text in place of the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_events_text_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.listView).getVisibility());

        // The pull-to-refresh must fetch and store the events and then swap the empty text back
        // for the list.
        pullToRefresh((SwipeRefreshLayout) activity.findViewById(R.id.swiperefresh));
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.no_events_text_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listView).getVisibility());
    }
}
