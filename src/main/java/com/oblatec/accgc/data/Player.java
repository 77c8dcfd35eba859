/*
 * A golf player record is stored in Realm and built from an API field map, with missing or empty
 * values replaced by placeholder strings. Beyond holding data, it runs Realm queries: the
 * favorited player IDs, the user-player row for this player (older duplicates are pruned),
 * pairings per round, and all active players. It loads the player photo into an ImageView through
 * Picasso, either from the network directly or from the cache first with a network retry.
 */
package com.oblatec.accgc.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.annotations.SerializedName;
import com.oblatec.accgc.common.utilities.ApiMap;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Player
 * Player object that represents a player, stored in Realm.
 *
 * Properties:
 *  id: The unique ID
 *  name: Full name of player
 *  firstName: First name of player
 *  lastName: Last name of player
 *  r{1,2,3}Points: Amount of each rounds points
 *  totalPoints: points total
 *  status: "ACT" when the player is active, otherwise "INACT"
 *  title: the title (only for some players)
 *  photoUrl: Player image on server
 *  fbUrl: Facebook url (if available)
 *  twUrl: Twitter url (if available)
 *  inUrl: Instagram url (if available)
 *  about: About the player
 *  createdAt: Creation time in seconds
 *  updatedAt: Last update time in seconds
 *  sortIndex: index order in sorted data
 */
@Getter
@Setter
@ToString
public class Player extends RealmObject implements Serializable {

    /**
     * The primary key is serialized as "id" for Gson; the map constructor takes it as a separate
     * argument rather than reading it from the map.
     */
    @PrimaryKey
    @SerializedName("id")
    private String id;
    private String name;
    private String firstName;
    private String lastName;
    private String title;
    private String photoUrl;
    private String fbUrl;
    private String twUrl;
    private String inUrl;
    private String about;
    /**
     * Position of the player in sorted data; the map constructor reads it as any Number and
     * truncates it to an int.
     */
    private int sortIndex;
    private String rank;
    private String rId;
    private String r1Points;
    private String r2Points;
    private String r3Points;
    private String totalPoints;
    private String status;
    private String lastHole;
    private String odds;
    /**
     * Set by the map constructor to true only when status is exactly "ACT".
     */
    private boolean isActive;
    /**
     * Both timestamps are kept in seconds; getCreatedAt and getUpdatedAt multiply by 1000 to build
     * a Date.
     */
    private long createdAt;
    private long updatedAt;

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public Player() {}

    /**
     * Each text value must be a String or absent, or the cast throws ClassCastException; absent
     * text fields default to "", except rank, round points, lastHole and odds ("-"), totalPoints
     * ("0") and status ("INACT").
     */
    public Player(String id, ApiMap<String,Object> map) {
        this.name = (String)map.getOrDefault("name","");
        this.firstName = (String)map.getOrDefault("firstName", "");
        this.lastName = (String)map.getOrDefault( "lastName", "");
        this.title = (String)map.getOrDefault("title","");
        this.photoUrl = (String)map.getOrDefault("photoUrl","");
        this.fbUrl = (String)map.getOrDefault("fbUrl","");
        this.twUrl = (String)map.getOrDefault("twUrl","");
        this.inUrl = (String)map.getOrDefault( "inUrl", "");
        this.about = (String)map.getOrDefault( "about", "");
        // Casting through Number accepts any numeric type, so a JSON-parsed 3.0 becomes 3.
        this.sortIndex = ((Number)map.getOrDefault("sortIndex", 0)).intValue();
        this.rank = (String)map.getOrDefault( "rank","-");
        this.rId = (String)map.getOrDefault( "rId","");
        this.r1Points = (String)map.getOrDefault("r1Points","-");
        this.r2Points = (String)map.getOrDefault("r2Points","-");
        this.r3Points = (String)map.getOrDefault("r3Points","-");
        this.totalPoints = (String)map.getOrDefault("totalPoints","0");
        // An empty round or total value becomes "-", so an absent totalPoints reads "0" but an
        // empty one reads "-".
        if ( this.r1Points.isEmpty() ) this.r1Points = "-";
        if ( this.r2Points.isEmpty() ) this.r2Points = "-";
        if ( this.r3Points.isEmpty() ) this.r3Points = "-";
        if ( this.totalPoints.isEmpty() ) this.totalPoints = "-";
        this.status = (String)map.getOrDefault("status", "INACT");
        // An empty status is treated as inactive, the same as a missing one.
        if ( this.status.isEmpty() ) this.status = "INACT";
        this.lastHole = (String)map.getOrDefault("lastHole","-");
        if ( this.lastHole.isEmpty()) this.lastHole = "-";
        // Unlike the fields above, odds keeps an empty string as is.
        this.odds = (String)map.getOrDefault("odds", "-" );
        this.id = id;
        // Both timestamps must be present and boxed as Double; a missing key throws
        // NullPointerException on unboxing, and fractions are dropped, for example 1.5E9 becomes
        // 1500000000.
        this.createdAt = (long)((double)map.get("createdAt"));
        this.updatedAt = (long)((double) map.get( "updatedAt" ));
        // Derived last so it reflects the status after the empty-value check.
        this.isActive = this.status.equals("ACT");
    }

