/*
 * Stores a schedule event in Realm, builds it from an API map, and queries stored events to
 * produce the schedule list. The constructor reads epoch-second timestamps that arrive as doubles
 * and lowercases the access code. getEventsForParameters filters by a time window and by code or
 * registration type. For VIP users it then reorders events by each user's own start time and drops
 * Arrival/Departure entries that were not admin-added. getUserEvent returns this product's
 * UserEvent and deletes any newer duplicates.
 */
package com.oblatec.accgc.data;

import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.oblatec.accgc.common.utilities.ApiMap;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class Event extends RealmObject implements Serializable {

    @PrimaryKey
    @SerializedName("id")
    private String id;
    private String productId;
    private String categoryId;
    private String name;
    private String about;
    private String code;
    private long startAt;
    private long endAt;
    private long createdAt;
    private long updatedAt;

    public Event() {
    }

    /**
     * createdAt and updatedAt are unboxed straight from Double, so a missing or non-numeric value
     * throws instead of defaulting; text fields default to an empty string.
     */
    public Event(String id, ApiMap<String, Object> entries) {
        this.id = id;
        this.createdAt = (long) ((double) entries.get("createdAt"));
        this.updatedAt = (long) ((double) entries.get("updatedAt"));
        this.productId = (String) entries.getOrDefault("productId", "");
        this.categoryId = (String) entries.getOrDefault("categoryId", "");
        this.name = (String) entries.getOrDefault("name", "");
        this.about = (String) entries.getOrDefault("about", "");
        setCode((String) entries.getOrDefault("code", ""));
        // Lowercasing lets the non-VIP query's exact match on "public" and "both" succeed whatever
        // case the API sends.
        setCode(getCode().toLowerCase());

        Log.d("EVENT", "Event Name: " + getName() + " Code: " + getCode() + " ProductID: " + getProductId());

        // A missing start or end defaults to an empty string and becomes 0. Otherwise the value
        // must be a Double, so 1.7E9 is stored as 1700000000 seconds.
        Object startAt = entries.getOrDefault("startAt", "");
        Object endAt = entries.getOrDefault("endAt", "");
        if (startAt.toString().isEmpty()) {
            setStartAt(0);
        } else {
            setStartAt((long) ((double) startAt));
        }
        if (endAt.toString().isEmpty()) {
            setEndAt(0);
        } else {
            setEndAt((long) ((double) endAt));
        }
    }

    /**
     * Opens the default Realm and copies the results out before closing it, so the returned list
     * stays usable afterwards. UserEvent lookups in the comparator run once per comparison.
     */
    public static List<Event> getEventsForParameters(final Context context, boolean isVip, boolean showAll) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Event> realmQuery;
        Log.d("SCHEDULE", "Getting Schedule for VIP: " + isVip + " showingAll: " + showAll);
        // Get Relevant Events
        if (!showAll) {
            // Keeps events whose start is later than five hours ago: the current epoch seconds
            // minus 18000.
            realmQuery = realm.where(Event.class).greaterThan("startAt", ((new Date().getTime() / 1000) - (60 * 60 * 5)));
        } else {
            realmQuery = realm.where(Event.class);
        }

        // Filter for Relevant Codes
        if (!isVip) {
            // Exact match, which relies on the constructor having lowercased code.
            realmQuery.in("code", new String[]{"public", "both"});
        } else {
            // The group turns the three alternatives into one clause, which is then ANDed with the
            // time filter.
            realmQuery.beginGroup();
            realmQuery.contains("code", User.current(context).getRegistrationType(), Case.INSENSITIVE);
            realmQuery.or().contains("name", "Arrival", Case.INSENSITIVE);
            realmQuery.or().contains("name", "Departure", Case.INSENSITIVE);
            realmQuery.endGroup();
        }

        // Filter Edge Cases
        List<Event> events;
        if (isVip) {
            // Pre-sorting by stored startAt matters because Collections.sort is stable: events
            // with equal personal times keep this order.
            events = realm.copyFromRealm(realmQuery.findAll().sort("startAt", Sort.ASCENDING));
            Collections.sort(events, new Comparator<Event>() {
                @Override
                public int compare(Event o1, Event o2) {
                    UserEvent userEvent1 = UserEvent.get(context, o1);
                    UserEvent userEvent2 = UserEvent.get(context, o2);
                    long startAt1, startAt2;
                    // A personal start of 0 means the user has no own time, so the event's start
                    // is used instead.
                    if (userEvent1.getStartAt() > 0) {
                        startAt1 = userEvent1.getStartAt();
                    } else {
                        startAt1 = o1.getStartAtLong();
                    }
                    if (userEvent2.getStartAt() > 0) {
                        startAt2 = userEvent2.getStartAt();
                    } else {
                        startAt2 = o2.getStartAtLong();
                    }

                    if (startAt1 < startAt2) {
                        return -1;
                    } else if (startAt1 > startAt2) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            // Walking backwards means removing index i never shifts an element still to be
            // visited. This name check is case-sensitive, unlike the query.
            for (int i = events.size() - 1; i >= 0; i--) {
                Event event = events.get(i);
                if (event.getName().contains("Arrival") || event.getName().contains("Departure")) {
                    if (!UserEvent.get(context, event).isAdminAdded()) {
                        Log.d("EVENT", "Removing Event: " + event.getName() + " ProductID: " + event.getProductId());
                        events.remove(i);
                    } else {
                        Log.d("EVENT", "Keeping Event: " + event.getName() + " ProductID: " + event.getProductId());
                    }
                }
            }
        } else {
            events = realm.copyFromRealm(realmQuery.findAll().sort("startAt", Sort.ASCENDING));
        }
        realm.close();

        return events;
    }

    /**
     * Fields hold epoch seconds, and Date needs milliseconds.
     */
    public Date getStartAt() {
        return new Date(startAt * 1000);
    }

    public long getStartAtLong() {
        return startAt;
    }

    public Date getEndAt() {
        return new Date(endAt * 1000);
    }

    public Date getCreatedAt() {
        return new Date(createdAt * 1000);
    }

    public Date getUpdatedAt() {
        return new Date(updatedAt * 1000);
    }

    /**
     * Runs a write transaction on the default Realm and never closes it. Returns the oldest
     * UserEvent for this productId, or null if there is none.
     */
    public UserEvent getUserEvent() {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<UserEvent> realmQuery = realm.where(UserEvent.class).equalTo("productId", getProductId());
        RealmResults<UserEvent> userEvents = realmQuery.findAll().sort("createdAt", Sort.ASCENDING);
        // Keep only the oldest entry for this product
        if (userEvents.size() > 1) {
            boolean first = true;
            realm.beginTransaction();
            // Skips the first, oldest result and deletes every later one.
            for (UserEvent userEvent : userEvents) {
                if (first) {
                    first = false;
                } else {
                    userEvent.deleteFromRealm();
                }
            }
            realm.commitTransaction();
        }
        return userEvents.size() > 0 ? userEvents.get(0) : null;
    }

}
