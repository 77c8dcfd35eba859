/*
 * Stores one pairing of up to three players as a Realm record, built from a parsed API map with
 * defaults for absent fields. The startAt text is parsed once in the constructor into a
 * millisecond time value kept alongside the original string. Timestamps are held in seconds and
 * scaled for Date in the getters. The three player ids are resolved to Player records only when a
 * getter is called, each through a fresh query on the default Realm.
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
import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class Pairing extends RealmObject implements Serializable {
    @PrimaryKey
    @SerializedName("id")
    private String id;
    private int round;
    private String startAt;
    private String startHole;
    private String playerOneId;
    private String playerTwoId;
    private String playerThreeId;
    private long time;

    /**
     * round may arrive as any Number, such as a Double from JSON, and becomes 1 when absent.
     */
    public Pairing(String id, ApiMap<String, Object> fieldMap) {
        this.id = id;
        this.createdAt = (long) ((Double) fieldMap.get("createdAt")).doubleValue();
        this.updatedAt = (long) ((Double) fieldMap.get("updatedAt")).doubleValue();
        this.round = ((Number) fieldMap.getOrDefault("round", 1)).intValue();
        this.startAt = (String) fieldMap.getOrDefault("startAt", "");
        // Any exception while parsing, including from the empty default, sets time to 0 instead of
        // stopping construction.
        try {
            Date date = Constant.basicHourFormat.parse(startAt);
            this.time = date.getTime();
        } catch (Exception e) {
            Log.d("Date Parsing", "Error: " + e.getMessage());
            this.time = 0L;
        }
        this.startHole = (String) fieldMap.getOrDefault("startHole", "");
        this.playerOneId = (String) fieldMap.getOrDefault("playerOneId", "");
        this.playerTwoId = (String) fieldMap.getOrDefault("playerTwoId", "");
        this.playerThreeId = (String) fieldMap.getOrDefault("playerThreeId", "");
    }

    private long createdAt;
    private long updatedAt;

    /**
     * createdAt and updatedAt are seconds, so both getters multiply by 1000 for Date.
     */
    public Date getCreatedAt() {
        return new Date(createdAt * 1000L);
    }

    public Date getUpdatedAt() {
        return new Date(updatedAt * 1000L);
    }

    /**
     * findFirst yields null when no Player has this id, so callers must handle a missing player.
     */
    public Player getPlayerOne() {
        return Realm.getDefaultInstance().where(Player.class).equalTo("id", playerOneId).findFirst();
    }

    public Player getPlayerTwo() {
        return Realm.getDefaultInstance().where(Player.class).equalTo("id", playerTwoId).findFirst();
    }

    public Player getPlayerThree() {
        return Realm.getDefaultInstance().where(Player.class).equalTo("id", playerThreeId).findFirst();
    }
}
