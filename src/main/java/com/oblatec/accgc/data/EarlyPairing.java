/*
 * A Realm-stored tee-time pairing built from an ApiMap of server values. The constructor copies
 * times, course, start hole, four player names and two celebrity ids, using defaults for missing
 * keys. It then derives day from the weekday of startAt and logs it. celebOne and celebTwo resolve
 * the stored ids to Player records in the default Realm at call time, and the date getters turn
 * stored epoch seconds into Date objects.
 */
package com.oblatec.accgc.data;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.oblatec.accgc.common.utilities.ApiMap;
import com.oblatec.accgc.common.utilities.Constant;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import lombok.Getter;

public class EarlyPairing extends RealmObject implements Serializable
{
    @Getter
    @PrimaryKey
    @SerializedName("id")
    private String id;

    /**
     * This default applies to objects made with the no-argument constructor, and the ApiMap
     * constructor falls back to the same value when the key is missing.
     */
    @Getter
    private String course = "edgewood";
    @Getter
    private String celeb = "";
    /**
     * Package-private with no getter. It is set only by the ApiMap constructor, to 1 or 0.
     */
    int day = 0;
    @Getter
    private long startAt;
    private long createdAt;
    private long updatedAt;
    @Getter
    private String startHole;

    @Getter
    private String playerOne;
    @Getter
    private String playerTwo;
    @Getter
    private String playerThree;
    @Getter
    private String playerFour;

    private String celebOneId;
    private String celebTwoId;

    public EarlyPairing()
    {
    }

    public EarlyPairing(String id, ApiMap<String, Object> apiMap)
    {
        this.id = id;
        createdAt = (long) ((double) apiMap.get("createdAt"));
        updatedAt = (long) ((double) apiMap.get("updatedAt"));
        // A missing startAt defaults to 0.0, which gives the epoch instant and so affects the
        // weekday check below.
        startAt = (long) ((double) apiMap.getOrDefault("startAt", 0.0));
        celeb = (String) apiMap.getOrDefault("celeb", "");
        course = (String) apiMap.getOrDefault("course", "edgewood");
        startHole = (String) apiMap.getOrDefault("startHole", "");
        playerOne = (String) apiMap.getOrDefault("playerOne", "");
        playerTwo = (String) apiMap.getOrDefault("playerTwo", "");
        playerThree = (String) apiMap.getOrDefault("playerThree", "");
        playerFour = (String) apiMap.getOrDefault("playerFour", "");

        celebOneId = (String) apiMap.getOrDefault("celebOneId", "");
        celebTwoId = (String) apiMap.getOrDefault("celebTwoId", "");

        // Pairings starting on a Thursday belong to day 1, all others to day 0
        Calendar cal = Calendar.getInstance();
        cal.setTime(getStartAtDate());
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // The day of the week is taken in the device's default time zone. The same
        // startAt can therefore land on different days on different devices. A startAt of 0 falls
        // on a Thursday at UTC or east of it.
        day = dayOfWeek == Calendar.THURSDAY ? 1 : 0;

        // Logs the start date with the assigned day under the "Event" tag.
        Log.d("Event", getStartAtDate() + " Day Assigned: " + day);
    }

    public Player celebOne()
    {
        // Queries the default Realm for the first Player whose id equals celebOneId and returns
        // null when there is no match, so callers must handle null.
        return Realm.getDefaultInstance().where(Player.class).equalTo("id", celebOneId).findFirst();
    }

    public Player celebTwo()
    {
        // Works the same way as celebOne, using celebTwoId.
        return Realm.getDefaultInstance().where(Player.class).equalTo("id", celebTwoId).findFirst();
    }

    public String getHourString()
    {
        // Formats the start instant with the shared Constant.basicHourFormat formatter.
        return Constant.basicHourFormat.format(getStartAtDate());
    }

    public Date getStartAtDate()
    {
        // startAt holds seconds, and multiplying by 1000 gives milliseconds, so 1700000000 becomes
        // 1700000000000.
        return new Date(startAt * 1000);
    }

    public Date getCreatedAt()
    {
        return new Date(createdAt * 1000);
    }

    public Date getUpdatedAt()
    {
        return new Date(updatedAt * 1000);
    }
}
