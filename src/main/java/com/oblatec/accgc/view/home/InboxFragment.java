/*
 * Shows the inbox with two tabs, mine and all, each backed by a Realm result set from Message,
 * with a badge counting messages sent after the last-read time in Prefs. onCreate builds both sets
 * and the adapter before any view exists and starts a fetch through Api.all; onCreateView then
 * wires up the tabs, the list and pull-to-refresh. updateData is the single refresh point, used by
 * onCreate, the tab clicks, the broadcast receiver and the refresh callback. A finished refresh
 * saves the current time as last read, which clears the badges for everything fetched so far.
 */
package com.oblatec.accgc.view.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.oblatec.accgc.R;
import com.oblatec.accgc.common.interfaces.Callback;
import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.common.utilities.Prefs;
import com.oblatec.accgc.common.views.MenuButton;
import com.oblatec.accgc.data.Message;
import com.oblatec.accgc.networking.Api;
import com.oblatec.accgc.view.shared.BaseFragment;

import io.realm.RealmResults;

import java.util.Date;

public class InboxFragment extends BaseFragment {

    MenuButton mineButton;
    MenuButton allButton;
    /**
     * Id of the selected tab button; updateData uses it to pick which result set the list shows.
     */
    int tabSelected = R.id.mine_button;

    @Override
    public MenuOption getMenu() {
        return MenuOption.inbox;
    }

    private InboxAdapter adapter;
    private RealmResults<Message> myItems;
    private RealmResults<Message> allItems;

    private SwipeRefreshLayout swipeContainer;
    long time = System.currentTimeMillis()/1000;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the view exists, so the adapter is ready for onCreateView and the still-null
        // buttons are skipped.
        updateData();
        Api.all(getContext(),Message.class, "");
    }

    /**
     * Any received broadcast re-queries both sets and refreshes the badges and the list.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateData();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layoutView = getActivity().getLayoutInflater().inflate(R.layout.inbox_fragment, container, false);

        mineButton = (MenuButton) layoutView.findViewById(R.id.mine_button);
        allButton = (MenuButton) layoutView.findViewById(R.id.all_button);

        mineButton.setBadge(getUnreadCountForMessages(myItems));
        allButton.setBadge(getUnreadCountForMessages(allItems));


        // Both tab listeners share the same body: clear both selections, select the tapped button,
        // remember it and reload; an unexpected id returns before the tab changes.
        mineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mineButton.setSelected(false);
                allButton.setSelected(false);

                switch (v.getId()) {
                    case R.id.mine_button:
                        mineButton.setSelected(true);
                        break;
                    case R.id.all_button:
                        allButton.setSelected(true);
                        break;
                    default:
                        return;
                }
                tabSelected = v.getId();
                updateData();
            }
        });

        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mineButton.setSelected(false);
                allButton.setSelected(false);

                switch (v.getId()) {
                    case R.id.mine_button:
                        mineButton.setSelected(true);
                        break;
                    case R.id.all_button:
                        allButton.setSelected(true);
                        break;
                    default:
                        return;
                }
                tabSelected = v.getId();
                updateData();
            }
        });

        ListView myView = (ListView ) layoutView.findViewById(R.id.listView);
        // The adapter was made in onCreate; later tab switches swap its data rather than replacing
        // it.
        myView.setAdapter(adapter);

        swipeContainer = (SwipeRefreshLayout) layoutView.findViewById(R.id.swiperefresh);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Api.all(getContext(), Message.class, "",new Callback() {
                    @Override
                    public void callback() {
                        // Saving now as last read happens before updateData, so the recomputed
                        // badges count only messages dated after the refresh.
                        Prefs.save(getContext(), Constant.lastReadMessage,new Date());
                        updateData();
                        swipeContainer.setRefreshing(false);
                    }
                });
            }
        });

        swipeContainer.setColorSchemeResources(R.color.appBlueDark, R.color.appBlue, R.color.appGreenDark, R.color.appGreen);

        return layoutView;
    }

    /**
     * Re-queries both sets on each call; the first call creates the adapter, and later calls hand
     * it the set for the selected tab.
     */
    private void updateData(){
        myItems = Message.getMyVipMessages();
        allItems = Message.getAllVipMessages();

        if(mineButton!=null)
            mineButton.setBadge(getUnreadCountForMessages(myItems));
        if(allButton!=null)
            allButton.setBadge(getUnreadCountForMessages(allItems));

        if(adapter==null){
            adapter = new InboxAdapter(tabSelected == R.id.mine_button ? myItems : allItems, getContext());
        }else {
            adapter.updateData(tabSelected == R.id.mine_button ? myItems : allItems);
        }

    }


    private int getUnreadCountForMessages(RealmResults<Message> results ){
        int count = 0;

        // With no saved time the default is now, so only messages dated in the future count.
        Date lastRead = Prefs.get(getContext(), Constant.lastReadMessage,new Date());

        for(Message m : results){
            //Count messages sent after the last read time
            if(m.getSendAt().compareTo(lastRead)==1) {
                Log.e("TAG", "Send At : " + m.getSendAt() + " Last read: " + lastRead);
                count += 1;
            }
        }
        Log.e("TAG", "Getting Unread " +count+" Found");
        return count;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
    }


}
