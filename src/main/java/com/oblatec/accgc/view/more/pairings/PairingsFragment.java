/*
 * Shows golf pairings as a list switched by day buttons, with a search box in the toolbar.
 * onCreateView picks one of two button rows from the current user. Qualifying VIP users get five
 * days, Wednesday to Sunday, and everyone else gets Friday to Sunday. Wednesday and Thursday read
 * from an EarlyPairingListAdapter by day index, Friday to Sunday read from a PairingListAdapter by
 * round, and the list's adapter is swapped on each button press. After each change, checkEmpty
 * toggles the empty-state layout from whichever adapter the list holds at that moment.
 */
package com.oblatec.accgc.view.more.pairings;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.oblatec.accgc.MainActivity;
import com.oblatec.accgc.R;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.common.views.MenuButton;
import com.oblatec.accgc.data.User;
import com.oblatec.accgc.view.shared.BaseFragment;

public class PairingsFragment extends BaseFragment implements View.OnClickListener {

    MenuButton fridayButton, satButton, sunButton, wedButton, thursButton;
    ListView pairingsList;
    RelativeLayout courseLayout;
    LinearLayout emptyLayout;
    EarlyPairingListAdapter vipAdapter;
    PairingListAdapter adapter;
    MenuButton[] buttons;
    private SearchView searchView;
    /**
     * Set once in onCreateView; decides which button row is shown, how many buttons take part in
     * selection and which adapter the list starts with.
     */
    private boolean isVip = false;
    /**
     * Which course the Wednesday early list shows; flipped by tapping the course bar and passed to
     * vipAdapter.updateDay(0, ...).
     */
    boolean isShowingEdgewood = true;

