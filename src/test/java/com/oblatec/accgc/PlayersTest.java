/*
 * Robolectric tests of the players grid: sorting by name and by score, search, following and
 * unfollowing with a followed section, opening a player's details, and a pull to refresh loading
 * players after the events API failed at start. sections() reads the sticky-header grid through
 * its wrapped PlayerGridAdapter: it walks the headers in order and takes getCountForHeader cells
 * for each. That relies on cell positions running through the sections one after another. Follow
 * changes go to the server and come back later, so idleUntil polls on the header count.
 */
package com.oblatec.accgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.data.User;
import com.oblatec.accgc.view.players.PlayerDetailFragment;
import com.oblatec.accgc.view.players.PlayerGridAdapter;
import com.oblatec.accgc.view.players.PlayersFragment;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.concurrent.Callable;

import org.junit.Test;

public class PlayersTest extends AppTestBase {
    private static final String MARLOW = "753b5f995afdcc3beefcdec4";

    private PlayerGridAdapter adapter() {
        StickyGridHeadersGridView grid = (StickyGridHeadersGridView) activity.findViewById(R.id.player_grid_view);
        // The sticky grid wraps the adapter and adds header positions. The wrapped adapter's
        // positions count only players.
        return (PlayerGridAdapter) ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter()).getWrappedAdapter();
    }

    /** The grid's sections as the user reads them: "header: last names | header: ..." */
    private String sections() {
        PlayerGridAdapter adapter = adapter();
        StringBuilder out = new StringBuilder();
        // position runs on across headers. With sections of 1 and 8 players, the second section's
        // cells are positions 1 to 8.
        int position = 0;
        for (int h = 0; h < adapter.getNumHeaders(); h++) {
            View header = adapter.getHeaderView(h, null, null);
            out.append(h > 0 ? " | " : "").append(((TextView) header.findViewById(R.id.player_header_text_view)).getText()).append(':');
            for (int i = 0; i < adapter.getCountForHeader(h); i++, position++) {
                out.append(' ').append(((TextView) cell(position).findViewById(R.id.player_lastname_text_view)).getText());
            }
        }
        return out.toString();
    }

    private View cell(int position) {
        return adapter().getView(position, null, null);
    }

    @Test
    public void gridSortsSearchesFollowsAndOpensDetails() throws Exception {
        startApp(null);
        activity.findViewById(R.id.action_players).performClick();
        settle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof PlayersFragment);
        // The default order is by last name.
        assertEquals("All Players: Alvarez Brennan Hale Lang Marlow Okafor Reed Whitfield", sections());

        activity.findViewById(R.id.score_sort_button).performClick();
        assertEquals("All Players: Marlow Reed Brennan Whitfield Alvarez Okafor Lang Hale", sections());

        SearchView search = (SearchView) activity.toolbar.getMenu().findItem(R.id.search).getActionView();
        // "mar" also finds Reed, through the first name Marcus, so the search matches first names
        // as well as last names.
        search.setQuery("mar", false);
        assertEquals("All Players: Marlow Reed", sections());
        // An empty query restores the full list before the follow taps below.
        search.setQuery("", false);

        // After the search is cleared, cell 0 is the first player in score order.
        cell(0).findViewById(R.id.favorite_icon).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return adapter().getNumHeaders() == 2;
            }
        });
        assertTrue(followedOnServer(MARLOW));
        // The followed player now shows in both sections.
        assertEquals("Your Followed Players: Marlow | All Players: Marlow Reed Brennan Whitfield Alvarez Okafor Lang Hale", sections());

        cell(0).findViewById(R.id.favorite_icon).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return adapter().getNumHeaders() == 1;
            }
        });
        assertFalse(followedOnServer(MARLOW));
        // One user_player row is left for this user's token, so the unfollow removed only the row
        // that the follow added.
        assertEquals(1, server.rows(User.current(app()).getToken(), "user_player").size());
        assertEquals("All Players: Marlow Reed Brennan Whitfield Alvarez Okafor Lang Hale", sections());

        // With one section again, cell 1 is the second player in score order.
        cell(1).performClick();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof PlayerDetailFragment);
        assertEquals("Marcus Reed", ((TextView) activity.findViewById(R.id.player_name_text_view)).getText().toString());
    }

    @Test
    public void pullToRefreshLoadsThePlayersAfterAFailedStart() throws Exception {
        // The events API fails while the app starts (404 for every class)
        Constant.API_URL = server.baseUrl() + "offline/";
        startApp(null);
        activity.findViewById(R.id.action_players).performClick();
        settle();
        // Restored only after the screen has opened, so the empty grid comes from the failed start
        // and only the pull can load players.
        Constant.API_URL = server.baseUrl();
        assertEquals("All Players:", sections());

        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swiperefresh);
        pullToRefresh(swipe);
        // Waits until the spinner stops, which marks the end of the refresh, before the sections
        // are read.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !swipe.isRefreshing();
            }
        });
        assertEquals("All Players: Alvarez Brennan Hale Lang Marlow Okafor Reed Whitfield", sections());
    }
}
