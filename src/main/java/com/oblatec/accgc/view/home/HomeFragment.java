/*
 * Builds the dashboard from locally stored data: a background URL from the first config (or the
 * last remembered one), the first stored weather record, and the events filtered by the user's VIP
 * status. updateData redraws all three when the view is created and on each event broadcast that
 * arrives once views exist. A separate weather fetch redraws only the weather when it completes.
 * The receiver is registered in onCreate and unregistered in onDestroy, so it outlives view
 * re-creation.
 */
package com.oblatec.accgc.view.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatec.accgc.R;
import com.oblatec.accgc.common.interfaces.Callback;
import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.common.utilities.Prefs;
import com.oblatec.accgc.data.ApiConfig;
import com.oblatec.accgc.data.Event;
import com.oblatec.accgc.data.User;
import com.oblatec.accgc.data.Weather;
import com.oblatec.accgc.networking.Api;
import com.oblatec.accgc.view.more.schedule.ScheduleListAdapter;
import com.oblatec.accgc.view.shared.BaseFragment;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

/**
 * Dashboard: the configured background image, the current weather and the upcoming events. It
 * reloads whenever an event broadcast arrives.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Kept so onDestroy can unregister this same instance; it is null after that.
     */
    private BroadcastReceiver receiver;
    ImageView backgroundImageView;
    ImageView weatherImageView;
    TextView temperatureTextView;
    TextView summaryTextView;
    ListView eventsListView;

    @Override
    public MenuOption getMenu() {
        return MenuOption.home;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.eventBroadcast);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast can arrive before onCreateView has found the views.
                if (eventsListView != null) {
                    updateData();
                }
            }
        };

        // Registered with the context here and paired with the unregister in onDestroy; without
        // that pairing Android reports a leaked receiver.
        getContext().registerReceiver
                (receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            // Clearing the field makes a repeated onDestroy skip unregisterReceiver, which throws
            // IllegalArgumentException for a receiver that is not registered.
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater inf = getActivity().getLayoutInflater();

        View rootView = inf.inflate(R.layout.home_fragment, container, false);

        backgroundImageView = (ImageView) rootView.findViewById(R.id.background_image_view);
        weatherImageView = (ImageView) rootView.findViewById(R.id.weather_image_view);
        temperatureTextView = (TextView) rootView.findViewById(R.id.temperature_text_view);
        summaryTextView = (TextView) rootView.findViewById(R.id.summary_text_view);
        eventsListView = (ListView) rootView.findViewById(R.id.listView);

        // Drawn from stored data first, so the screen fills before any network answer.
        updateData();

        // refreshAll does not fetch the weather, so the dashboard asks for it itself.
        Api.all(getContext(), Weather.class, "", new Callback() {
            @Override
            public void callback() {
                // The fragment may have been detached while the request ran.
                if (getContext() != null) {
                    showWeather();
                }
            }
        });

        refreshNavigation();

        return rootView;
    }

    private void updateData() {
        showBackground();
        showWeather();

        // The VIP flag chooses which events are listed and is also passed to the adapter. Each
        // call sets a new adapter instead of updating the old one.
        boolean isVip = User.current(getContext()).isVIP();
        eventsListView.setAdapter(new ScheduleListAdapter(getContext(), Event.getEventsForParameters(getContext(), isVip, false), isVip, false));
    }

    private void showBackground() {
        ApiConfig config = Realm.getDefaultInstance().where(ApiConfig.class).findFirst();
        // The remembered URL is the starting point; its default is an empty string.
        String url = Prefs.get(getContext(), Constant.lastBgUrl, "");
        // The last known image is remembered so it still shows before the config has loaded.
        if (config != null && config.getBackgroundImageUrl() != null && !config.getBackgroundImageUrl().isEmpty()) {
            url = config.getBackgroundImageUrl();
            Prefs.save(getContext(), Constant.lastBgUrl, url);
        }
        Log.d("HOME", "Background: " + url);
        // With an empty URL nothing is loaded, and the view keeps whatever it already shows.
        if (!url.isEmpty()) {
            Picasso.with(getContext()).load(url).fit().centerCrop().into(backgroundImageView);
        }
    }

    private void showWeather() {
        Weather weather = Realm.getDefaultInstance().where(Weather.class).findFirst();
        // With no stored weather yet, the three views keep their layout defaults until the fetch
        // callback calls this again.
        if (weather == null) {
            return;
        }
        weatherImageView.setImageResource(weather.imageIdForKind());
        // Math.round rounds to the nearest whole degree: 21.6 gives "22°" and 21.4 gives "21°".
        temperatureTextView.setText(Math.round(weather.getTemperature()) + "\u00B0");
        summaryTextView.setText(weather.getSummary());
    }

}
