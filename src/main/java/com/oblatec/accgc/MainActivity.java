/*
 * Hosts the app's single main screen: a toolbar, a scrollable content area whose fragment is
 * swapped in place, a bottom tab bar and a full-screen "More" overlay of extra destinations. Tab
 * taps, More-overlay buttons, deep-link intents and a preset static fragment all end in
 * loadFragment, which replaces the content fragment immediately. The doNotLoadFragment flag ties
 * these paths together: code that selects a tab programmatically sets it so the tab listener skips
 * exactly one run. onStart, onStop and window-focus callbacks share static flags to detect a
 * return from the background, which triggers a data refresh and push-tag update.
 */
package com.oblatec.accgc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblatec.accgc.common.interfaces.Callback;
import com.oblatec.accgc.common.utilities.BottomNavigationViewHelper;
import com.oblatec.accgc.common.utilities.Common;
import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.common.utilities.Notif;
import com.oblatec.accgc.common.utilities.Prefs;
import com.oblatec.accgc.common.utilities.WordUtils;
import com.oblatec.accgc.data.User;
import com.oblatec.accgc.networking.Api;
import com.urbanairship.UAirship;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The content fragment lives inside a ScrollView, so the scroll position is reset or locked from
 * here rather than by each fragment.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Deep-link patterns checked by parseIntent; the *_DETAIL_VIEW entries are regular expressions
     * whose trailing part carries an id or a sub-page name.
     */
    private static final String HOME_VIEW = "accgc://home";
    private static final String MAP_VIEW = "accgc://map";
    private static final String PLAYERS_VIEW = "accgc://players";
    private static final String PLAYER_DETAIL_VIEW = "accgc://players/[a-zA-Z0-9].*";
    private static final String SCORE_VIEW = "accgc://scores";

    private static final String ABOUT_VIEW = "accgc://about";

    private static final String PAIRINGS_VIEW = "accgc://pairings";
    private static final String SCHEDULE_VIEW = "accgc://events";
    private static final String SCHEDULE_DETAIL_VIEW = "accgc://events/[a-zA-Z0-9].*";
    private static final String INFO_VIEW = "accgc://info";
    private static final String INFO_DETAIL_VIEW = "accgc://info/[a-zA-Z0-9].*";
    private static final String HOSTS_VIEW = "accgc://hosts";
    private static final String NEWSFEED_VIEW = "accgc://newsfeed";
    private static final String HELP_VIEW = "accgc://help";
    private static final String HELP_DETAIL_VIEW = "accgc://help/[a-zA-Z0-9].*";
    private static final String DONATE_VIEW = "accgc://donate";
    private static final String DONATE_DETAIL_VIEW = "accgc://donate/[a-zA-Z0-9].*";

    public TextView toolbarSubTitle;
    public TextView toolbarTitle;
    public Toolbar toolbar;

    Context context;
    /**
     * One-shot switch read by the tab listener: when true, the next selection event only clears it
     * and loads nothing, so a tab can be highlighted without replacing the current fragment.
     */
    boolean doNotLoadFragment = false;
    BottomNavigationView bottomNavigationView;
    /**
     * Last tab chosen other than More, or More itself after a More-overlay item was opened;
     * closing the overlay re-selects this tab.
     */
    int prevSelectedItem;

    RelativeLayout mainLayout;
    Fragment currentFragment;
    ScrollView scrollview;

    LinearLayout moreLayout;
    ImageButton closeMoreButton;

    /**
     * Static so the values outlive any single activity instance; isWindowFocused and isBackPressed
     * feed the background check in applicationDidEnterBackground.
     */
    public static boolean isMenuOpened;
    public static boolean isWindowFocused;
    public static boolean isBackPressed;
    public static boolean isAppWentToBg;


    /**
     * Preset by callers before this activity is created: when both loadFragment and tabIdToSelect
     * are set, onCreate shows that fragment on that tab instead of Home, passing loadId as its
     * "Main_To_Detail" argument.
     */
    public static Fragment loadFragment;
    public static Integer tabIdToSelect;
    public static String loadId;

    Button donateButton;
    Button newsfeedButton;
    Button faqButton;

    Button aciHostsButton;
    View aciHostsView;
    Button aciDirectoryButton;
    View aciDirectoryView;
    Button infoButton;
    Button scheduleButton;
    Button pairingsButton;
    Button newsButton;
    Button settingsButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Applies the app's fixed time zone once, before any fragment that may format dates is
        // created.
        Common.setTimeZone(Constant.TIME_ZONE);
        context = this;

        toolbar = (Toolbar) findViewById(R.id.nav_toolbar);
        setSupportActionBar(toolbar);
        // Starts with no navigation icon; loadFragment clears it again after every swap.
        toolbar.setNavigationIcon(null);

        scrollview = (ScrollView)findViewById(R.id.main_scroll_view);

        // Every back-stack change returns the shared ScrollView to the top, so a newly shown
        // fragment does not open at the previous one's scroll offset.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                Log.d("TAG", "Back Stack Changed");
                scrollview.scrollTo(0,0);
            }
        });

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarSubTitle = (TextView) findViewById(R.id.toolbar_subtitle);

        moreLayout = (LinearLayout) findViewById(R.id.more_layout);
        setupMoreLayout();

        // Home-as-up is enabled on the action bar, yet the navigation icon itself is removed above
        // and in loadFragment.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);

        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);
        // The first child of the BottomNavigationView is its menu view; making it transparent lets
        // the bar's own background show through.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        menuView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // Resizes every tab icon to 44 dp square; applyDimension converts dp to pixels, so on a
        // density of 2.0 each side becomes 88 px. The top padding of 10 is in raw pixels, not dp.
        for (int i = 0; i < menuView.getChildCount(); i++) {
            View icon = menuView.getChildAt(i).findViewById(R.id.icon);
            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, displayMetrics);
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, displayMetrics);
            icon.setLayoutParams(layoutParams);
            icon.setPadding(0,10,0,0);
            icon.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }

        // Central tab handler: checks the skip flag first, records the tab, opens the More overlay
        // for More, and otherwise builds the tab's first fragment by reflection and loads it.
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                        // Consumes the flag set by selectTab, onBackPressed or the overlay's close
                        // button, so the selection changes visually but no fragment is reloaded.
                        if (doNotLoadFragment) {
                            Log.d("Nav Action", "Returning from more");
                            doNotLoadFragment = false;
                            return true;
                        }

                        // More is never stored as the previous tab here, so closing the overlay
                        // returns to the real tab underneath.
                        if (item.getItemId() != R.id.action_more) {
                            prevSelectedItem = item.getItemId();
                        }

                        MenuOption selectedOption = null;
                        switch (item.getItemId()) {
                            case R.id.action_home:
                                Log.d("Nav Action", "Home Pressed");
                                selectedOption = MenuOption.home;
                                break;
                            case R.id.action_players:
                                Log.d("Nav Action", "Players Pressed");
                                selectedOption = MenuOption.players;
                                break;
                            case R.id.action_map:
                                Log.d("Nav Action", "Map Pressed");
                                selectedOption = MenuOption.map;
                                break;
                            case R.id.action_scores:
                                Log.d("Nav Action", "Scores Pressed");
                                selectedOption = MenuOption.scores;
                                break;
                            // More only shows the overlay and returns early; the current fragment
                            // stays in place behind it.
                            case R.id.action_more:
                                Log.d("Nav Action", "More Pressed");
                                showMoreMenu();
                                return true;
                            default:
                                selectedOption = null;
                        }

                        // MenuOption maps each option to the Fragment class it opens first; a null
                        // class means nothing is loaded.
                        Class fragmentClass = selectedOption.initialFragment();
                        if (fragmentClass != null) {

                            Fragment fragment = null;
                            try {
                                // Reflection needs a public no-argument constructor on the
                                // fragment class; any failure is only printed.
                                fragment = (Fragment) fragmentClass.newInstance();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            loadFragment(fragment, false);
                        }
                        return true;
                    }
                });

        // Preset-launch path: the tab is highlighted with the flag set, so the listener does not
        // replace the preset fragment with the tab's default one.
        if (loadFragment != null && tabIdToSelect != null) {

            doNotLoadFragment = true;
            selectTab(tabIdToSelect);

            // The id travels to the fragment under the "Main_To_Detail" key; an empty bundle is
            // still attached when no id was given.
            Bundle bundle = new Bundle();
            if (loadId != null) {
                bundle.putString("Main_To_Detail", loadId);
            }
            loadFragment.setArguments(bundle);
            // stateLoss is false, so the commit is a normal one, which is expected to be fine here
            // inside onCreate.
            loadFragment(loadFragment, false);
            // Selecting the More tab opens the overlay, which would cover the preset screen.
            moreLayout.setVisibility(View.GONE);


        }
        else {
            // Normal launch: selecting Home runs the listener, which loads the Home fragment;
            // prevSelectedItem is seeded so a later close of the overlay has a tab to return to.
            bottomNavigationView.setSelectedItemId(R.id.action_home);
            prevSelectedItem = R.id.action_home;
        }

        // Runs when the first-notifications flag was never saved or the stored version code is
        // below 20. Both values are saved first, so the next launch skips this block unless the
        // prefs are cleared.
        if (!Prefs.get(context, Constant.appFirstNotifs, false) || Prefs.get(context, Constant.appVersionCode, 0) < 20) {
            Log.d("UPDATE", "Opening Login Screen on Potential Update");
            Prefs.save(context, Constant.appFirstNotifs, true);
            Prefs.save(context, Constant.appVersionCode, 20);
            // The current user is logged out with an empty completion callback, and the login
            // screen is started straight away without waiting for the logout to finish.
            User.current(context).logout(context, new Callback() {
                @Override
                public void callback() {

                }
            });
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Broadcast Senders
     */
    Callback playerCallback = new Callback() {
        @Override
        public void callback() {
            // Passed to Api.refreshAll on foreground return; it announces refreshed player data
            // through a broadcast with the playerBroadcast action.
            Log.e("TAG", "Sending Player Broadcast");
            Intent intent = new Intent(Constant.playerBroadcast);
            sendBroadcast(intent);
        }
    };

    /**
     * Counterpart of playerCallback for event data, sent with the eventBroadcast action.
     */
    Callback eventCallback = new Callback() {
        @Override
        public void callback() {
            Log.e("TAG", "Sending Event Broadcast");
            Intent intent = new Intent(Constant.eventBroadcast);
            sendBroadcast(intent);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Deep links that arrive while the activity already exists come through here; the launch
        // intent given to onCreate is not parsed.
        parseIntent(intent);
    }

    private void parseIntent(Intent intent) {

        // Stays null when no pattern matches, and then nothing is selected or loaded; the data
        // string is only logged.
        Integer selectedTabId = null;

        String dataString = intent.getDataString();
        MenuOption selectedOption = null;
        String id = null;

        // Every check runs even after a match, and each one overwrites the option and tab, so when
        // several patterns match, the last block in this list wins.
        if (WordUtils.isMatch(dataString, PLAYERS_VIEW)) {
            selectedOption = MenuOption.players;
            selectedTabId = R.id.action_players;
        }

        // Player, event and help detail ids are taken as the final 24 characters of the data
        // string, whatever the length of the prefix.
        if (WordUtils.isMatch(dataString, PLAYER_DETAIL_VIEW)) {
            id = dataString.substring(dataString.length() - 24);
            selectedOption = MenuOption.playerDetail;
            selectedTabId = R.id.action_players;
        }

        if (WordUtils.isMatch(dataString, HOME_VIEW)) {
            selectedOption = MenuOption.home;
            selectedTabId = R.id.action_home;
        }

        if (WordUtils.isMatch(dataString, MAP_VIEW)) {
            selectedOption = MenuOption.map;
            selectedTabId = R.id.action_map;
        }

        if (WordUtils.isMatch(dataString, SCORE_VIEW)) {
            selectedOption = MenuOption.scores;
            selectedTabId = R.id.action_scores;
        }

        if (WordUtils.isMatch(dataString, ABOUT_VIEW)) {
            selectedOption = MenuOption.about;
            selectedTabId = R.id.action_home;
        }

        // Links into More-overlay screens clear the skip flag first, so any value left from an
        // earlier action cannot swallow the selection made below.
        if (WordUtils.isMatch(dataString, PAIRINGS_VIEW)) {
            selectedOption = MenuOption.pairings;
            selectedTabId = R.id.action_more;
            doNotLoadFragment = false;
        }

        if (WordUtils.isMatch(dataString, SCHEDULE_VIEW)) {
            selectedOption = MenuOption.schedule;
            selectedTabId = R.id.action_more;
            doNotLoadFragment = false;
        }

        if (WordUtils.isMatch(dataString, SCHEDULE_DETAIL_VIEW)) {
            id = dataString.substring(dataString.length() - 24);
            selectedOption = MenuOption.scheduleDetails;
            selectedTabId = R.id.action_more;
            doNotLoadFragment = false;
        }

        if (WordUtils.isMatch(dataString, INFO_VIEW)) {
            selectedOption = MenuOption.info;
            selectedTabId = R.id.action_more;
            doNotLoadFragment = false;
        }

        if (WordUtils.isMatch(dataString, INFO_DETAIL_VIEW)) {
            id = dataString.substring(13);
            if (id.equals("history"))  {
                selectedOption = MenuOption.history;
            } else if (id.equals("edgewood")) {
                selectedOption = MenuOption.edgewood;
            } else {
                selectedOption = MenuOption.hole;
            }
            selectedTabId = R.id.action_more;
            doNotLoadFragment = false;
        }

        if (WordUtils.isMatch(dataString, HOSTS_VIEW)) {
            selectedOption = MenuOption.hosts;
            selectedTabId = R.id.action_more;
            doNotLoadFragment = false;
        }

        if (WordUtils.isMatch(dataString, NEWSFEED_VIEW)) {
            selectedOption = MenuOption.newsfeed;
            selectedTabId = R.id.action_more;
            doNotLoadFragment = false;
        }

        if (WordUtils.isMatch(dataString, HELP_VIEW)) {
            selectedOption = MenuOption.faq;
            selectedTabId = R.id.action_more;
            doNotLoadFragment = false;
        }

        if (WordUtils.isMatch(dataString, HELP_DETAIL_VIEW)) {
            id = dataString.substring(dataString.length() - 24);
            selectedOption = MenuOption.faqDetail;
            selectedTabId = R.id.action_more;
            doNotLoadFragment = false;
        }

        if (WordUtils.isMatch(dataString, DONATE_VIEW)) {
            selectedOption = MenuOption.donate;
            selectedTabId = R.id.action_more;
            doNotLoadFragment = false;
        }

        if (WordUtils.isMatch(dataString, DONATE_DETAIL_VIEW)) {
            id = dataString.substring(15);
            if (id.equals("stowers"))  {
                selectedOption = MenuOption.stowers;
            } else if (id.equals("warrior")) {
                selectedOption = MenuOption.warrior;
            } else {
                selectedOption = MenuOption.pinflag;
            }
            selectedTabId = R.id.action_more;
            doNotLoadFragment = false;
        }


        if (selectedOption != null) {
            Class fragmentClass = selectedOption.initialFragment();
            if (fragmentClass != null) {

                // The tab is selected before the fragment is built, so if the tab listener loads
                // its own default fragment, the deep-linked one replaces it right after.
                if (selectedTabId != null) {
                    selectTab(selectedTabId);
                }

                Fragment fragment = null;
                try {
                    fragment = (Fragment) fragmentClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (fragment != null) {

                    // The id, when present, is passed under the same "Main_To_Detail" key used by
                    // the preset-launch path in onCreate.
                    Bundle bundle = new Bundle();
                    if (id != null) {
                        bundle.putString("Main_To_Detail", id);
                    }
                    fragment.setArguments(bundle);

                    loadFragment(fragment, false);
                }

            }

            // Selecting the More tab shows the overlay; once the listener has consumed the flag it
            // is false again, so the overlay is hidden and the linked screen stays visible.
            if (!doNotLoadFragment) {
                moreLayout.setVisibility(View.GONE);
            }
        }

        Log.e("ACTION", dataString);

    }

    /**
     * Back closes the More overlay if it is open, then goes to Home from any other tab with an
     * empty back stack, and only then falls through to the default behaviour.
     */
    @Override
    public void onBackPressed() {

        Log.e("TAG", ""+getSupportFragmentManager().getBackStackEntryCount());
        // Closing restores the previous tab with the skip flag set, so the fragment already shown
        // is kept.
        if (moreLayout.getVisibility() == View.VISIBLE) {
            Log.d("Nav Action", "Closing More Layout");
            moreLayout.setVisibility(View.GONE);
            doNotLoadFragment = true;
            bottomNavigationView.setSelectedItemId(prevSelectedItem);
        } else if (bottomNavigationView.getSelectedItemId() != R.id.action_home && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // Leaving a non-Home tab with nothing on the back stack goes to Home instead of
            // finishing the activity.
            selectTab(R.id.action_home);
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Highlights a tab through the bottom bar, so the tab listener runs as if it had been tapped.
     */
    public void selectTab(int tabId) {
        // For More the flag swallows the listener run from the first call, so only the second
        // selection below can reach the branch that opens the overlay.
        if (tabId == R.id.action_more) {
            doNotLoadFragment = true;
            bottomNavigationView.setSelectedItemId(tabId);
        }
        bottomNavigationView.setSelectedItemId(tabId);
    }

    /**
     * Wires the More overlay: the close button, the external link buttons and the destination
     * buttons that each load a fragment and hide the overlay.
     */
    private void setupMoreLayout() {

        closeMoreButton = (ImageButton) findViewById(R.id.close_more_button);

        // Same close logic as the overlay branch of onBackPressed; keep the two in step.
        closeMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Nav Action", "Closing More Layout");
                moreLayout.setVisibility(View.GONE);
                doNotLoadFragment = true;
                bottomNavigationView.setSelectedItemId(prevSelectedItem);
            };
        });

        /**
         * Social Media Buttons
         */
        Button facebookButton = (Button) findViewById(R.id.buttonFacebook);
        // Each external link builds an ACTION_VIEW intent from a string resource, so the target
        // addresses are changed in resources, not here.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.facebook_web)));
                startActivity(viewIntent);
            }
        });

        Button twitterButton = (Button) findViewById(R.id.buttonTwitter);
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.twitter_web)));
                startActivity(viewIntent);
            }
        });

        Button instagramButton = (Button) findViewById(R.id.buttonInstagram);
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.instagram_web)));
                startActivity(viewIntent);
            }
        });

        Button youtubeButton = (Button) findViewById(R.id.buttonYoutube);
        youtubeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.youtube_web)));
                startActivity(viewIntent);
            }
        });

        Button hashtagButton = (Button) findViewById(R.id.buttonHashtag);
        hashtagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.twitter_search_web)));
                startActivity(viewIntent);
            }
        });

        /** Site and Privacy Policy */
        Button aboutSiteButton = (Button) findViewById(R.id.buttonAboutWebsite);
        aboutSiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.site_web)));
                startActivity(viewIntent);
            }
        });

        Button privacyPolicyButton= (Button)findViewById(R.id.PrivacyPolicy);
        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.privacy_web)));
                startActivity(viewIntent);
            }
        });



        /**
         * Start Navigation Buttons
         */

        donateButton = (Button) findViewById(R.id.more_button_donate);
        // The hosts and directory buttons each have a matching border view, shown or hidden
        // together with the button in showMoreMenu.
        newsfeedButton = (Button) findViewById(R.id.more_button_feed);
        faqButton = (Button) findViewById(R.id.more_button_faqs);
        aciHostsButton = (Button) findViewById(R.id.more_button_hosts);
        aciHostsView = findViewById(R.id.more_border_hosts);
        aciDirectoryButton = (Button) findViewById(R.id.more_button_directory);
        aciDirectoryView = findViewById(R.id.more_border_directory);
        infoButton = (Button) findViewById(R.id.more_button_info);
        scheduleButton = (Button) findViewById(R.id.more_button_events);
        pairingsButton = (Button) findViewById(R.id.more_button_tee);
        newsButton = (Button) findViewById(R.id.more_button_news);
        settingsButton = (Button) findViewById(R.id.more_button_settings);

        // All destination buttons share one listener that decides what to open from the clicked
        // view's id.
        ArrayList<Button> buttons = new ArrayList<>(Arrays.asList(newsfeedButton, donateButton, faqButton, aciHostsButton, aciDirectoryButton, infoButton, scheduleButton, pairingsButton, newsButton, settingsButton));

        for (final Button button: buttons) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MenuOption selectedOption;

                    // Recording More as the previous tab means that closing the overlay later
                    // re-selects More with the skip flag set, keeping the fragment opened from
                    // here.
                    prevSelectedItem = R.id.action_more;

                    switch (v.getId()) {
                        case R.id.more_button_donate:
                            Log.d("Nav Action", "Donate Pressed");
                            selectedOption = MenuOption.donate;
                            break;
                        case R.id.more_button_feed:
                            Log.d("Nav Action", "NewsFeed Pressed");
                            selectedOption = MenuOption.newsfeed;
                            break;
                        case R.id.more_button_faqs:
                            Log.d("Nav Action", "FAQs Pressed");
                            selectedOption = MenuOption.faq;
                            break;
                        case R.id.more_button_hosts:
                            Log.d("Nav Action", "ACI Hosts Pressed");
                            selectedOption = MenuOption.hosts;
                            break;
                        case R.id.more_button_directory:
                            Log.d("Nav Action", "ACI Directory Pressed");
                            selectedOption = MenuOption.directory;
                            break;
                        case R.id.more_button_info:
                            Log.d("Nav Action", "Info Pressed");
                            selectedOption = MenuOption.info;
                            break;
                        case R.id.more_button_events:
                            Log.d("Nav Action", "Events Schedule Pressed");
                            selectedOption = MenuOption.schedule;
                            break;
                        case R.id.more_button_tee:
                            Log.d("Nav Action", "Tee and Pairings Pressed");
                            selectedOption = MenuOption.pairings;
                            break;
                        case R.id.more_button_news:
                            Log.d("Nav Action", "Breaking News Pressed");
                            // VIP users get the inbox option; everyone else gets the public inbox.
                            if (User.current(context).isVIP()) {
                                selectedOption = MenuOption.inbox;
                            } else {
                                selectedOption = MenuOption.inboxPublic;
                            }
                            break;
                        case R.id.more_button_settings:
                            Log.d("Nav Action", "Settings Pressed");
                            selectedOption = MenuOption.settings;
                            break;
                        // An unknown id returns before the overlay is hidden, so the overlay stays
                        // open.
                        default:
                            Log.d("Nav Action", "Could not recognize Id");
                            return;
                    }

                    // Hidden before loading, so the new fragment is not covered by the overlay.
                    moreLayout.setVisibility(View.GONE);

                    Class fragmentClass = selectedOption.initialFragment();
                    if (fragmentClass != null) {

                        Fragment fragment = null;
                        try {
                            fragment = (Fragment) fragmentClass.newInstance();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        loadFragment(fragment, false);
                    }

                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The messages, schedule and search items are accepted with no action and return false; any
     * other item is passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Log.d("Nav Action", "Selected Search Menu Option");

        switch (item.getItemId()) {
            case R.id.action_messages:
                break;

            case R.id.action_schedule:
                break;

            case R.id.search:
                Log.d("Nav Action", "Selected Search Menu Option");
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return false;
    }

    /**
     * FOCUS_BACKWARD makes fullScroll jump to the top of the shared ScrollView.
     */
    public void scrollToTop() {
        scrollview.fullScroll(View.FOCUS_BACKWARD);
    }

    /**
     * Refreshes which optional entries the current user may see every time the overlay opens, then
     * shows it.
     */
    private void showMoreMenu() {

        // Host entries, with their border, are shown only to VIP users.
        if (User.current(context).isVIP()) {
            aciHostsView.setVisibility(View.VISIBLE);
            aciHostsButton.setVisibility(View.VISIBLE);
        } else {
            aciHostsView.setVisibility(View.GONE);
            aciHostsButton.setVisibility(View.GONE);
        }

        String email = User.current(context).getEmail();
        // The directory entry is shown for any email containing one domain or exactly equal to
        // either of two listed addresses.
        if (email.contains("@company.example") || email.equals("member.one@mail.example") || email.equals("member.two@mail.example")) {
            aciDirectoryButton.setVisibility(View.VISIBLE);
            aciDirectoryView.setVisibility(View.VISIBLE);
        } else {
            aciDirectoryButton.setVisibility(View.GONE);
            aciDirectoryView.setVisibility(View.GONE);
        }

        moreLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Swaps the content fragment without adding a back-stack entry; stateLoss picks
     * commitAllowingStateLoss for callers that may run after the activity's state was saved.
     */
    public void loadFragment(Fragment fragment, Boolean stateLoss) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Insert the fragment by replacing any existing fragment
        if (!stateLoss) {
            fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();
        } else {
            fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commitAllowingStateLoss();
        }
        // Runs the commit at once so the new fragment is attached before currentFragment is
        // updated and before callers continue.
        getSupportFragmentManager().executePendingTransactions();

        currentFragment = fragment;

        // Clears any navigation icon a previous fragment may have set and removes the extra start
        // inset it would leave on the title.
        toolbar.setNavigationIcon(null);
        toolbar.setContentInsetStartWithNavigation(0);
    }


    /**
     * Wraps the base context with CalligraphyContextWrapper so its font settings apply to views
     * inflated by this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Logic for determining if app has entered or left background
     */
    @Override
    protected void onStart() {
        // Checked before super.onStart, so a return from the background is detected as soon as the
        // activity becomes visible again.
        applicationWillEnterForeground();
        super.onStart();
    }

    /**
     * Runs only when the last stop happened without window focus; the flag is cleared first so one
     * return triggers one refresh.
     */
    private void applicationWillEnterForeground() {
        if(isAppWentToBg) {

            Log.e("TAG", "App Returning from foreground");

            isAppWentToBg = false;
            // Logged-in users get all data refreshed; the two callbacks broadcast player and event
            // updates for listening screens.
            if (User.current(context).loggedIn()) {
                Api.refreshAll(context, eventCallback, playerCallback);

                if (User.current(context).isVIP()) {
                    Set<String> notifs = Notif.publicToVIP(context);
                    // For VIP users, every push tag is cleared and then replaced with the set
                    // Notif.publicToVIP returns, as two separate edits.
                    UAirship.shared().getPushManager().editTags().clear().apply();
                    UAirship.shared().getPushManager().editTags().addTags(notifs).apply();
                }

                Log.e("REFRESH", "REFRESH");
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs after super.onStop so the background check sees the focus state recorded by
        // onWindowFocusChanged.
        applicationDidEnterBackground();
    }

        /**
         * Treats the app as backgrounded only if this window had already lost focus when it
         * stopped.
         */
        public void applicationDidEnterBackground(){
            if(!isWindowFocused){
                isAppWentToBg = true;
            }
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {

            // Stored in a static field, so the value read in applicationDidEnterBackground is the
            // most recent focus change of any instance.
            isWindowFocused = hasFocus;

            // A focus loss that follows a flagged back press is counted as focused, so that stop
            // is not treated as going to the background, and the flag is cleared.
            if(isBackPressed && !hasFocus){
                isBackPressed=false;
                isWindowFocused=true;
            }

            super.onWindowFocusChanged(hasFocus);
        }

        /**
         * A touch listener that returns false leaves touches to the ScrollView, so scrolling works
         * again; it replaces the blocking listener set by disableScrollView.
         */
        public void enableScrollView() {
            scrollview.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
                return false ;
            }
        });
            scrollview.setEnabled(true);
        }

        /**
         * A touch listener that returns true consumes every touch before the ScrollView sees it,
         * so the content cannot be scrolled until enableScrollView is called.
         */
        public void disableScrollView() {
            scrollview.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
                return true ;
            }
        });
            scrollview.setEnabled(false);
        }
}