    /**
     * Lets a subclass refuse equality with a plain Player, which keeps equals symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof Player;
    }

    @Override
    public boolean equals(Object o) {
        if ( o == this ) return true;
        if ( !(o instanceof Player) ) return false;
        Player other = (Player) o;
        // Asks the other object, not this one, so a subclass that overrides canEqual can veto the
        // comparison.
        if ( !other.canEqual(this) ) return false;
        // Every field takes part; the timestamps are compared as Dates, which equal each other
        // when their milliseconds match.
        return Objects.equals(getId(), other.getId())
                && Objects.equals(getName(), other.getName())
                && Objects.equals(getFirstName(), other.getFirstName())
                && Objects.equals(getLastName(), other.getLastName())
                && Objects.equals(getTitle(), other.getTitle())
                && Objects.equals(getPhotoUrl(), other.getPhotoUrl())
                && Objects.equals(getFbUrl(), other.getFbUrl())
                && Objects.equals(getTwUrl(), other.getTwUrl())
                && Objects.equals(getInUrl(), other.getInUrl())
                && Objects.equals(getAbout(), other.getAbout())
                && getSortIndex() == other.getSortIndex()
                && Objects.equals(getRank(), other.getRank())
                && Objects.equals(getRId(), other.getRId())
                && Objects.equals(getR1Points(), other.getR1Points())
                && Objects.equals(getR2Points(), other.getR2Points())
                && Objects.equals(getR3Points(), other.getR3Points())
                && Objects.equals(getTotalPoints(), other.getTotalPoints())
                && Objects.equals(getStatus(), other.getStatus())
                && Objects.equals(getLastHole(), other.getLastHole())
                && Objects.equals(getOdds(), other.getOdds())
                && isActive() == other.isActive()
                && Objects.equals(getCreatedAt(), other.getCreatedAt())
                && Objects.equals(getUpdatedAt(), other.getUpdatedAt());
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal players always hash alike; 59 is the
        // multiplier, null contributes 43, and the boolean contributes 79 or 97.
        int result = 1;
        result = result * 59 + hashOf(getId());
        result = result * 59 + hashOf(getName());
        result = result * 59 + hashOf(getFirstName());
        result = result * 59 + hashOf(getLastName());
        result = result * 59 + hashOf(getTitle());
        result = result * 59 + hashOf(getPhotoUrl());
        result = result * 59 + hashOf(getFbUrl());
        result = result * 59 + hashOf(getTwUrl());
        result = result * 59 + hashOf(getInUrl());
        result = result * 59 + hashOf(getAbout());
        result = result * 59 + getSortIndex();
        result = result * 59 + hashOf(getRank());
        result = result * 59 + hashOf(getRId());
        result = result * 59 + hashOf(getR1Points());
        result = result * 59 + hashOf(getR2Points());
        result = result * 59 + hashOf(getR3Points());
        result = result * 59 + hashOf(getTotalPoints());
        result = result * 59 + hashOf(getStatus());
        result = result * 59 + hashOf(getLastHole());
        result = result * 59 + hashOf(getOdds());
        result = result * 59 + (isActive() ? 79 : 97);
        result = result * 59 + hashOf(getCreatedAt());
        result = result * 59 + hashOf(getUpdatedAt());
        return result;
    }

    /** Hash of a value, 43 for null */
    private static int hashOf(Object value) {
        return value == null ? 43 : value.hashCode();
    }

    /** Get the ID value */
    public String getId() { return id; }
    /** Get the created at value (converted from seconds to timestamp) */
    public Date getCreatedAt() { return new Date(createdAt * 1000); }
    /** Get Updated at value (converted from seconds to timestamp) */
    public Date getUpdatedAt() { return new Date(updatedAt * 1000); }

    /**
     * Gets all the favorites id.
     *
     * Returns {"none"} if there are no favorites.
     */
    public static String[] getFavoritedIds() {
        Log.d("UserPlayer", "Getting Favorited Ids");
        // Each call opens its own Realm instance, which is closed once the IDs have been copied
        // into a plain list.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<UserPlayer> favoritedPlayers = realm
                .where(UserPlayer.class).equalTo("favorite", true).findAll();
        List<String> ids = new ArrayList<>();
        for ( UserPlayer userPlayer : favoritedPlayers ) {
            ids.add( userPlayer.getPlayerId() );
            Log.d("UserPlayer", "Adding Is Valid: " + userPlayer.isValid() + "UserPlayer Id : " + userPlayer.getId() + " Player Id: " + userPlayer.getPlayerId() + " Last updated: " + userPlayer.getUpdatedAt());
        }
        // The IDs were copied to plain strings first, so they remain usable after the Realm
        // closes.
        realm.close();
        String[] result = ids.toArray(new String[ids.size()]);
        // With no favorites, the result is the one-element array {"none"} rather than an empty
        // array.
        if ( result.length > 0 ) return result;
        return new String[]{ "none" };
    }

