/*
 * An activity whose onCreate only runs the base call. It declares a URI string field and a set of
 * deep-link strings, one per screen, and neither the field nor the strings are read in this class.
 */
package com.oblatec.accgc.common.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class DummyActivity extends AppCompatActivity {

    private String uriString;

    /**
     * This entry uses the accgc scheme while all the others use blvdia.
     */
    private static final String PLAYERS_VIEW = "accgc://players";
    private static final String SCHEDULE_VIEW = "blvdia://events";
    private static final String SCHEDULE_DETAIL_VIEW = "blvdia://events/[a-zA-Z0-9].*";
    private static final String SCORE_VIEW = "blvdia://scores";
    private static final String NEWSFEED_VIEW = "blvdia://newsfeed";
    private static final String PLAYER_DETAIL_VIEW = "blvdia://players/[a-zA-Z0-9].*";
    private static final String HOSTS_VIEW = "blvdia://hosts";
    private static final String MAP_VIEW = "blvdia://map";
    private static final String PAIRINGS_VIEW = "blvdia://pairings";
    private static final String INFO_VIEW = "blvdia://info";
    private static final String INFO_DETAIL_VIEW = "blvdia://info/[a-zA-Z0-9].*";
    private static final String DONATE_VIEW = "blvdia://donate";
    private static final String DONATE_DETAIL_VIEW = "blvdia://donate/[a-zA-Z0-9].*";
    private static final String ABOUT_VIEW = "blvdia://about";
    private static final String HELP_VIEW = "blvdia://help";
    private static final String HELP_DETAIL_VIEW = "blvdia://help/[a-zA-Z0-9].*";
    private static final String HOME_VIEW = "blvdia://home";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }
}
