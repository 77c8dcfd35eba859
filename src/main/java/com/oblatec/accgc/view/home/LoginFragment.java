/*
 * Shows an email field and two buttons: one validates the address and logs the current user in,
 * and the other just leaves the screen. On a successful login, the callback reloads data through
 * Api and records that notifications are set up. It then replaces the push tags with the set that
 * Notif.publicToVIP returns, logs an analytics event and backs out of the hosting activity.
 */
package com.oblatec.accgc.view.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.oblatec.accgc.R;
import com.oblatec.accgc.common.interfaces.Callback;
import com.oblatec.accgc.common.utilities.Common;
import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.common.utilities.Notif;
import com.oblatec.accgc.common.utilities.Prefs;
import com.oblatec.accgc.common.utilities.WordUtils;
import com.oblatec.accgc.data.User;
import com.oblatec.accgc.data.UserEvent;
import com.oblatec.accgc.networking.Api;
import com.urbanairship.UAirship;

import java.util.Set;

public class LoginFragment extends Fragment {

    /**
     * Kept as a field so the click listener reads the typed text when the button is pressed, not
     * when the view is built.
     */
    EditText email;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = getActivity().getLayoutInflater().inflate(R.layout.login_fragment, container,
                false);

        email = (EditText) rootView.findViewById(R.id.login_text);

        Button loginButton = (Button) rootView.findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length check catches an empty field before WordUtils.isValidEmail sees it.
                // Any failure only shows a toast and keeps the user on this screen.
                if (email.getText().length() == 0 || !WordUtils.isValidEmail(email.getText().toString())) {
                    Toast.makeText(getContext(), "Please use a valid email.", Toast.LENGTH_SHORT).show();
                } else {
                    final User currentUser = User.current(getContext());
                    currentUser.login(getContext(), email.getText().toString(), new Callback() {
                        @Override
                        public void callback() {
                            Api.all(getContext(), UserEvent.class, "");
                            Api.refreshAll(getContext());

                            Toast.makeText(getContext(), "You have logged in successfully.", Toast.LENGTH_SHORT).show();

                            Prefs.save(getContext(), Constant.appHasNotifs, true);
                            Prefs.save(getContext(), Constant.appVersionCode, 20);

                            // Update notification filtering
                            Set<String> tags = Notif.publicToVIP(getContext());
                            // The clear is applied on its own before the add, so tags from before
                            // the login are dropped and the push manager ends with the set just
                            // computed.
                            UAirship.shared().getPushManager().editTags().clear().apply();
                            UAirship.shared().getPushManager().editTags().addTags(tags).apply();

                            // Track the event
                            Common.trackEvent(getContext(), "logged_in", currentUser.getId(), currentUser.getName());

                            // Leaves the screen the same way the skip button does, returning to
                            // whatever was underneath.
                            getActivity().onBackPressed();
                        }
                    });
                }
            }
        });

        Button noLoginButton = (Button) rootView.findViewById(R.id.no_login_button);
        noLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return rootView;
    }
}
