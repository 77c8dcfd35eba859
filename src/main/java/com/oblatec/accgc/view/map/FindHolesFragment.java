/*
 * Lists every Hole from the default Realm in ascending hole order, one checkbox row per hole,
 * through FindHolesListAdapter. A done item in the action bar backs out of the screen. The screen
 * reuses the players list layout and its list view id.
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
import com.oblatec.accgc.data.Hole;
import com.oblatec.accgc.view.shared.BaseFragment;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class FindHolesFragment extends BaseFragment {

    @Override
    public MenuOption getMenu() {
        return MenuOption.findHoles;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.find_players_fragment, container, false);
        // Without this, the fragment's onCreateOptionsMenu is never called and the done item does
        // not appear.
        setHasOptionsMenu(true);

        // Get all holes, sorted by hole number
        RealmResults<Hole> holes = Realm.getDefaultInstance().where(Hole.class).findAll();
        // sort returns a new sorted result, and holes itself keeps the query order.
        RealmResults<Hole> results = holes.sort("hole", Sort.ASCENDING);

        holesListView = (ListView) rootView.findViewById(R.id.find_players_list_view);

        FindHolesListAdapter adapter = new FindHolesListAdapter(getContext(), results);
        holesListView.setAdapter(adapter);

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
            getActivity().onBackPressed();
        }
        // Returns false on every path, so the selection is never reported as consumed here, even
        // for the done item.
        return false;
    }

    ListView holesListView;
    MenuItem doneItem;
}
