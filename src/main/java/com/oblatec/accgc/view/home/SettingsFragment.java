/*
 * Builds the settings screen from three parts: a login/logout button whose label follows the
 * current user's VIP status, a fixed version label, and three toggles that add or remove push
 * notification tags. Logging out happens in place. Logging in opens LoginActivity and relies on
 * onResume to refresh the labels on return. Each toggle maps to one tag name passed through
 * Notif.tagValue, and its starting state is read from the push manager's current tags.
 */
package com.oblatec.accgc.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.oblatec.accgc.LoginActivity;
import com.oblatec.accgc.R;
import com.oblatec.accgc.common.interfaces.Callback;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.common.utilities.Notif;
import com.oblatec.accgc.data.User;
import com.oblatec.accgc.networking.Api;
import com.oblatec.accgc.view.shared.BaseFragment;
import com.urbanairship.UAirship;

public class SettingsFragment extends BaseFragment {

    /**
     * Captured in onCreateView so loadFragment can run a transaction later without looking the
     * manager up again.
     */
    FragmentManager fragmentManager;

    @Override
    public MenuOption getMenu() { return MenuOption.settings; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = getActivity().getLayoutInflater().inflate(R.layout.settings_fragment, container,
                false);

        fragmentManager = getFragmentManager();

        aboutText = (TextView) rootView.findViewById(R.id.about_text_view);
        loginButton = (Button) rootView.findViewById(R.id.login_button);

        TextView versionText = (TextView) rootView.findViewById(R.id.version_text_view);
        // A fixed literal, so it changes only when this line is edited.
        versionText.setText("Version: 3.0.2 \u2014 20");

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VIP status decides the action: a VIP user is logged out, and anyone else is sent
                // to the login screen.
                if (User.current(getContext()).isVIP()) {
                    User.current(getContext()).logout(getContext(), new Callback() {
                        @Override
                        public void callback() {
                            Api.refreshAll(getContext());
                        }
                    });

                    // The labels are reset here rather than inside the logout callback, so they
                    // change whether or not that callback has run yet.
                    aboutText.setText("");
                    loginButton.setText("Attendee Log In");
                } else {
                    // No result is awaited. When LoginActivity finishes, onResume rereads the user
                    // and updates both labels.
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(loginIntent);
                }
            }
        });

        // SET CHECKED BOXES ABOUT NOTIFICATIONS ACCORDINGLY
        ToggleButton newsCheck = (ToggleButton) rootView.findViewById(R.id.news_check);
        // Each toggle adds its tag when checked and removes it when unchecked, applying the change
        // at once.
        newsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    UAirship.shared().getPushManager().editTags().addTag(Notif.tagValue(getContext(), "news")).apply();
                } else {
                    UAirship.shared().getPushManager().editTags().removeTag(Notif.tagValue(getContext(), "news")).apply();
                }
            }
        });

        ToggleButton locationCheck = (ToggleButton) rootView.findViewById(R.id.location_check);
        locationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    UAirship.shared().getPushManager().editTags().addTag(Notif.tagValue(getContext(), "location")).apply();
                } else {
                    UAirship.shared().getPushManager().editTags().removeTag(Notif.tagValue(getContext(), "location")).apply();
                }
            }
        });

        ToggleButton watchCheck = (ToggleButton) rootView.findViewById(R.id.watch_check);
        watchCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    UAirship.shared().getPushManager().editTags().addTag(Notif.tagValue(getContext(), "watch")).apply();
                } else {
                    UAirship.shared().getPushManager().editTags().removeTag(Notif.tagValue(getContext(), "watch")).apply();
                }
            }
        });

        // Listeners are attached before these calls, so any toggle whose stored state differs from
        // the layout's starting state fires its listener. That listener adds or removes the same
        // tag just found, which leaves the tag set unchanged.
        newsCheck.setChecked(UAirship.shared().getPushManager().getTags().contains(Notif.tagValue(getContext(), "news")));
        locationCheck.setChecked(UAirship.shared().getPushManager().getTags().contains(Notif.tagValue(getContext(), "location")));
        watchCheck.setChecked(UAirship.shared().getPushManager().getTags().contains(Notif.tagValue(getContext(), "watch")));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after onCreateView, so aboutText and loginButton are already bound. Rechecking here
        // keeps them correct after returning from LoginActivity or from another screen.
        if (User.current(getContext()).isVIP()) {
            aboutText.setText("Currently logged on as " + User.current(getContext()).getName());
            loginButton.setText("Log Out");
        } else {
            aboutText.setText("");
            loginButton.setText("Attendee Log In");
        }
    }

    // Load the given fragment into the main content
    private void loadFragment (Fragment fragment) {
        // Replaces whatever is in flContent and pushes the change under one named back stack
        // entry, so Back returns to this screen.
        fragmentManager.beginTransaction().replace(R.id.flContent, fragment).addToBackStack("settings_sub_fragment").commit();
    }

    /**
     * Bound in onCreateView and reused by the click listener and by onResume.
     */
    TextView aboutText;
    Button loginButton;

}
