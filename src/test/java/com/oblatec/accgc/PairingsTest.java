package com.oblatec.accgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.data.Pairing;

import io.realm.Realm;

import java.util.TimeZone;

import org.junit.Test;

/** Job 9: tee times and pairings */
public class PairingsTest extends AppTestBase {

    private ListView list() {
        // Looked up on each call rather than kept, so it follows whatever list the screen shows
        // now.
        return (ListView) activity.findViewById(R.id.pairings_list_view);
    }

    private View row(int position) {
        return list().getAdapter().getView(position, null, list());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean shown(View view, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
    }

    @Test
    public void roundsShowTeeHeadersSearchAndEmptyState() throws Exception {
        startApp(null);
        click(R.id.action_more);
        // Reaches the screen through the more menu, as a user would.
        click(R.id.more_button_tee);

        assertEquals("Tee Times & Pairings", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // A public user sees the general layout, and the VIP scroll view stays hidden.
        assertTrue(shown(activity.getWindow().getDecorView(), R.id.general_linear_layout));
        assertFalse(shown(activity.getWindow().getDecorView(), R.id.vip_scrollview));
        // Friday: the hole 1 group under "All Players"/"First Tee", the hole 10 group under "Tenth Tee"
        assertEquals(2, list().getAdapter().getCount());
        View first = row(0);
        assertEquals("All Players", text(first, R.id.row_header_textview));
        // Only the first row of a section shows the section header; the second row hides it while
        // its subheader still names its tee.
        assertEquals("First Tee", text(first, R.id.row_subheader_text));
        assertEquals("9:00", text(first, R.id.time_text_view));
        // Public rows put the first and last name on separate lines.
        assertEquals("Jack\nMarlow", text(first, R.id.player1_name_text_view));
        View second = row(1);
        assertFalse(shown(second, R.id.row_header_textview));
        assertEquals("Tenth Tee", text(second, R.id.row_subheader_text));
        assertEquals("Tony\nAlvarez", text(second, R.id.player1_name_text_view));

        click(R.id.sat_button);
        assertEquals("Tony\nAlvarez", text(row(0), R.id.player2_name_text_view));
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.nav_toolbar)).getMenu()
                .findItem(R.id.search).getActionView();
        // submit is false, yet the list filters on the query text alone. The lowercase "okafor"
        // matching "Okafor" shows that the match ignores case.
        search.setQuery("okafor", false);
        settle();
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("Sam\nOkafor", text(row(0), R.id.player3_name_text_view));
        // The empty layout stays hidden while the search still finds a pairing.
        assertFalse(shown(activity.getWindow().getDecorView(), R.id.empty_layout));

        // A round with no pairings shows the empty state
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            public void execute(Realm realm) {
                // Deletes every round 3 pairing in one Realm transaction before Sunday is opened,
                // so that day has nothing to show.
                realm.where(Pairing.class).equalTo("round", 3).findAll().deleteAllFromRealm();
            }
        });
        click(R.id.sun_button);
        // No rows at all, and the empty layout is shown in their place.
        assertEquals(0, list().getAdapter().getCount());
        assertTrue(shown(activity.getWindow().getDecorView(), R.id.empty_layout));
    }

    @Test
    public void vipGetsEarlyPairingsWithCourseToggleAndFollowedFirst() throws Exception {
        // Early pairings take their day from the device's time zone: a device at the tournament
        TimeZone deviceZone = TimeZone.getDefault();
        // The default zone is changed only while startApp runs and is restored in finally, so a
        // failed start cannot leave the JVM's zone changed for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone(Constant.TIME_ZONE));
        try {
            startApp("vip.guest@mail.example");
        } finally {
            TimeZone.setDefault(deviceZone);
        }
        // Opens the screen through the app's deep link, delivered to the running main activity as
        // a new intent.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("accgc://pairings")));
        settle();
        View root = activity.getWindow().getDecorView();

        // A VIP guest gets the scroll view instead of the general layout.
        assertTrue(shown(root, R.id.vip_scrollview));
        assertFalse(shown(root, R.id.general_linear_layout));
        // Wednesday opens on the Edgewood course
        assertTrue(shown(root, R.id.course_layout));
        assertEquals(3, list().getAdapter().getCount());
        View first = row(0);
        assertEquals("8:00", text(first, R.id.time_text_view));
        // VIP rows fill corner text views as well as the player name fields, and names stay on one
        // line, unlike public rows.
        assertEquals("Alex Moore", text(first, R.id.top_left_text_view));
        assertEquals("Robin Hart", text(first, R.id.bottom_right_text_view));
        assertEquals("Jack Marlow", text(first, R.id.player1_name_text_view));
        assertEquals("Dana Whitfield", text(first, R.id.player2_name_text_view));

        // Tapping the course layout switches courses and shows the new name in course_text_view.
        // The other course has 2 groups, and its first group has no second player, so that slot's
        // layout is hidden.
        click(R.id.course_layout);
        assertEquals("Incline Village", text(root, R.id.course_text_view));
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("Avery Stone", text(row(0), R.id.top_left_text_view));
        assertFalse(shown(row(0), R.id.player2_layout));

        click(R.id.vip_thu_button);
        // Thursday has no course toggle.
        assertFalse(shown(root, R.id.course_layout));
        assertEquals(3, list().getAdapter().getCount());
        assertEquals("Kai Reyes", text(row(0), R.id.top_left_text_view));

        // Friday: the pairing with the followed Dana Whitfield comes first
        click(R.id.vip_fri_button);
        assertEquals(2, list().getAdapter().getCount());
        // Each section's header sits on its first row: the followed section holds row 0, and All
        // Players starts at row 1.
        assertEquals("Your Followed Players", text(row(0), R.id.row_header_textview));
        assertEquals("Dana\nWhitfield", text(row(0), R.id.player2_name_text_view));
        assertEquals("All Players", text(row(1), R.id.row_header_textview));
        assertEquals("Tony\nAlvarez", text(row(1), R.id.player1_name_text_view));
    }
}
