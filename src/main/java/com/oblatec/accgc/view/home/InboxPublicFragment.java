/*
 * Shows a single inbox list of messages whose list field is all or public and whose send time is
 * before the fragment was created, newest first. onCreate runs the query, builds the adapter and
 * starts a fetch; updateData repeats the same query and swaps the result into the adapter.
 * Pull-to-refresh fetches again, saves the current time as last read and reloads the list.
 */
package com.oblatec.accgc.view.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.oblatec.accgc.R;
import com.oblatec.accgc.common.interfaces.Callback;
import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.common.utilities.Prefs;
import com.oblatec.accgc.data.Message;
import com.oblatec.accgc.networking.Api;
import com.oblatec.accgc.view.shared.BaseFragment;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;

public class InboxPublicFragment extends BaseFragment {

    @Override
    public MenuOption getMenu() {
        return MenuOption.inbox;
    }

    private InboxAdapter adapter;
    private RealmResults<Message> items;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Taken once when the fragment object is made, so the send-time cutoff stays fixed across
     * refreshes and later-dated messages stay hidden until a new fragment is created.
     */
    long time = System.currentTimeMillis()/1000;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] filters = new String[]{"all","public"};
        // Strictly less than the cutoff, sorted so the newest message comes first.
        items = Realm.getDefaultInstance().where(Message.class).lessThan("sendAt",time).in("list", filters).findAll().sort("sendAt", Sort.DESCENDING);
        // The adapter exists before any view, so onCreateView can attach it directly.
        adapter = new InboxAdapter(items, getActivity());
        updateData();
        Api.all(getContext(),Message.class, "");
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateData();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layoutView = getActivity().getLayoutInflater().inflate(R.layout.inbox_public_fragment, container, false);

        ListView myView = (ListView ) layoutView.findViewById(R.id.listView);
        myView.setAdapter(adapter);

        swipeContainer = (SwipeRefreshLayout) layoutView.findViewById(R.id.swiperefresh);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Api.all(getContext(), Message.class, "",new Callback() {
                    @Override
                    public void callback() {
                        // Saved before updateData, so the adapter marks only messages dated after
                        // this refresh.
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

    private void updateData(){
        String[] filters = new String[]{"all","public"};
        // A fresh query on each call; the adapter keeps its identity and only its data changes.
        RealmResults<Message> results = Realm.getDefaultInstance().where(Message.class).lessThan("sendAt",time).in("list", filters).findAll().sort("sendAt", Sort.DESCENDING);
        adapter.updateData(results);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The receiver is removed when the view goes, while the adapter lives on with the
        // fragment.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
    }


}
