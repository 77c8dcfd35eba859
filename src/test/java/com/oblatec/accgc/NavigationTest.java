/*
 * Checks navigation in MainActivity: the More overlay and the entries it shows for each user, its
 * link buttons, the order of steps the back button takes, the deep links and preset statics that
 * open screens, and that every menu screen builds its view. A check reads shown() from the main
 * container together with the bottom bar's selected item and the toolbar title, so a screen counts
 * as open only when all three agree. login switches the current user directly through User.login
 * and waits for its callback, without going through the login screen. The constants are record ids
 * taken from the test data set and used in detail links and arguments.
 */
package com.oblatec.accgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.oblatec.accgc.common.interfaces.Callback;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.data.User;
import com.oblatec.accgc.view.home.AboutFragment;
import com.oblatec.accgc.view.home.HomeFragment;
import com.oblatec.accgc.view.map.MapFragment;
import com.oblatec.accgc.view.more.NewsFeedFragment;
import com.oblatec.accgc.view.more.donate.DonateFragment;
import com.oblatec.accgc.view.more.donate.PinFlagFragment;
import com.oblatec.accgc.view.more.donate.StowersFragment;
import com.oblatec.accgc.view.more.donate.WarriorFragment;
import com.oblatec.accgc.view.more.faq.FaqDetailFragment;
import com.oblatec.accgc.view.more.faq.FaqFragment;
import com.oblatec.accgc.view.more.hosts.HostsFragment;
import com.oblatec.accgc.view.more.info.EdgewoodFragment;
import com.oblatec.accgc.view.more.info.HistoryFragment;
import com.oblatec.accgc.view.more.info.HoleFragment;
import com.oblatec.accgc.view.more.info.InfoFragment;
import com.oblatec.accgc.view.more.pairings.PairingsFragment;
import com.oblatec.accgc.view.more.schedule.ScheduleDetailFragment;
import com.oblatec.accgc.view.more.schedule.ScheduleFragment;
import com.oblatec.accgc.view.players.PlayerDetailFragment;
import com.oblatec.accgc.view.players.PlayersFragment;
import com.oblatec.accgc.view.score.ScoreFragment;
import com.oblatec.accgc.view.shared.BaseFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NavigationTest extends AppTestBase {
    private static final String VIP = "vip.guest@mail.example";
    // data.json: a player, an event, a help entry
    private static final String PLAYER = "753b5f995afdcc3beefcdec4";
    private static final String EVENT = "771a1b801d8180ae3d395591";
    private static final String HELP = "ead96610593dc5d584b9e353";

    /**
     * This is the fragment in the main content container, the screen every check inspects.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    private int selectedTab() {
        return ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Settling after the click lets the fragment swap or overlay change finish before the next
     * lookup.
     */
    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * The callback sets a one-slot array because an anonymous class can capture only final locals.
     * idleUntil then runs the looper until the answer arrives and fails after 10 s.
     */
    private void login(String email) throws Exception {
        final boolean[] done = {false};
        User.current(app()).login(app(), email, new Callback() {
            public void callback() {
                done[0] = true;
            }
        });
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });
    }

    @Test
    public void moreOverlayShowsEntriesByUserClosesToThePreviousTabAndOpensTheBrowser() throws Exception {
        startApp(null);
        click(R.id.action_players);
        Fragment players = shown();
        click(R.id.action_more);
        assertTrue(visible(R.id.more_layout));
        // A public user sees neither the Hosts entry nor the Directory entry.
        assertFalse(visible(R.id.more_button_hosts));
        assertFalse(visible(R.id.more_button_directory));
        int[][] buttons = {{R.id.buttonFacebook, R.string.facebook_web}, {R.id.buttonTwitter, R.string.twitter_web},
                {R.id.buttonInstagram, R.string.instagram_web}, {R.id.buttonYoutube, R.string.youtube_web},
                {R.id.buttonHashtag, R.string.twitter_search_web}, {R.id.buttonAboutWebsite, R.string.site_web},
                {R.id.PrivacyPolicy, R.string.privacy_web}};
        // Each button hands a VIEW intent to the system, and its data must equal that button's
        // string resource, so the check follows the resource values rather than fixed URLs.
        for (int[] button : buttons) {
            activity.findViewById(button[0]).performClick();
            Intent intent = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(activity.getString(button[1]), intent.getDataString());
        }
        // Closing the overlay returns to the tab that was open, showing the very same fragment
        // instance, not a new one.
        click(R.id.close_more_button);
        assertFalse(visible(R.id.more_layout));
        assertEquals(R.id.action_players, selectedTab());
        assertSame(players, shown());

        // Hosts for VIP users; Directory only for the listed emails
        login(VIP);
        click(R.id.action_more);
        // Each entry's border view follows that entry's visibility.
        assertTrue(visible(R.id.more_button_hosts) && visible(R.id.more_border_hosts));
        assertFalse(visible(R.id.more_button_directory) || visible(R.id.more_border_directory));
        // Back closes the overlay, as the next test shows, so the following click opens it afresh
        // for the new user.
        activity.onBackPressed();
        login("member.one@mail.example");
        click(R.id.action_more);
        assertTrue(visible(R.id.more_button_hosts));
        assertTrue(visible(R.id.more_button_directory) && visible(R.id.more_border_directory));
    }

    @Test
    public void backClosesMoreThenReturnsHomeThenLeaves() throws Exception {
        startApp(null);
        click(R.id.action_map);
        click(R.id.action_more);
        // The first back only closes the overlay and stays on the map tab.
        activity.onBackPressed();
        settle();
        assertFalse(visible(R.id.more_layout));
        assertEquals(R.id.action_map, selectedTab());
        assertTrue(shown() instanceof MapFragment);

        // The second back goes to Home instead of leaving the app.
        activity.onBackPressed();
        settle();
        assertEquals(R.id.action_home, selectedTab());
        assertTrue(shown() instanceof HomeFragment);
        assertFalse(activity.isFinishing());

        // From a More entry too
        click(R.id.action_more);
        click(R.id.more_button_events);
        assertTrue(shown() instanceof ScheduleFragment);
        activity.onBackPressed();
        settle();
        assertTrue(shown() instanceof HomeFragment);
        assertFalse(activity.isFinishing());

        // Only back on Home finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksAndPresetsOpenTheirScreens() throws Exception {
        startApp(VIP);
        int more = R.id.action_more;
        // Each row holds a link, the fragment class it must open, the tab that must be selected,
        // and a text the screen must show, or null. Detail links carry a record id, and their text
        // proves that the screen loaded that record.
        Object[][] links = {
                {"accgc://players", PlayersFragment.class, R.id.action_players, null},
                {"accgc://players/" + PLAYER, PlayerDetailFragment.class, R.id.action_players, "Jack Marlow"},
                {"accgc://home", HomeFragment.class, R.id.action_home, null},
                {"accgc://map", MapFragment.class, R.id.action_map, null},
                {"accgc://scores", ScoreFragment.class, R.id.action_scores, null},
                {"accgc://about", AboutFragment.class, R.id.action_home, null},
                {"accgc://pairings", PairingsFragment.class, more, null},
                {"accgc://events", ScheduleFragment.class, more, null},
                {"accgc://events/" + EVENT, ScheduleDetailFragment.class, more, "Arrival"},
                {"accgc://info", InfoFragment.class, more, null},
                {"accgc://info/history", HistoryFragment.class, more, null},
                {"accgc://info/edgewood", EdgewoodFragment.class, more, null},
                {"accgc://info/holes", HoleFragment.class, more, null},
                {"accgc://hosts", HostsFragment.class, more, null},
                {"accgc://newsfeed", NewsFeedFragment.class, more, null},
                {"accgc://help", FaqFragment.class, more, null},
                {"accgc://help/" + HELP, FaqDetailFragment.class, more, "When do the gates open?"},
                {"accgc://donate", DonateFragment.class, more, null},
                {"accgc://donate/stowers", StowersFragment.class, more, null},
                {"accgc://donate/warrior", WarriorFragment.class, more, null},
                {"accgc://donate/pinflag", PinFlagFragment.class, more, null}};
        for (Object[] link : links) {
            String url = (String) link[0];
            // newIntent delivers each link to the same running activity, so the links are handled
            // one after another without a restart.
            main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            settle();
            BaseFragment fragment = (BaseFragment) shown();
            assertEquals(url, link[1], fragment.getClass());
            // The toolbar title must match the title of the menu option the fragment reports.
            assertEquals(url, fragment.getMenu().title(), title());
            assertEquals(url, link[2], selectedTab());
            // Links that open More entries still leave the overlay closed.
            assertFalse(url, visible(R.id.more_layout));
            if (link[3] != null) {
                assertTrue(url, texts(fragment.getView(), "").contains((String) link[3]));
            }
        }

        // A preset screen opens on create
        main.pause().stop().destroy();
        // The three statics preset the screen, the tab and the record to load, here the help
        // entry's id.
        MainActivity.loadFragment = new FaqDetailFragment();
        MainActivity.tabIdToSelect = R.id.action_more;
        MainActivity.loadId = HELP;
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        settle();
        assertTrue(shown() instanceof FaqDetailFragment);
        assertEquals(R.id.action_more, selectedTab());
        assertEquals("FAQs", title());
        assertFalse(visible(R.id.more_layout));
        assertTrue(texts(shown().getView(), "").contains("When do the gates open?"));
    }

    @Test
    public void everyMenuScreenOpensWithItsViews() throws Exception {
        startApp(VIP);
        // Options with no initial fragment are skipped; the rest are loaded one by one into the
        // same activity.
        for (MenuOption option : MenuOption.values()) {
            Class fragmentClass = option.initialFragment();
            if (fragmentClass == null) {
                continue;
            }
            // Class.newInstance needs an accessible no-argument constructor on each fragment
            // class, or it throws.
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            Bundle arguments = new Bundle();
            // Only the three detail screens get a record id; every other screen gets null under
            // the same key.
            String id = option == MenuOption.playerDetail ? PLAYER : option == MenuOption.scheduleDetails ? EVENT
                    : option == MenuOption.faqDetail ? HELP : null;
            arguments.putString("Main_To_Detail", id);
            fragment.setArguments(arguments);
            activity.loadFragment(fragment, false);
            settle();
            // A non-null view shows that the fragment built its view; the option name labels any
            // failure.
            assertNotNull(option.name(), fragment.getView());
            assertEquals(option.name(), option.title(), title());
        }
    }
}
