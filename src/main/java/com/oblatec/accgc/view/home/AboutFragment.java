/*
 * Shows the about screen: one button opens the site address from resources in a viewer app, and an
 * email field lets the user join the newsletter through the current User. The address is checked
 * locally first; on the callback the field is cleared and a toast confirms the signup. Creating
 * the view also focuses the field with the keyboard shown and scrolls the host activity to the
 * top.
 */
package com.oblatec.accgc.view.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.oblatec.accgc.MainActivity;
import com.oblatec.accgc.R;
import com.oblatec.accgc.common.interfaces.Callback;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.common.utilities.WordUtils;
import com.oblatec.accgc.data.User;
import com.oblatec.accgc.view.shared.BaseFragment;

public class AboutFragment extends BaseFragment {

    /**
     * Read both by the signup click handler and by the newsletter callback.
     */
    EditText email;

    @Override
    public MenuOption getMenu() {
        return MenuOption.about;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = getActivity().getLayoutInflater().inflate(R.layout.about_fragment, container, false);

        email = (EditText) layoutView.findViewById(R.id.login_text);

        Button visitWebButton = (Button) layoutView.findViewById(R.id.button_ac_web);

        // Focus and keyboard come up as soon as the screen opens.
        requestFocus(email);
        visitWebButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.site_web);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        Button signupButton = (Button) layoutView.findViewById(R.id.newsletter_signup_button);

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty text is rejected before the validator is called; an invalid address stops
                // here and no request is made.
                if(email.getText().length() == 0 || !WordUtils.isValidEmail(email.getText().toString()) ){
                    Toast.makeText(getContext(), "Please use a valid email.", Toast.LENGTH_SHORT).show();
                    return;
                }

                User user = User.current(getContext());
                user.newsletter(getContext(), email.getText().toString(), new Callback() {
                    @Override
                    public void callback() {
                        email.setText("");
                        email.clearFocus();
                        // The field's context stays set if the user has left this screen meanwhile.
                        Toast.makeText(email.getContext(), "You have been added to the newsletter.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        ((MainActivity) getActivity()).scrollToTop();
        return layoutView;
    }

    private void requestFocus(View view) {
        // The keyboard mode is set only if focus was taken, and it stays set on the activity
        // window after this fragment is gone.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
