/*
 * Tests the leaderboard on the scores tab. The helpers render each row afresh from the adapter and
 * flatten the list into one readable string. One test goes through expanding rows, following a
 * player (checked on the test server), searching, refreshing, opening a player's detail and
 * locating a player on the map. Each step depends on the state the step before it left behind.
 */
package com.oblatec.accgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.oblatec.accgc.view.map.MapFragment;
import com.oblatec.accgc.view.players.PlayerDetailFragment;

import java.util.concurrent.Callable;

import org.junit.Test;

public class ScoresTest extends AppTestBase {
    /**
     * Server id of the player the test follows; followedOnServer is asked about this id.
     */
    private static final String BRENNAN = "4a9de96052605b8d288d5691";

    private ListView list() {
        return (ListView) activity.findViewById(R.id.score_list_view);
    }

    /**
     * Passing no recycled view builds a new row each time, so expansion and follow state must live
     * in the adapter for later reads to see them.
     */
    private View row(int position) {
        return list().getAdapter().getView(position, null, list());
    }

    /** The rows as the user reads them: "[header] name" per row, rows joined by ", " */
    private String rows() {
        // The output has the form "[All Players] A, B", where a bracketed header appears only on
        // rows that begin a section.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            View row = row(i);
            out.append(i > 0 ? ", " : "");
            if (row.findViewById(R.id.row_header_layout).getVisibility() == View.VISIBLE) {
                out.append('[').append(((TextView) row.findViewById(R.id.row_header_textview)).getText()).append("] ");
            }
            out.append(((TextView) row.findViewById(R.id.player_text_view)).getText());
        }
        return out.toString();
    }

    /**
     * Reads the detail layout of a freshly built row, so it reports the adapter's expansion state
     * and not that of the view that was clicked.
     */
    private boolean expanded(int position) {
        return row(position).findViewById(R.id.row_detail_layout).getVisibility() == View.VISIBLE;
    }

    @Test
    public void leaderboardExpandsFollowsSearchesRefreshesAndOpensDetails() throws Exception {
        startApp(null);
        // Clicks the scores item of the bottom navigation and settles before the list is read.
        activity.findViewById(R.id.action_scores).performClick();
        settle();

        assertEquals("[All Players] Jack Marlow, Marcus Reed, Kelly Brennan, Dana Whitfield, Tony Alvarez, Sam Okafor, Rita Lang, Victor Hale", rows());
        View first = row(0);
        // Joins the leader's position, three round scores, total and hole with spaces; the third
        // round shows "-".
        assertEquals("1 25 15 - 40 12", ((TextView) first.findViewById(R.id.position_text_view)).getText() + " "
                + ((TextView) first.findViewById(R.id.r1_text_view)).getText() + " " + ((TextView) first.findViewById(R.id.r2_text_view)).getText() + " "
                + ((TextView) first.findViewById(R.id.r3_text_view)).getText() + " " + ((TextView) first.findViewById(R.id.total_text_view)).getText() + " "
                + ((TextView) first.findViewById(R.id.hole_text_view)).getText());
        // Row 6 shows "-" as its position and has no locate button.
        assertEquals("-", ((TextView) row(6).findViewById(R.id.position_text_view)).getText().toString());
        assertEquals(View.GONE, row(6).findViewById(R.id.locate_player_button).getVisibility());

        // One row open at a time; a second tap closes it
        row(2).findViewById(R.id.row_main_layout).performClick();
        assertTrue(expanded(2));
        row(1).findViewById(R.id.row_main_layout).performClick();
        assertTrue(expanded(1));
        assertFalse(expanded(2));
        row(1).findViewById(R.id.row_main_layout).performClick();
        assertFalse(expanded(1));

        // Following the player moves a copy of them into a followed section at the top, which the
        // polling below waits for.
        row(2).findViewById(R.id.follow_image_button).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows().startsWith("[Your Followed Players] Kelly Brennan, [All Players] Jack Marlow");
            }
        });
        assertTrue(followedOnServer(BRENNAN));

        SearchView search = (SearchView) activity.toolbar.getMenu().findItem(R.id.search).getActionView();
        // Passing false filters without submitting. "al" keeps two names, one matching "Al" and
        // one "al", so the match ignores case.
        search.setQuery("al", false);
        assertEquals("[All Players] Tony Alvarez, Victor Hale", rows());
        // Clearing the query brings back the full list before the refresh.
        search.setQuery("", false);

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swiperefresh);
        pullToRefresh(swipe);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Polls until the refresh spinner stops, so the count is read after the new data
                // is in.
                return !swipe.isRefreshing();
            }
        });
        // Nine rows: the followed player's row at the top plus the eight players in the
        // all-players section.
        assertEquals(9, list().getAdapter().getCount());

        // With the followed section first, row 3 is the followed player's own row in the
        // all-players section, so the detail shows that name.
        row(3).findViewById(R.id.player_details_button).performClick();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof PlayerDetailFragment);
        assertEquals("Kelly Brennan", ((TextView) activity.findViewById(R.id.player_name_text_view)).getText().toString());
        activity.onBackPressed();
        settle();

        // Row 2 is the second player of the all-players section; locating them switches to the map
        // tab and leaves only their marker.
        row(2).findViewById(R.id.locate_player_button).performClick();
        settle();
        assertEquals(R.id.action_map, ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof MapFragment);
        assertEquals("[Marcus Reed]", MapTest.markerTitles(activity).toString());
    }
}
