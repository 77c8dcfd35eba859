/*
 * Drives the Info and Hosts screens through MainActivity, once as a public user and once as a VIP.
 * It checks which views show, what intent each link button starts and which fragment each button
 * opens. Each test begins with startApp from the base class and then clicks views by id; click
 * settles the main looper, so fragment swaps and server answers have landed before the next check.
 * current() reads whatever fragment sits in the flContent container, so a check after a click
 * reads the screen that click opened. The hosts check unwraps the grid's adapter to compare group
 * headers and counts, then filters them through the toolbar search.
 */
package com.oblatec.accgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SearchView;

import com.oblatec.accgc.view.more.info.EdgewoodFragment;
import com.oblatec.accgc.view.more.info.HistoryFragment;
import com.oblatec.accgc.view.more.info.HoleFragment;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Job 11 (Info) and job 12 (Hosts) */
public class InfoTest extends AppTestBase {

    /**
     * Both tests read the screen under test from this container; after popBackStackImmediate it
     * returns the fragment that was shown before.
     */
    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    /**
     * Settling after the click lets the fragment transaction and any request it starts finish, so
     * later lookups by id find the new screen's views.
     */
    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * Reads the intent the click handed to the system and opens nothing. The result joins the
     * action and the data with one space. getNextStartedActivity also consumes that intent, so
     * each call checks only the latest click; a click that started no activity leaves intent null,
     * and this line then throws.
     */
    private String opened(int buttonId) throws Exception {
        click(buttonId);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent.getAction() + " " + intent.getDataString();
    }

    /** Each host group header with its number of hosts */
    private static String sections(StickyGridHeadersGridView grid) {
        // The grid holds a wrapper around the adapter it was given; unwrapping it reaches the
        // adapter that knows the headers and the count under each one.
        StickyGridHeadersBaseAdapter hosts = ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter()).getWrappedAdapter();
        String out = "";
        for (int i = 0; i < hosts.getNumHeaders(); i++) {
            // Each header view is built fresh, with no view to reuse, and flattened to text. Two
            // groups of two hosts each give "A: 2, B: 2, ", ending in a separator that the
            // assertions include.
            out += texts(hosts.getHeaderView(i, null, grid), "").trim() + ": " + hosts.getCountForHeader(i) + ", ";
        }
        return out;
    }

    private boolean shown(int id) {
        // Looks the id up inside the current fragment's view rather than the whole activity, so a
        // view with the same id elsewhere doesn't answer; the id must exist in that fragment, or
        // this throws.
        return current().getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void infoPagesAndLinksWithoutTheCallFooterForPublicUsers() throws Exception {
        startApp(null);
        click(R.id.action_more);
        click(R.id.more_button_info);

        // A public user, started with no login, gets no call footer on the Info screen.
        assertFalse(shown(R.id.call_now));
        assertFalse(shown(R.id.call_now_text));
        assertEquals("android.intent.action.VIEW https://site.example/", opened(R.id.buttonAboutWebsite));
        assertEquals("android.intent.action.VIEW https://www.facebook.example/tournament", opened(R.id.buttonFacebook));
        assertEquals("android.intent.action.VIEW https://twitter.example/tournament", opened(R.id.buttonTwitter));
        assertEquals("android.intent.action.VIEW https://www.instagram.example/tournament", opened(R.id.buttonInstagram));
        assertEquals("android.intent.action.VIEW https://www.youtube.example/tournament", opened(R.id.buttonYoutube));
        assertEquals("android.intent.action.VIEW https://twitter.example/search?q=%23tournament", opened(R.id.buttonHashtag));

        click(R.id.buttonAboutHistory);
        assertTrue(current() instanceof HistoryFragment);
        assertFalse(shown(R.id.call_now));
        activity.getSupportFragmentManager().popBackStackImmediate();

        click(R.id.buttonAboutEdgewood);
        assertTrue(current() instanceof EdgewoodFragment);
        assertEquals("android.intent.action.VIEW https://course.example/", opened(R.id.buttonEdgewoodWebsite));
        click(R.id.buttonHoleInfo);
        assertTrue(current() instanceof HoleFragment);
        WebView webView = (WebView) current().getView().findViewById(R.id.web_view);
        assertEquals("file:///android_asset/golf.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void vipSeesTheCallFooterAndHostsByGroupWithSearch() throws Exception {
        startApp("vip.guest@mail.example");
        // Sending the deep link to the running activity through newIntent is the path Android
        // takes when the app is already open.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("accgc://info/history")));
        settle();
        assertTrue(current() instanceof HistoryFragment);
        assertTrue(shown(R.id.call_now_text));
        // The call button uses ACTION_DIAL with a tel URI, which opens the dialer without placing
        // the call.
        assertEquals("android.intent.action.DIAL tel://18005550100", opened(R.id.call_now));

        click(R.id.action_more);
        click(R.id.more_button_hosts);
        StickyGridHeadersGridView grid = (StickyGridHeadersGridView) activity.findViewById(R.id.hosts_grid_view);
        // The data gives no sortOrder to the Tournament Hosts group nor to Nora
        assertEquals("Tournament Hosts: 2, Hospitality Team: 2, ", sections(grid));
        assertEquals("Erin\nCaldwell\nTournament Director\nMiles\nOrtega\nPlayer Relations\n"
                + "Nora\nFitz\nGuest Services\nOwen\nBlake\nTransportation\n", texts(grid, "").replace("  ", ""));
        // Erin's cell, once her photo shows, reused for Nora, who has no photo: the placeholder again
        final ImageView photo = (ImageView) grid.findViewById(R.id.host_image_view);
        // Climbs from the first photo until its grandparent is the grid, so erin ends one level
        // below the grid's own children, the view handed back to the adapter as convertView below.
        View erin = photo;
        while (erin.getParent().getParent() != grid) {
            erin = (View) erin.getParent();
        }
        // The photo loads asynchronously. Waiting until its drawable no longer comes from the
        // default resource proves the first cell shows a real picture before it is reused.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.temp_profile_pic;
            }
        });
        ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter()).getWrappedAdapter().getView(2, erin, grid);
        assertEquals(R.drawable.temp_profile_pic, shadowOf(photo.getDrawable()).getCreatedFromResId());
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.nav_toolbar)).getMenu()
                .findItem(R.id.search).getActionView();
        // The query is set without submitting, and the grid still filters, so the search acts on
        // text changes; settle lets the grid rebuild before the checks.
        search.setQuery("fitz", false);
        settle();
        // The query matches a surname, so one group with one host remains, and the group left with
        // no hosts is dropped.
        assertEquals("Hospitality Team: 1, ", sections(grid));
        assertEquals("Nora\nFitz\nGuest Services\n", texts(grid, "").replace("  ", ""));
    }
}
