/*
 * Shows hosts in a sectioned grid and filters them from a search field in the toolbar. The adapter
 * is built once in onCreate, so it keeps its Realm instance and current search string across view
 * rebuilds. onCreateView attaches the adapter to the grid. onCreateOptionsMenu wires the search
 * view so every text change goes to the adapter, which re-queries and redraws. While the search
 * field has focus, the activity's toolbar title is hidden.
 */
package com.oblatec.accgc.view.more.hosts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.oblatec.accgc.MainActivity;
import com.oblatec.accgc.R;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.view.shared.BaseFragment;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

public class HostsFragment extends BaseFragment {

    private SearchView searchView;

    private HostsGridAdapter adapter;

    public HostsFragment() {

    }

    @Override
    public MenuOption getMenu() {
        return MenuOption.hosts;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here rather than in onCreateView, so a rebuilt view reuses the same adapter and
        // keeps whatever filter was last typed.
        adapter = new HostsGridAdapter(getContext());
    }

    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.hosts_fragment, container, false);

        // Create options menu
        setHasOptionsMenu(true);

        StickyGridHeadersGridView gridView = (StickyGridHeadersGridView)view.findViewById(R.id.hosts_grid_view);
        // Section headers scroll away with their cells instead of staying pinned to the top of the
        // grid.
        gridView.setAreHeadersSticky(false);
        gridView.setAdapter(adapter);

        return view;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


        inflater.inflate(R.menu.top_navigation_search, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Search...");
        // Without this, the expanded SearchView stops at its default maximum width instead of
        // filling the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean queryTextFocused) {

                // Looked up on each focus change rather than cached, because the activity can
                // change or go away while the menu exists.
                MainActivity mainActivity = (MainActivity)getActivity();

                // getActivity() returns null once the fragment is detached, and a late focus
                // callback would otherwise throw here.
                if (mainActivity == null)
                    return;

                if (queryTextFocused) {
                    mainActivity.toolbarTitle.setVisibility(View.GONE);
                } else {
                    mainActivity.toolbarTitle.setVisibility(View.VISIBLE);
                }

            }
        });

        // Both submit and each keystroke refilter the grid. Returning false from submit leaves the
        // SearchView's default submit handling in place, while true from change marks the change
        // as handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                adapter.updateSearchString(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                adapter.updateSearchString(s);
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);

    }

}
