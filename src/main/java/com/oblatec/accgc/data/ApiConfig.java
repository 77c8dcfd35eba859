/*
 * A Realm-stored, serializable settings record filled from an ApiMap of server values: the
 * constructor copies flags, tournament identifiers and timestamps, and uses defaults for the
 * optional keys. Lombok generates accessors, toString and equals/hashCode, but getCreatedAt and
 * getUpdatedAt are written by hand so that they return Date objects built from stored epoch
 * seconds.
 */
package com.oblatec.accgc.data;

import com.google.gson.annotations.SerializedName;
import com.oblatec.accgc.common.utilities.ApiMap;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class ApiConfig extends RealmObject implements Serializable
{
    @PrimaryKey
    @SerializedName("id")
    private String id;

    private boolean showLeaders;
    private boolean showFindPlayers;
    private String backgroundImageUrl;
    private int currentRound;
    private String tournId;
    private String tournCode;
    private String tournClientId;
    private long createdAt;
    private long updatedAt;

    public ApiConfig()
    {
    }

    public ApiConfig(String id, ApiMap<String, Object> apiMap)
    {
        setId(id);
        // Timestamps are read as Double and then truncated to long, so 1700000000.9 is stored as
        // 1700000000.
        setCreatedAt((long) ((double) apiMap.get("createdAt")));
        setUpdatedAt((long) ((double) apiMap.get("updatedAt")));
        setShowLeaders(apiMap.getBool("showLeaders"));
        setShowFindPlayers(apiMap.getBool("showFindPlayers"));
        setBackgroundImageUrl((String) apiMap.getOrDefault("backgroundImageUrl", ""));
        // currentRound is expected as text: "3" gives 3 and a missing key gives 1, while
        // non-numeric text makes Integer.parseInt throw NumberFormatException.
        setCurrentRound(Integer.parseInt((String) apiMap.getOrDefault("currentRound", "1")));
        setTournId((String) apiMap.getOrDefault("tournId", ""));
        setTournCode((String) apiMap.getOrDefault("tournCode", ""));
        setTournClientId((String) apiMap.getOrDefault("tournClientId", ""));
    }

    public Date getCreatedAt()
    {
        // Converts stored seconds to milliseconds for Date, so 1700000000 becomes 1700000000000.
        return new Date(createdAt * 1000);
    }

    public Date getUpdatedAt()
    {
        return new Date(updatedAt * 1000);
    }
}
