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

import lombok.Getter;
import lombok.Setter;

/**
 * Whether the user follows a player. Timestamps are in seconds since the epoch.
 */
@Getter
@Setter
public class UserPlayer extends RealmObject implements UserApiObject {

    @PrimaryKey
    @SerializedName("id")
    private String id;
    private String playerId;
    private boolean favorite;
    private long createdAt;
    private long updatedAt;

    public UserPlayer() {
    }

    public UserPlayer(String id, ApiMap<String, Object> entries) {
        this.id = id;
        this.createdAt = (long) ((double) entries.get("createdAt"));
        this.updatedAt = (long) ((double) entries.get("updatedAt"));
        this.playerId = (String) entries.getOrDefault("playerId", "");
        this.favorite = entries.getBool("favorite");
    }

    public boolean getFavorite() {
        return favorite;
    }

    /** The stored entry for the player, or a new unfollowed one */
    public static UserPlayer get(Context context, Player player) {
        UserPlayer userPlayer = player.getUserPlayer();
        if (userPlayer == null) {
            userPlayer = new UserPlayer();
            userPlayer.setPlayerId(player.getId());
        }
        return userPlayer;
    }

    /** Flips the follow state and saves it; the callback runs once the server's answer is stored */
    public void toggleFavorite(Context context, ApiCallback callback) {
        if (id != null) {
            Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    setFavorite(!favorite);
                }
            });
        } else {
            setFavorite(!favorite);
        }
        Api.save(context, UserPlayer.class, this, callback);
    }
}
