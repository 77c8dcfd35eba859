/*
 * Lists the event schedule for the current user, scrolled to the day of the next upcoming event,
 * with pull-to-refresh and an empty message. A broadcast receiver held for the fragment's whole
 * life reloads the list whenever an event broadcast arrives. The refresh gesture downloads user
 * events, then events, before reloading. Each reload ends in checkEmpty, which swaps the list for
 * the no-events text when nothing is left.
 */
package com.oblatec.accgc.view.more.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatec.accgc.R;
import com.oblatec.accgc.common.interfaces.Callback;
import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.common.views.MenuButton;
import com.oblatec.accgc.data.Event;
import com.oblatec.accgc.data.User;
import com.oblatec.accgc.data.UserEvent;
import com.oblatec.accgc.networking.Api;
import com.oblatec.accgc.view.shared.BaseFragment;

public class ScheduleFragment extends BaseFragment {

    ScheduleListAdapter adapter;
    ListView scheduleListView;
    boolean isVip = false;
    MenuButton allMessagesButton, myMessagesButton;
    TextView emptyTextView;
    private BroadcastReceiver receiver;
    SwipeRefreshLayout swipeContainer;

    @Override
    public MenuOption getMenu() {
        return MenuOption.schedule;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reload the schedule whenever an event broadcast is received.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.eventBroadcast);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast can arrive before onCreateView has built the adapter, so with no
                // adapter there is nothing to reload.
                if (adapter != null) {
                    adapter.updateData();
                    checkEmpty();
                }
            }
        };

        getContext().registerReceiver
                (receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Releases the receiver registered on the context in onCreate; without this the context
        // would keep it after the fragment is destroyed.
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater inf = getActivity().getLayoutInflater();

        View rootView = inf.inflate(R.layout.schedule_fragment, container, false);

        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The downloads are chained: events are fetched only after user events finish, and
                // the list reloads and the spinner stops only after both callbacks have run.
                Api.all(getContext(), UserEvent.class, "", new Callback() {
                    @Override
                    public void callback() {
                        Api.all(getContext(), Event.class, "", new Callback() {
                            @Override
                            public void callback() {
                                adapter.updateData();
                                checkEmpty();
                                swipeContainer.setRefreshing(false);
                            }
                        });
                    }
                });
            }
        });

        // VIP status is read each time the view is created and decides what the adapter loads and
        // whether rows open details.
        isVip = User.current(getContext()).isVIP();

        adapter = new ScheduleListAdapter(getContext(), isVip, true);

        scheduleListView = (ListView) rootView.findViewById(R.id.listView);
        scheduleListView.setAdapter(adapter);

        Log.d("SCHEDULE", "" + adapter.soonestIndex);
        // soonestIndex is -1 when no event is upcoming, so the list then starts at the top;
        // otherwise it starts at the header row of the day holding the first upcoming event.
        scheduleListView.setSelection(adapter.soonestIndex >= 0 ? adapter.soonestIndex : 0);

        emptyTextView = (TextView) rootView.findViewById(R.id.no_events_text_view);

        checkEmpty();

        refreshNavigation();

        return rootView;
    }

    /**
     * Shows either the list or the no-events text, never both, from the adapter's current row
     * count.
     */
    private void checkEmpty() {
        scheduleListView.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
        emptyTextView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

}
