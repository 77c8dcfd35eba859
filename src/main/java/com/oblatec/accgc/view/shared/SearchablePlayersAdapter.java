/*
 * Adapter base holding a detached list of Player rows read from the default Realm, filtered by
 * optional search text and sorted ascending on the given fields. Each change of search text or
 * sort fields reruns updateData, which rebuilds the list and notifies the attached view. Favorited
 * players are placed at the top, and getNumFavorites tells how many leading rows they fill.
 */
package com.oblatec.accgc.view.shared;

import android.util.Log;
import android.widget.BaseAdapter;

import com.oblatec.accgc.data.Player;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class SearchablePlayersAdapter extends BaseAdapter{


    private List<Player> items;
    private String searchString;
    private String[] realmSortFields;
    private int numFavorites;

    private String[] favoritedIds;

    public String[] getFavoritedIds() {
        return Player.getFavoritedIds();
    }


    /**
     * Loads data at once, so sortFields must be non-null here; the search text starts null, which
     * means no filter.
     */
    public SearchablePlayersAdapter(String[] sortFields) {
        realmSortFields = sortFields;
        updateData();
    }

    public void updateSearchString(String input) {
        searchString = input;
        updateData();
    }

    public void updateSortOrder(String[] sortFields) {
        realmSortFields = sortFields;
        updateData();
    }

    public List<Player> getItems() {
        return items;
    }

    public int getNumFavorites() {
        return numFavorites;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // the list index serves as the item id, not the realm model id
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void updateData() {

        RealmQuery<Player> query = Realm.getDefaultInstance().where(Player.class);
        RealmQuery<Player> favoriteQuery = Realm.getDefaultInstance().where(Player.class);
        // Null or empty text skips the filter, so both queries match every player; otherwise a
        // player matches if first, last or full name contains the text, ignoring case.
        if (searchString != null && !searchString.isEmpty()) {
            Log.d("Search", "Processing Search String: " + searchString);

            query.beginGroup();
            query.contains("firstName", searchString, Case.INSENSITIVE);
            query.or().contains("lastName", searchString, Case.INSENSITIVE);
            query.or().contains("name", searchString, Case.INSENSITIVE);
            query.endGroup();

            favoriteQuery.beginGroup();
            favoriteQuery.contains("firstName", searchString, Case.INSENSITIVE);
            favoriteQuery.or().contains("lastName", searchString, Case.INSENSITIVE);
            favoriteQuery.or().contains("name", searchString, Case.INSENSITIVE);
            favoriteQuery.endGroup();

        }

        // Realm sorting takes one direction per field, so this builds a matching array: fields
        // {lastName, firstName} give {ASCENDING, ASCENDING}.
        Sort[] sorts = new Sort[realmSortFields.length];
        for (int i = 0; i < realmSortFields.length; i++) {
            sorts[i] = Sort.ASCENDING;
        }

        String[] favoriteIds = getFavoritedIds();
        Log.d("UserPlayer", "Got Favorites: " + Arrays.toString(favoriteIds));

        // Only logs the favorited players; the list is not changed here.
        if(favoriteIds.length > 0) {
            RealmResults<Player> favorites = Realm.getDefaultInstance().where(Player.class).in("id", favoriteIds).findAll();
            for (Player player: favorites) {
                Log.d("UserPlayer", "Favorite Player - " + player.getId() + " Name: " + player.getName());
            }
        }

        // Provisional count from the ids, replaced below by how many favorites pass the search.
        numFavorites = favoriteIds.length;

        if(numFavorites > 0) {

            // copyFromRealm yields unmanaged copies, so the rows do not follow later Realm
            // changes.
            RealmResults<Player> regularPlayers = query.findAll().sort(realmSortFields, sorts);
            List<Player> unmanagedResults = Realm.getDefaultInstance().copyFromRealm(regularPlayers);

            Log.d("Players", "Results: " + regularPlayers.size() + " Num Reg: " + unmanagedResults.size());

            favoriteQuery.in("id", favoriteIds);
            List<Player> unmanagedFavorites = Realm.getDefaultInstance().copyFromRealm(favoriteQuery.findAll().sort(realmSortFields, sorts));

            // Example: three favorited ids with search text matching one of them gives
            // numFavorites 1, so only the first row is a favorite.
            numFavorites = unmanagedFavorites.size();

            Log.d("Players", "Num fav: " + unmanagedFavorites.size());

            // Favorites go first, followed by the full sorted search result.
            items = new ArrayList<Player>();
            items.addAll(unmanagedFavorites);
            items.addAll(unmanagedResults);


        } else {
            List<Player> unmanagedResults = Realm.getDefaultInstance().copyFromRealm(query.findAll().sort(realmSortFields, sorts));
            items = unmanagedResults;
        }
        notifyDataSetChanged();
    }
}
