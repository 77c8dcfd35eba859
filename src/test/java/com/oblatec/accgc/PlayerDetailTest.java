package com.oblatec.accgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.view.map.MapFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class PlayerDetailTest extends AppTestBase {
    /**
     * Player ids used in the links. MARLOW has cards and pairings, REED gets an error answer from
     * the scoring service, and LANG has no scoring id and no pairings.
     */
    private static final String MARLOW = "753b5f995afdcc3beefcdec4";
    private static final String REED = "0bf0a270eb3cc9683835ad0d";
    private static final String LANG = "305f8e0be5105cd383471ba7";
    /**
     * What scoreRow returns when all 18 cells show "-".
     */
    private static final String NONE = "- - - - - - - - - - - - - - - - - -";

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View scoreCell(int row, int hole) {
        GridView grid = (GridView) activity.findViewById(R.id.player_score_gridview);
        // Cells run 18 to a row. For example, row 2, hole 3 is position 2*18 + 3 - 1 = 38.
        return grid.getAdapter().getView(row * 18 + hole - 1, null, grid);
    }

    /** One row of the score grid (1 par, 2 strokes, 3 points) as its cells show it */
    private String scoreRow(int row) {
        StringBuilder out = new StringBuilder();
        for (int hole = 1; hole <= 18; hole++) {
            // Joins the 18 cell texts with single spaces; holes not yet played show "-".
            out.append(hole > 1 ? " " : "").append(((TextView) scoreCell(row, hole).findViewById(R.id.number_text_view)).getText());
        }
        return out.toString();
    }

    private void waitForStrokes(final String expected) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Row 2 holds the strokes, so polling it tells when the background request has
                // updated the grid.
                return scoreRow(2).equals(expected);
            }
        });
    }

    private int cellColor(int hole) {
        // The strokes cell's background is expected to be a ColorDrawable whose color marks the
        // score against par.
        return ((ColorDrawable) scoreCell(2, hole).getBackground()).getColor();
    }

    private String pairing() {
        ListView list = (ListView) activity.findViewById(R.id.player_pairings_listview);
        // Whitespace runs, including line breaks, collapse to single spaces so that the first
        // pairing row compares as one line.
        return texts(list.getAdapter().getView(0, null, list), "").replaceAll("\\s+", " ").trim();
    }

    private void open(String id) throws Exception {
        // Opens the detail through the app's deep link, as a tapped link would.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("accgc://players/" + id)));
        settle();
    }

    @Test
    public void linkShowsPlayerScorecardPairingsFollowAndLocate() throws Exception {
        startApp(null);
        open(MARLOW);

        assertEquals("Jack Marlow", text(R.id.player_name_text_view));
        assertEquals("Actor", text(R.id.player_title_text_view));
        // Score, position, hole and odds are joined with spaces and checked in one assertion.
        assertEquals("40 1 12 4/1", text(R.id.player_score_text_view) + " " + text(R.id.player_position_text_view)
                + " " + text(R.id.player_hole_text_view) + " " + text(R.id.player_odds_text_view));
        assertEquals("Jack Marlow (Actor) is a regular in the celebrity field at the lake.", text(R.id.biography_text_view));

        // The config's current round is 2: Saturday's card, 12 holes played
        assertTrue(activity.findViewById(R.id.sat_button).isSelected());
        waitForStrokes("4 4 2 4 5 3 4 3 5 4 3 5 - - - - - -");
        settle();
        // The grid gets its own width inside the scroll view, not just its padding
        assertTrue(activity.findViewById(R.id.player_score_gridview).getWidth() > activity.findViewById(R.id.grid_scroll_view).getWidth());
        assertEquals("4 4 3 4 5 3 4 4 5 4 3 4 4 5 4 3 5 4", scoreRow(1));
        assertEquals("1 1 3 1 1 1 1 3 1 1 1 0 - - - - - -", scoreRow(3));
        // Hole 3 is par 3 played in 2, one under, so it gets the birdie color and 3 points. Hole
        // 12 is par 4 played in 5, so it gets bogey and 0 points. Hole 13 is unplayed and stays
        // white.
        assertEquals(app().getResources().getColor(R.color.birdie), cellColor(3));
        assertEquals(app().getResources().getColor(R.color.bogey), cellColor(12));
        assertEquals(app().getResources().getColor(R.color.white), cellColor(13));
        assertEquals("Round 2 Start Hole: 1 9:00 Jack Marlow Tony Alvarez Kelly Brennan", pairing());

        activity.findViewById(R.id.fri_button).performClick();
        waitForStrokes("4 3 3 4 4 3 4 5 5 4 2 4 4 4 4 3 5 4");
        assertEquals("1 3 1 1 3 1 1 0 1 1 3 1 1 3 1 1 1 1", scoreRow(3));
        // The scoring service can't be reached: no card rather than Friday's
        Constant.SCORING_URL = server.baseUrl() + "offline/";
        activity.findViewById(R.id.sat_button).performClick();
        waitForStrokes(NONE);
        // The normal scoring path is restored before the next day's request, so only Saturday's
        // request met the unreachable service.
        Constant.SCORING_URL = server.baseUrl() + "golf/ws/";
        // Sunday is later than the current round: no card
        activity.findViewById(R.id.sun_button).performClick();
        waitForStrokes(NONE);
        assertEquals(NONE, scoreRow(1));
        // Pairings have their own day buttons, separate from the card's. Sunday's group starts on
        // hole 10.
        activity.findViewById(R.id.pairings_sun_button).performClick();
        assertEquals("Round 3 Start Hole: 10 9:10 Kelly Brennan Tony Alvarez Jack Marlow", pairing());

        MenuItem follow = activity.toolbar.getMenu().findItem(R.id.action_follow);
        // Fires the follow action directly. The toast comes at once, but the follow reaches the
        // server later, so the test polls followedOnServer before checking the icon.
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_follow, 0);
        assertEquals("Favorited Jack Marlow!", ShadowToast.getTextOfLatestToast());
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return followedOnServer(MARLOW);
            }
        });
        settle();
        // The icon must now be created from the followed-star drawable.
        assertEquals(R.drawable.icon_star_followed, shadowOf(follow.getIcon()).getCreatedFromResId());

        // Locate switches to the map tab with the find filter on and only this player's marker
        // shown.
        activity.findViewById(R.id.locate_on_map_layout).performClick();
        settle();
        assertEquals(R.id.action_map, ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof MapFragment);
        assertTrue(activity.findViewById(R.id.find_filter_button).isSelected());
        assertEquals("[Jack Marlow]", MapTest.markerTitles(activity).toString());
    }

    @Test
    public void playersWithoutScorecardKeepAnEmptyGrid() throws Exception {
        startApp(null);
        // The scoring service's answer is held until the screen is laid out, as on a device
        final List<Runnable> held = new ArrayList<>();
        // Every AsyncTask is held rather than run, so the test decides when the scoring answer
        // arrives. Opening REED must queue exactly one task.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable task) {
                held.add(task);
            }
        });
        open(REED);
        assertEquals(1, held.size());
        final Throwable[] crash = new Throwable[1];
        // The held task runs on its own worker thread, and any uncaught throwable is kept in
        // crash[0]. join waits for it, then settle lets the main looper deliver the result.
        Thread worker = new Thread(held.remove(0));
        worker.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable e) {
                crash[0] = e;
            }
        });
        worker.start();
        worker.join();
        settle();
        // An Error answer ("No scorecard for player") leaves no pars, strokes or points
        assertNull(crash[0] == null ? null : crash[0].getCause().toString(), crash[0]);
        assertEquals(NONE, scoreRow(1));
        assertEquals(NONE, scoreRow(2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.locate_on_map_layout).getVisibility());

        // Inactive, no scoring id and no pairings: nothing asked, no map link, the empty pairings text
        open(LANG);
        assertEquals("Rita Lang", text(R.id.player_name_text_view));
        // held stays empty: opening LANG queued no scoring request.
        assertTrue(held.isEmpty());
        assertEquals(NONE, scoreRow(2));
        assertEquals(View.GONE, activity.findViewById(R.id.locate_on_map_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_pairings_textview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.player_pairings_listview).getVisibility());
    }
}
