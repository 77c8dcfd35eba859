/*
 * Shared names, formatters and service addresses. The strings are keys for stored preferences,
 * broadcast actions, the URL scheme and the event time zone ID. Only SHARED_PREFERENCES and
 * URL_SCHEME are final.
 */
package com.oblatec.accgc.common.utilities;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constant {

    public static final String SHARED_PREFERENCES = "com.oblatec.accgc.sharedPreferences";
    public static final String URL_SCHEME = "accgc";

    /**
     * Keys for values read and written through shared preferences or Prefs, for example
     * appFirstRun2019 in Common.appFirstRunCheck. The two broadcast entries are intent action
     * names rather than keys.
     */
    public static String mapFilter = "mapFilter";
    public static String freshInstall = "freshInstall";
    public static String appFirstRun = "appFirstRun";
    public static String appFirstRun2019 = "appFirstRun2019";
    public static String showTutorial = "showTutorial";
    public static String resetSettings = "resetSettings";
    public static String playerBroadcast = "com.oblatec.accgc.players_updated";
    public static String scheduleFilter = "scheduleFilter";
    public static String eventBroadcast = "com.oblatec.accgc.events_updated";
    public static String routeId = "routeId";
    public static String playerSort = "playerSort";
    public static String playerSearch = "playerSearch";
    public static String pairingRound = "pairingRound";
    public static String showNotifs = "showNotifs";
    public static String appHasNotifs = "appHasNotifs";
    public static String appFirstNotifs = "appFirstNotifs";
    public static String appVersionCode = "appVersionCode";
    public static String lastBgUrl = "lastBgUrl";
    public static String lastReadMessage = "lastReadMessage";
    public static String TIME_ZONE = "America/Los_Angeles";

    /**
     * Single shared SimpleDateFormat instances with English names. Common.setTimeZone changes
     * their zone for every user at once. SimpleDateFormat is not thread-safe, so use from several
     * threads needs outside synchronization. basicTimeFormat gives output such as "3:05PM";
     * basicHourFormat drops the AM/PM marker.
     */
    public static SimpleDateFormat fullDayFormat = new SimpleDateFormat("EEEE, MMM d y", Locale.ENGLISH);
    public static SimpleDateFormat ampmFormat = new SimpleDateFormat("a", Locale.ENGLISH);
    public static SimpleDateFormat weatherFormat = new SimpleDateFormat("EEE MMMM d", Locale.ENGLISH);
    public static SimpleDateFormat basicFullDayFormat = new SimpleDateFormat("EEEE, MMMM d", Locale.ENGLISH);
    public static SimpleDateFormat basicDayFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
    public static SimpleDateFormat basicDateFormat = new SimpleDateFormat("MMMM d", Locale.ENGLISH);
    public static SimpleDateFormat basicTimeFormat = new SimpleDateFormat("h:mma", Locale.ENGLISH);
    public static SimpleDateFormat basicHourFormat = new SimpleDateFormat("h:mm", Locale.ENGLISH);

    /**
     * Base addresses for the event, auth and scoring services, plus a query for the three most
     * recent Instagram media items.
     */
    public static String API_URL = "https://events-api.example/";
    public static String AUTH_URL = "https://api.festival.example/";
    public static String SCORING_URL = "http://www.scoring.r2it.com/golf/ws/";
    public static String INSTA_MEDIA_URL = "https://api.instagram.com/v1/users/self/media/recent/?access_token=YOUR_ACCESS_TOKEN&count=3";
}
