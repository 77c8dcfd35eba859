/*
 * Shows the scores tab as a list of players backed by ScoreListAdapter. The list reloads on a
 * pull-to-refresh gesture or on a player broadcast, and a search box in the toolbar filters it.
 * The receiver is registered in onCreate and removed in onDestroy, so it can outlive a view; that
 * is why it checks that the adapter exists before using it. onCreateView builds the adapter and
 * the refresh handling. onCreateOptionsMenu, enabled by setHasOptionsMenu, feeds the search view's
 * text into the adapter's search string.
 */
package com.oblatec.accgc.view.score;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import com.oblatec.accgc.MainActivity;
import com.oblatec.accgc.R;
import com.oblatec.accgc.common.interfaces.Callback;
import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.data.Player;
import com.oblatec.accgc.networking.Api;
import com.oblatec.accgc.view.shared.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ScoreFragment extends BaseFragment {

    ListView listView;
    ScoreListAdapter adapter;
    SwipeRefreshLayout swipeContainer;
    List<Player> players;
    private SearchView searchView;
    private BroadcastReceiver receiver;

    @Override
    public MenuOption getMenu() {
        // Tells the base fragment which menu option this screen belongs to, the scores entry.
        return MenuOption.scores;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        players = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            players.add(new Player());
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.playerBroadcast);
        // Any broadcast with the player action makes the adapter reload; adapter is still null if
        // the broadcast arrives before onCreateView has run.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if(adapter!= null) {
                    adapter.updateData();
                }
            }
        };
        // Registered on the fragment's context here and unregistered in onDestroy; the two calls
        // must stay paired in these lifecycle methods, or the receiver leaks or unregistering
        // throws.
        getContext().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            // Clearing the field makes a later pass through onDestroy skip unregisterReceiver,
            // which throws for a receiver that is already removed.
            receiver = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.score_fragment, container, false);
        // Without this, onCreateOptionsMenu below is never called and the search field never
        // appears.
        setHasOptionsMenu(true);


        listView = (ListView) view.findViewById(R.id.score_list_view);
        adapter = new ScoreListAdapter(getContext());

        listView.setAdapter(adapter);

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Fetches all players with an empty string argument; the list reloads and the
                // spinner stops only when the callback fires, so a callback that never fires
                // leaves the refresh indicator spinning.
                Api.all(getContext(), Player.class, "", new Callback() {
                    @Override
                    public void callback() {
                        adapter.updateData();
                        swipeContainer.setRefreshing(false);
                    }
                });
            }
        });


        refreshNavigation();
        return view;
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.top_navigation_search, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Search...");
        // Lets the expanded search view span the whole toolbar instead of stopping at its default
        // maximum width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Hides the toolbar title while the search field has focus and restores it when
                // focus leaves; the cast assumes the host activity is MainActivity.
                MainActivity mainActivity = (MainActivity)getActivity();
                if(mainActivity.toolbarTitle == null) return;
                if(hasFocus) {
                    mainActivity.toolbarTitle.setVisibility(View.GONE);
                } else {
                    mainActivity.toolbarTitle.setVisibility(View.VISIBLE);
                }

            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d("Player Search", "Query submitted: " + query);
                adapter.updateSearchString(query);
                // Returning false lets the SearchView also run its default submit handling; the
                // filter has already been applied by the text change callback.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d("Player Search", "Text Changed: " + newText);
                adapter.updateSearchString(newText);
                // Every keystroke updates the filter, so results narrow as the user types rather
                // than waiting for submit.
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

}
