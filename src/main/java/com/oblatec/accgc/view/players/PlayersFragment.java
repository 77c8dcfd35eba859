/*
 * Shows the player list in a sectioned grid whose adapter is refreshed from three sources: a
 * broadcast of Constant.playerBroadcast, a pull-to-refresh that reloads players through Api.all,
 * and the toolbar search box. Two sort buttons switch the adapter between an alphabetical and a
 * score-based order, and selecting one deselects the other. The broadcast receiver lives from
 * onCreate to onDestroy, while the adapter exists only once onCreateView has run.
 */
package com.oblatec.accgc.view.players;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.oblatec.accgc.MainActivity;
import com.oblatec.accgc.R;
import com.oblatec.accgc.common.interfaces.Callback;
import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.common.views.MenuButton;
import com.oblatec.accgc.data.Player;
import com.oblatec.accgc.networking.Api;
import com.oblatec.accgc.view.shared.BaseFragment;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import io.realm.Realm;
import io.realm.RealmResults;

public class PlayersFragment extends BaseFragment {
    PlayerGridAdapter adapter;
    StickyGridHeadersGridView gridView;
    private SearchView searchView;
    RealmResults<Player> items;
    MenuButton alphaSortButton;
    MenuButton scoreSortButton;
    SwipeRefreshLayout swipeContainer;
    private BroadcastReceiver receiver;

    @Override
    public MenuOption getMenu() {
        return MenuOption.players;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Realm realm = Realm.getDefaultInstance();
        items = realm.where(Player.class).findAll();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.playerBroadcast);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver is registered in onCreate, before onCreateView creates the adapter,
                // so a broadcast can arrive while adapter is still null.
                if (adapter != null) { adapter.updateData(); }
            }
        };
        this.getContext().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // Clearing the field makes a later call skip unregisterReceiver, which throws for a
        // receiver that is no longer registered.
        if (receiver != null) {
            this.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragView = getActivity().getLayoutInflater().inflate(R.layout.players_fragment, container, false);
        // Without this, onCreateOptionsMenu is not called and the search item never appears.
        this.setHasOptionsMenu(true);

        swipeContainer = (SwipeRefreshLayout) fragView.findViewById(R.id.swiperefresh);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads all players; the callback refreshes the grid and stops the spinner,
                // which keeps turning until the callback runs.
                Api.all(PlayersFragment.this.getContext(), Player.class,"", new Callback() {
                    @Override
                    public void callback() {
                        adapter.updateData();
                        swipeContainer.setRefreshing(false);
                    }
                });
            }
        });

        gridView = (StickyGridHeadersGridView) fragView.findViewById(R.id.player_grid_view);
        adapter = new PlayerGridAdapter(getContext());
        gridView.setAdapter(adapter);
        // Section headers scroll with the grid instead of pinning to its top.
        gridView.setAreHeadersSticky(false);

        alphaSortButton = (MenuButton) fragView.findViewById(R.id.alpha_sort_button);
        scoreSortButton = (MenuButton) fragView.findViewById(R.id.score_sort_button);
        alphaSortButton.setOnClickListener(menuButtonClickListener);
        scoreSortButton.setOnClickListener(menuButtonClickListener);

        refreshNavigation();
        return fragView;
    }

    /**
     * Tapping the button that is already selected does nothing, so the adapter is resorted only
     * when the order changes. Each array lists sort fields from primary key to tiebreakers:
     * alphabetical sorts by lastName, then sortIndex, then firstName, and score sorts by sortIndex
     * first.
     */
    View.OnClickListener menuButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.alpha_sort_button:
                    if (alphaSortButton.isSelected() == false) {
                        alphaSortButton.setSelected(true);
                        scoreSortButton.setSelected(false);
                        adapter.updateSortOrder(new String []{"lastName", "sortIndex", "firstName"});
                    }
                    break;
                case R.id.score_sort_button:
                    if (scoreSortButton.isSelected() == false) {
                        alphaSortButton.setSelected(false);
                        scoreSortButton.setSelected(true);
                        adapter.updateSortOrder(new String []{"sortIndex", "lastName", "firstName"});
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.top_navigation_search, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setQueryHint("Search...");
        // Lets the expanded search field fill the toolbar instead of stopping at its default
        // width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // getActivity is null when the fragment is not attached. While it is attached, the
                // title is hidden whenever the field has focus, to give the field room.
                MainActivity activity = (MainActivity) getActivity();
                if (activity == null) return;
                if (hasFocus) {
                    activity.toolbarTitle.setVisibility(View.GONE);
                } else {
                    activity.toolbarTitle.setVisibility(View.VISIBLE);
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.updateSearchString(query);
                // Returning false leaves the default submit handling to the SearchView;
                // onQueryTextChange has already filtered on the same text.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filters on every keystroke, including an empty string when the field is cleared.
                adapter.updateSearchString(query);
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }
}
