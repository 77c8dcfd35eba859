/*
 * Builds sets of push notification tag strings for Urban Airship, all starting with "accgc". Tags
 * join that prefix, an audience group (All, Public or VIP) and a topic (All, News, Location or
 * Watch). publicToVIP and VIPToPublic read the device's current push tags and return rewritten
 * sets. Every set they return includes the four All-group tags. publicToVIP also adds user,
 * registration and per-event tags from the current user and the Realm store.
 */
package com.oblatec.accgc.common.utilities;

import android.content.Context;

import com.oblatec.accgc.data.User;
import com.oblatec.accgc.data.UserEvent;
import com.urbanairship.UAirship;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashSet;
import java.util.Set;

public class Notif {

    public static String prefix = "accgc";

    /**
     * Four tags: accgcAllAll, accgcAllNews, accgcAllLocation and accgcAllWatch.
     */
    public static Set<String> defaultAll() {
        String allTag = prefix + "AllAll";
        String newsTag = prefix + "AllNews";
        String locationTag = prefix + "AllLocation";
        String watchTag = prefix + "AllWatch";
        return newHashSet(allTag, newsTag, locationTag, watchTag);
    }

    /**
     * The four Public tags plus the four All tags make eight distinct tags; defaultVIP does the
     * same for VIP.
     */
    public static Set<String> defaultPublic() {
        String allTag = prefix + "PublicAll";
        String newsTag = prefix + "PublicNews";
        String locationTag = prefix + "PublicLocation";
        String watchTag = prefix + "PublicWatch";
        Set<String> tags = newHashSet(allTag, newsTag, locationTag, watchTag);
        tags.addAll(defaultAll());
        return tags;
    }

    public static Set<String> defaultVIP() {
        String allTag = prefix + "VIPAll";
        String newsTag = prefix + "VIPNews";
        String locationTag = prefix + "VIPLocation";
        String watchTag = prefix + "VIPWatch";
        Set<String> tags = newHashSet(allTag, newsTag, locationTag, watchTag);
        tags.addAll(defaultAll());
        return tags;
    }

    /**
     * Registration type loses spaces and parentheses and is upper-cased, so "Day Pass (2)" becomes
     * accgcDAYPASS2. Each stored UserEvent adds its product ID with hyphens removed.
     */
    public static Set<String> publicToVIP(Context context) {
        String vipAllTag = prefix + "VIPAll";
        String userTag = prefix + User.current(context).getId();
        String registrationTag = prefix + User.current(context).getRegistrationType().replace(" ", "").replace("(", "").replace(")", "").toUpperCase();
        Set<String> tags = newHashSet(vipAllTag, userTag, registrationTag);

        Realm realm = Realm.getDefaultInstance();
        RealmResults<UserEvent> realmResults = realm.where(UserEvent.class).findAll();
        UserEvent[] userEvents = realmResults.toArray(new UserEvent[realmResults.size()]);
        for (UserEvent userEvent : userEvents) {
            String eventTag = prefix + userEvent.getProductId().replace("-", "");
            tags.add(eventTag);
        }
        realm.close();

        // With existing tags, every one is kept, and any "Public" in it becomes "VIP". Tags
        // without "Public" pass through unchanged. Only when the device has no tags do the VIP
        // defaults stand in.
        if (UAirship.shared().getPushManager().getTags().size() > 0) {
            for (String tag : UAirship.shared().getPushManager().getTags()) {
                tags.add(tag.replace("Public", "VIP"));
            }
        } else {
            tags.addAll(defaultVIP());
        }
        tags.addAll(defaultAll());

        return tags;
    }

    /**
     * Keeps only current tags containing "VIP" and replaces every "VIP" in them with "Public".
     * User, registration and event tags without "VIP" are not carried over. The All defaults are
     * always added.
     */
    public static Set<String> VIPToPublic() {
        Set<String> tags = newHashSet();
        Set<String> currentTags = UAirship.shared().getPushManager().getTags();

        for (String tag : currentTags) {
            if (tag.contains("VIP")) tags.add(tag.replace("VIP", "Public"));
        }
        tags.addAll(defaultAll());
        return tags;
    }

    /**
     * Group is VIP when the current user is VIP, otherwise Public. "news" and "location" pick
     * their topic, and any other topic, including an unknown one, maps to Watch. For example, a
     * VIP with "news" gets accgcVIPNews. A null topic throws, because switching on a null String
     * does.
     */
    public static String tagValue(Context context, String topic) {
        String tag = prefix;
        String group = "Public";
        if (User.current(context).isVIP()) group = "VIP";
        switch (topic) {
            case "news":
                tag += group + "News";
                break;
            case "location":
                tag += group + "Location";
                break;
            default:
                tag += group + "Watch";
                break;
        }
        return tag;
    }

    /**
     * Duplicate arguments collapse, and no arguments give an empty set that can still be changed.
     */
    public static Set<String> newHashSet(String... tags) {
        Set<String> set = new HashSet<String>();
        for (String tag : tags) {
            set.add(tag);
        }
        return set;
    }
}
