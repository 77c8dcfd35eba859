/*
 * Lists the app's screens and gives each a display label, a toolbar title and subtitle, and the
 * fragment class to open. The label passed to the constructor is what toString returns, so it is
 * only for display. Labels repeat: inbox and inboxPublic both read "Message Center", and faq and
 * faqDetail both read "FAQs". Code that needs to tell constants apart should use name() or the
 * constant itself. valueOf matches names such as "inbox", not labels.
 */
package com.oblatec.accgc.common.utilities;

import com.oblatec.accgc.view.home.AboutFragment;
import com.oblatec.accgc.view.home.HomeFragment;
import com.oblatec.accgc.view.home.InboxFragment;
import com.oblatec.accgc.view.home.InboxPublicFragment;
import com.oblatec.accgc.view.home.SettingsFragment;
import com.oblatec.accgc.view.map.MapFragment;
import com.oblatec.accgc.view.more.ClientDirectoryFragment;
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

public enum MenuOption {
    base("base"),
    playerDetail("Player Details"),
    players("Players"),
    scores("Leaderboard"),
    home("Dashboard"),
    settings("Settings"),
    map("Map"),
    hole("Hole-By-Hole"),
    findPlayers("Find Players"),
    findHoles("Find Holes"),
    inbox("Message Center"),
    inboxPublic("Message Center"),
    pairings("Tee Times & Pairings"),
    schedule("My Schedule"),
    scheduleDetails("Schedule Details"),
    info("About The Tournament"),
    edgewood("Edgewood Course Info"),
    history("History of ACC"),
    hosts("ACI Hosts"),
    about("About American Century"),
    faq("FAQs"),
    faqDetail("FAQs"),
    newsfeed("Newsfeed"),
    directory("ACI Client Directory"),
    donate("Donate"),
    stowers("Stowers Institute"),
    warrior("Wounded Warrior"),
    pinflag("Souvenir Pin Flag");

    /**
     * Starts as an empty array and is not filled in this enum; values() returns the constants.
     */
    public static MenuOption[] all = new MenuOption[]{};
    private String stringValue;

    private MenuOption(String toString) {
        stringValue = toString;
    }

    /**
     * Returning the label breaks the usual match between toString and valueOf, so
     * valueOf(option.toString()) fails for most constants.
     */
    public String toString() {
        return stringValue;
    }

    /**
     * Only base has its own title; every other constant shows its label.
     */
    public String title() {
        switch (this) {
            case base:
                return "ACCGC";
            default:
                return toString();
        }
    }

    /**
     * Only schedule and pairings have a subtitle; the rest return an empty string, not null.
     */
    public String subtitle() {
        switch (this) {
            case schedule:
                return "All times are local";
            case pairings:
                return "All tee times are local";
            default:
                return "";
        }
    }

    /**
     * The raw Class lets callers create the fragment by reflection or pass its type along. base,
     * findPlayers and findHoles have no case here, so all three reach the final null, and callers
     * must handle null before creating a fragment.
     */
    public Class initialFragment() {
        switch (this) {
            case base:
                return null;
            case schedule:
                return ScheduleFragment.class;
            case pairings:
                return PairingsFragment.class;
            case players:
                return PlayersFragment.class;
            case playerDetail:
                return PlayerDetailFragment.class;
            case home:
                return HomeFragment.class;
            case settings:
                return SettingsFragment.class;
            case scores:
                return ScoreFragment.class;
            case info:
                return InfoFragment.class;
            case map:
                return MapFragment.class;
            case scheduleDetails:
                return ScheduleDetailFragment.class;
            case hosts:
                return HostsFragment.class;
            case faq:
                return FaqFragment.class;
            case faqDetail:
                return FaqDetailFragment.class;
            case newsfeed:
                return NewsFeedFragment.class;
            case donate:
                return DonateFragment.class;
            case inbox:
                return InboxFragment.class;
            case inboxPublic:
                return InboxPublicFragment.class;
            case about:
                return AboutFragment.class;
            case history:
                return HistoryFragment.class;
            case directory:
                return ClientDirectoryFragment.class;
            case edgewood:
                return EdgewoodFragment.class;
            case hole:
                return HoleFragment.class;
            case stowers:
                return StowersFragment.class;
            case warrior:
                return WarriorFragment.class;
            case pinflag:
                return PinFlagFragment.class;
        }
        // Reached by findPlayers and findHoles, which the switch does not cover.
        return null;
    }
}
