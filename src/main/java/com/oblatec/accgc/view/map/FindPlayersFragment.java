/*
 * Lists every Player from the default Realm, sorted descending on isActive, in checkbox rows from
 * FindPlayersListAdapter. A done item in the action bar backs out of the screen.
 */
package com.oblatec.accgc.view.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.oblatec.accgc.R;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.data.Player;
import com.oblatec.accgc.view.shared.BaseFragment;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class FindPlayersFragment extends BaseFragment {

    @Override
    public MenuOption getMenu() {
        return MenuOption.findPlayers;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.find_players_fragment, container, false);
        setHasOptionsMenu(true);

        // Get all players, active ones first
        RealmResults<Player> players = Realm.getDefaultInstance().where(Player.class).findAll();
        // The adapter's headers depend on this order. It places its "Inactive Players" header
        // using the count of players whose status is ACT, which only lines up when all of them
        // come first.
        RealmResults<Player> results = players.sort("isActive", Sort.DESCENDING);

        playersListView = (ListView) rootView.findViewById(R.id.find_players_list_view);

        FindPlayersListAdapter adapter = new FindPlayersListAdapter(getContext(), results);
        playersListView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.top_navigation_map_done, menu);
        doneItem = menu.findItem(R.id.action_map_done);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == R.id.action_map_done) {
            // Only the done item is handled. False is returned either way, so the selection is not
            // marked consumed.
            getActivity().onBackPressed();
        }
        return false;
    }

    ListView playersListView;
    MenuItem doneItem;
}