    /** Gets the oldest user player object (if exists, otherwise null), deleting any duplicates */
    public UserPlayer getUserPlayer() {
        Realm realm = Realm.getDefaultInstance();
        // Sorted ascending by createdAt, so index 0 is the oldest row for this player.
        RealmResults<UserPlayer> userPlayers = realm.where(UserPlayer.class).equalTo("playerId", this.id).findAll().sort("createdAt", Sort.ASCENDING);
        // With more than one row, every row after the first is deleted inside a single write
        // transaction, which leaves only the oldest.
        if ( userPlayers.size() > 1 ) {
            realm.beginTransaction();
            boolean first = true;
            for ( UserPlayer userPlayer : userPlayers ) {
                if ( first ) {
                    first = false;
                } else {
                    userPlayer.deleteFromRealm();
                }
            }
            realm.commitTransaction();
        }

        // userPlayers is a live Realm result, so after the commit it holds only the kept row.
        if ( userPlayers.size() > 0 ) return userPlayers.get(0);

        // No user-player row exists for this player.
        return null;
    }

    /** Gets the players pairing for given round */
    public Pairing pairing(int round) {
        // Finds the first pairing of that round where this player fills any of the three slots, or
        // null if none matches.
        return Realm.getDefaultInstance()
                .where(Pairing.class)
                .equalTo("round", round)
                .beginGroup()
                .equalTo("playerOneId", this.id).or()
                .equalTo("playerTwoId", this.id).or()
                .equalTo("playerThreeId", this.id)
                .endGroup().findFirst();
    }

    /** Gets the three pairings of the players round */
    public Pairing[] pairings() {
        // Index 0 holds round 1, index 2 holds round 3; any entry may be null when the player has
        // no pairing that round.
        return new Pairing[]{
                pairing(1),
                pairing(2),
                pairing(3)
            };
    }

    /** Returns all the active local players sorted by last name */
    public RealmList<Player> mapPlayerItems() {
        // Does not depend on this player's fields; it queries every stored Player whose status is
        // "ACT".
        RealmResults<Player> players = Realm.getDefaultInstance()
                    .where(Player.class)
                    .equalTo( "status", "ACT" )
                    .findAll().sort("lastName", Sort.ASCENDING);
        // Copies the sorted results into a new RealmList, keeping the last-name order.
        RealmList<Player> ordered = new RealmList<>();
        ordered.addAll(players);
        return ordered;
    }

    /** Loads the players photo into an imageview.  It can use cache if it saved in-memory.  */
    public void loadPhotoInto(final ImageView view, final Context context, final Drawable placeHolder, boolean useCache) {
        // With useCache set, it delegates to the cache-first overload; otherwise it goes straight
        // to Picasso's default policy with fit and centerCrop.
        if ( useCache ) loadPhotoInto( view, context, placeHolder );
        else {
            // An empty URL leaves the view untouched, so no placeholder is set; photoUrl must not
            // be null.
            if ( photoUrl.isEmpty() ) return;
            final String url = photoUrl;
            RequestCreator creator = Picasso.with( context )
                    .load( url )
                    .fit().centerCrop();
            if ( placeHolder != null ) creator = creator.placeholder( placeHolder );
            Log.d( "PHOTO", "Loading Photo Force Online" );
            creator.into( view );
        }
    }

    /** Loads the players photo into an imageview, trying the cache first and the network second.*/
    public void loadPhotoInto(final ImageView view, final Context context, final Drawable placeHolder) {
        // An empty URL returns before any request, so the view keeps its current image.
        if ( photoUrl.isEmpty() ) return;
        final String url = photoUrl;
        RequestCreator creator = Picasso.with( context )
                .load( url )
                .fit().centerCrop();
        if ( placeHolder != null ) creator = creator.placeholder( placeHolder );
        Log.d( "PHOTO", "Loading Photo" );
        // NetworkPolicy.OFFLINE limits this first attempt to cached images; a cache miss reaches
        // onError below.
        creator.networkPolicy( NetworkPolicy.OFFLINE ).into( view, new Callback()  {
                            @Override
                            public void onSuccess() {
                                Log.d("PHOTO", "Successfully loaded Cached image");
                                return;
                            }

                            @Override
                            public void onError() {
                                Log.d("PHOTO", "Trying online");
                                // The online retry reuses the same URL and placeholder, but not
                                // fit or centerCrop.
                                RequestCreator onlineCreator = Picasso.with(context)
                                        .load(url);
                                if (placeHolder != null) onlineCreator = onlineCreator.placeholder(placeHolder);
                                onlineCreator
                                        .into( view, new Callback()  {

                                            @Override
                                            public void onSuccess() {
                                                Log.d("PHOTO", "Successfully loaded image from url");
                                            }

                                            @Override
                                            public void onError() {
                                                // A failure is only logged, and the view keeps the
                                                // placeholder if one was given.
                                                Log.v("PHOTO", "Could not fetch image");
                                            }
                                        });
                            }
                        });
    }

    /** Loads the players photo into an imageview, trying the cache first and the network second.*/
    public void loadPhotoInto(ImageView view, Context context)
    {
        // Cache-first load with no placeholder.
        this.loadPhotoInto(view, context, null);
    }
}
