/*
 * Keeps the user's entry for one event as a locally stored object that is also sent to the server.
 * The two-argument constructor builds it from a server attribute map. get returns the event's
 * stored entry, or a fresh one with no id for the event's product. updateLastViewedAt stamps the
 * current time and saves the entry through Api.save.
 */
package com.oblatec.accgc.data;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.oblatec.accgc.common.interfaces.UserApiObject;
import com.oblatec.accgc.common.utilities.ApiMap;
import com.oblatec.accgc.networking.Api;
import com.oblatec.accgc.networking.ApiCallback;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * The user's entry for an event. startAt is in seconds since the epoch; 0 or -1 mean none.
 */
@Getter
@Setter
public class UserEvent extends RealmObject implements UserApiObject {

    @PrimaryKey
    @SerializedName("id")
    private String id;
    private String productId;
    private long startAt;
    private String details;
    private boolean adminAdded;
    private long createdAt;
    private long updatedAt;
    private long lastViewedAt;

    public UserEvent() {
    }

    public UserEvent(String id, ApiMap<String, Object> entries) {
        this.id = id;
        // Both timestamps are cast straight to double, so the map must hold them as Double values;
        // a missing key or another type throws. For example, 1.5E9 becomes 1500000000.
        this.createdAt = (long) ((double) entries.get("createdAt"));
        this.updatedAt = (long) ((double) entries.get("updatedAt"));
        this.productId = (String) entries.getOrDefault("productId", "");
        // Going through Number accepts both the Integer default 0 and a Double decoded from JSON,
        // so a missing key gives 0.
        this.startAt = ((Number) entries.getOrDefault("startAt", 0)).longValue();
        this.details = (String) entries.getOrDefault("details", "");
        this.adminAdded = entries.getBool("adminAdded");
        this.lastViewedAt = ((Number) entries.getOrDefault("lastViewedAt", 0)).longValue();
    }

    /** The stored entry for the event, or a new empty one for its product */
    public static UserEvent get(Context context, Event event) {
        UserEvent userEvent = event.getUserEvent();
        if (userEvent == null) {
            userEvent = new UserEvent();
            userEvent.setProductId(event.getProductId());
            userEvent.setDetails("");
        }
        return userEvent;
    }

    /** Records now as the last view and saves the entry to the server */
    public void updateLastViewedAt(Context context) {
        // Milliseconds divided by 1000 give seconds, the same unit as startAt: 1700000000123 ms
        // becomes 1700000000.
        final long now = new Date().getTime() / 1000;
        // With an id, the setter runs inside a transaction on the default store. Without one, as
        // with the fresh entry from get, it changes the plain object directly.
        if (id != null) {
            Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    setLastViewedAt(now);
                }
            });
        } else {
            setLastViewedAt(now);
        }
        // The callback is empty, so nothing here waits for or reacts to the result of the save.
        Api.save(context, UserEvent.class, this, new ApiCallback() {
            @Override
            public void complete(String objectId) {
            }
        });
    }
}