    @Override
    public MenuOption getMenu() {
        return MenuOption.pairings;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        LayoutInflater inf = getActivity().getLayoutInflater();

        View rootView = inf.inflate(R.layout.pairings_fragment, container, false);
        
        User user = User.current(getContext());
        // A VIP whose registration type contains "Wv2" is treated as a regular user and gets the
        // three-day layout.
        isVip = user.isVIP() && !user.getRegistrationType().contains("Wv2");
        
        LinearLayout generalLayout = (LinearLayout) rootView.findViewById(R.id.general_linear_layout);
        HorizontalScrollView vipScrollView = (HorizontalScrollView) rootView.findViewById(R.id.vip_scrollview);
        if (isVip) {
            vipScrollView.setVisibility(View.VISIBLE);
            generalLayout.setVisibility(View.GONE);
        } else {
            vipScrollView.setVisibility(View.GONE);
            generalLayout.setVisibility(View.VISIBLE);
        }
        
        // The Wednesday and Thursday buttons are looked up only for VIPs; for others these fields
        // stay null, so each later use of them is guarded by isVip.
        if (isVip) {
            wedButton = (MenuButton) rootView.findViewById(R.id.vip_wed_button);
            thursButton = (MenuButton) rootView.findViewById(R.id.vip_thu_button);
        }
        fridayButton = (MenuButton) rootView.findViewById(isVip ? R.id.vip_fri_button :  R.id.fri_button);
        satButton = (MenuButton) rootView.findViewById(isVip ? R.id.vip_sat_button : R.id.sat_button);
        sunButton = (MenuButton) rootView.findViewById(isVip ? R.id.vip_sun_button : R.id.sun_button);
        // onClick walks this array to select the tapped button and clear the rest, so a button
        // left out of it would never be selected or load its day.
        buttons = isVip
                ? new MenuButton[]{wedButton, thursButton, fridayButton, satButton, sunButton}
                : new MenuButton[]{fridayButton, satButton, sunButton};

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        courseLayout = (RelativeLayout) rootView.findViewById(R.id.course_layout);
        // The course bar only belongs with the Wednesday list; setupListViewForId shows it for
        // that button and hides it for every other day.
        courseLayout.setVisibility(isVip ? View.VISIBLE : View.GONE);
        final TextView courseTextView = (TextView)rootView.findViewById(R.id.course_text_view);
        courseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling reloads day 0 for the other course, relabels the bar and re-checks
                // emptiness, since the other course may have no pairings.
                isShowingEdgewood = !isShowingEdgewood;
                vipAdapter.updateDay(0, isShowingEdgewood);
                courseTextView.setText(isShowingEdgewood ? "Edgewood" : "Incline Village");
                checkEmpty();
            }
        });

        fridayButton.setOnClickListener(this);
        satButton.setOnClickListener(this);
        sunButton.setOnClickListener(this);
        if (isVip) {
            wedButton.setOnClickListener(this);
            thursButton.setOnClickListener(this);
        }

        pairingsList = (ListView) rootView.findViewById(R.id.pairings_list_view);

        // Both adapters are built for every user so setupListViewForId can swap between them;
        // non-VIP users only ever see adapter.
        vipAdapter = new EarlyPairingListAdapter(getContext(), 0);
        adapter = new PairingListAdapter(getContext());
        pairingsList.setAdapter(isVip ? vipAdapter : adapter);

        // Runs before any day is chosen so the empty layout already matches the adapter set just
        // above.
        checkEmpty();

        refreshNavigation();

        return rootView;
    }

    /**
     * Maps a tapped button id to its data: the VIP Wednesday and Thursday ids load early-pairing
     * days 0 and 1, and the Friday, Saturday and Sunday ids from either row load rounds 1, 2 and
     * 3. The adapter is set on the list again each time because the two groups of days use
     * different adapter classes. An unknown id changes nothing but still re-checks emptiness.
     */
    private void setupListViewForId(int id) {
        switch (id) {
            case R.id.vip_wed_button:
                pairingsList.setAdapter(vipAdapter);
                vipAdapter.updateDay(0);
                courseLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.vip_thu_button:
                pairingsList.setAdapter(vipAdapter);
                vipAdapter.updateDay(1);
                courseLayout.setVisibility(View.GONE);
                break;
            case R.id.fri_button:
            case R.id.vip_fri_button:
                pairingsList.setAdapter(adapter);
                adapter.updateRound(1);
                courseLayout.setVisibility(View.GONE);
                break;
            case R.id.sat_button:
            case R.id.vip_sat_button:
                pairingsList.setAdapter(adapter);
                adapter.updateRound(2);
                courseLayout.setVisibility(View.GONE);
                break;
            case R.id.sun_button:
            case R.id.vip_sun_button:
                pairingsList.setAdapter(adapter);
                adapter.updateRound(3);
                courseLayout.setVisibility(View.GONE);
                break;

        }
        checkEmpty();
    }

    /**
     * Counts rows of the adapter the list holds right now, not a fixed one, so it stays correct
     * after setupListViewForId swaps adapters; zero rows shows emptyLayout.
     */
    private void checkEmpty() {
        Log.d("Check Empty", "Check Empty: Adapter Count: " + adapter.getCount());
        if (pairingsList.getAdapter().getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Compares ids, so the tapped button is selected and loads its day while all others are
        // deselected. Example: tapping Saturday in the VIP row selects vip_sat_button, loads round
        // 2 and clears the other four.
        for (MenuButton b: buttons) {
            if (b.getId() == v.getId()) {
                setupListViewForId(b.getId());
                b.setSelected(true);
            } else {
                b.setSelected(false);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.top_navigation_search, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Search...");
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Hides the toolbar title while the search field has focus, giving the query room, and
        // restores it when focus leaves.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                MainActivity activity = (MainActivity) getActivity();
                // getActivity returns null once the fragment is detached, so the listener then
                // does nothing.
                if (activity == null) return;

                if (hasFocus) {
                    activity.toolbarTitle.setVisibility(View.GONE);
                } else {
                    activity.toolbarTitle.setVisibility(View.VISIBLE);
                }

            }
        });
        // Queries go to the round adapter only; the early-pairing adapter is never given the
        // search text.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d("Player Search", "Query submitted: " + query);
                adapter.updateSearchString(query);
                checkEmpty();
                // Returning false lets the SearchView carry out its default submit action, while
                // onQueryTextChange returns true to mark each keystroke as handled after
                // filtering.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d("Player Search", "Text Changed: " + newText);
                adapter.updateSearchString(newText);
                checkEmpty();
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

}
