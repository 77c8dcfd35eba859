/*
 * Stores one broadcast message as a Realm record built from a parsed API map, and answers two
 * queries over the stored messages for VIP views. The constructor copies the text fields with
 * empty defaults and keeps timestamps as whole seconds, which the date getters scale to
 * milliseconds. getAllVipMessages matches messages on the "vip" or "all" lists against a tag set
 * built from the Notif defaults. getMyVipMessages keeps "vip" messages whose channels share a tag
 * with the device's push tags outside those defaults. Both drop messages whose sendAt has not yet
 * passed and sort newest first.
 */
package com.oblatec.accgc.data;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.oblatec.accgc.common.utilities.ApiMap;
import com.oblatec.accgc.common.utilities.Notif;
import com.urbanairship.UAirship;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class Message extends RealmObject implements Serializable {
    @PrimaryKey
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }

    public String getKind() { return kind; }

    public String getList() { return list; }

    public String getVipKind() { return vipKind; }

    public String getChannels() { return channels; }

    public String getMessage() { return message; }

    public String getPhotoUrl() { return photoUrl; }

    private String kind;
    private String list;
    private String vipKind;
    // comma-separated channel tags
    private String channels;
    private String message;
    private String photoUrl;
    private long sendAt;
    private long createdAt;
    private long updatedAt;

    /**
     * Numeric fields arrive as Double, so each is unboxed and truncated to whole seconds, e.g.
     * 1700000000.0 becomes 1700000000; if get yields null for createdAt, updatedAt or sendAt,
     * unboxing throws and no message is built.
     */
    public Message(String id, ApiMap<String, Object> data) {
        this.id = id;
        createdAt = (long) ((Double) data.get("createdAt")).doubleValue();
        updatedAt = (long) ((Double) data.get("updatedAt")).doubleValue();
        kind = (String) data.getOrDefault("kind", "");
        list = (String) data.getOrDefault("list", "");
        vipKind = (String) data.getOrDefault("vipKind", "");
        channels = (String) data.getOrDefault("channels", "");
        message = (String) data.getOrDefault("message", "");
        photoUrl = (String) data.getOrDefault("photoUrl", "");
        sendAt = (long) ((Double) data.get("sendAt")).doubleValue();
    }

    public static RealmResults<Message> getAllVipMessages() {
        String[] vipLists = { "vip", "all" };
        // Seconds, the same unit as sendAt, so lessThan keeps only messages whose send time is
        // already past.
        long currentTime = System.currentTimeMillis() / 1000L;
        Set<String> userTags = Notif.newHashSet();
        userTags.addAll(Notif.defaultAll());
        userTags.addAll(Notif.defaultVIP());
        // The exact in() match inside the group finds a channels value that holds a single tag;
        // the loop below ORs in the cases where the tag is one of several.
        RealmQuery<Message> query = Realm.getDefaultInstance()
                .where(Message.class)
                .lessThan("sendAt", currentTime)
                .in("list", vipLists)
                .beginGroup()
                .in("channels", userTags.toArray(new String[0]));
        // channels is comma-separated, so a message sent to several channels matches on any one tag.
        for (String tag : userTags) {
            // For channels "news,vip" and tag "vip" only the second pattern matches, while
            // "vip,news" matches the first.
            query.or().contains("channels", tag + ",").or().contains("channels", "," + tag);
        }
        query.endGroup();
        RealmResults<Message> messages = query.findAll().sort("sendAt", Sort.DESCENDING);
        Log.d("MESSAGES", "MESSAGE COUNT: " + messages.size());
        return messages;
    }

    public static RealmResults<Message> getMyVipMessages() {

        long currentTime = System.currentTimeMillis() / 1000L;
        String[] vipLists = { "vip" };

        Set<String> notifiedList = Notif.newHashSet();
        notifiedList.addAll(Notif.defaultAll());
        notifiedList.addAll(Notif.defaultVIP());
        // Push tags on this device; those not in the default sets are treated as tags the user
        // picked, and only these decide a match below.
        String[] userTags = UAirship.shared().getPushManager().getTags().toArray(new String[0]);
        Set<String> userSpecifiedTags = Notif.newHashSet();
        for(String tag : userTags) {
            if(!notifiedList.contains(tag)) {
                userSpecifiedTags.add(tag);
            }
        }

        Log.e("MASS", notifiedList.toString());
        Log.e("NON MASS", userSpecifiedTags.toString());

        RealmQuery<Message> query = Realm.getDefaultInstance()
                .where(Message.class)
                .lessThan("sendAt", currentTime)
                .in("list", vipLists);

        // Channel matching is done in Java by splitting the comma list, then the chosen ids go
        // into a second query so the caller still receives RealmResults.
        RealmResults<Message> vipMessages = query.findAll().sort("sendAt", Sort.DESCENDING);
        final List<String> selectedIds = new ArrayList<>();

        for(Message message : vipMessages) {
            // The split does not trim, so "a, b" gives "a" and " b" and the second will not match
            // "b".
            Set<String> messageChannels = new HashSet<>(Arrays.asList(message.getChannels().split(",")));
            List<String> selectedIntersection = intersection(messageChannels, userSpecifiedTags);
            if(selectedIntersection.size() > 0) {
                selectedIds.add(message.getId());
            }
        }

        String[] ids = selectedIds.toArray(new String[0]);
        // The placeholder keeps the id filter from getting an empty array; the query then returns
        // only a message whose id is that placeholder.
        if(ids.length == 0) {
            ids = new String[]{ "none" };
        }

        RealmQuery<Message> selectedQuery = Realm.getDefaultInstance()
                .where(Message.class)
                .lessThan("sendAt", currentTime)
                .in("list", vipLists)
                .in("id", ids);

        return selectedQuery.findAll().sort("sendAt", Sort.DESCENDING);
    }

    /**
     * Collects the members of set1 that are also in set2, in set1's iteration order; the caller
     * only checks whether the result is empty.
     */
    private static <T> List<T> intersection(Set<T> set1, Set<T> set2) {
        final List<T> list = new ArrayList<>();
        for(T t : set1) {
            if (set2.contains(t)) {
                list.add(t);
            }
        }
        return list;
    }

    /**
     * sendAt is held in seconds, so it is scaled by 1000 for Date, which takes milliseconds.
     */
    public Date getSendAt() {
        return new Date(sendAt * 1000L);
    }

    public Date getCreatedAt() {
        return new Date(createdAt * 1000L);
    }

    public Date getUpdatedAt() {
        return new Date(updatedAt * 1000L);
    }
}
