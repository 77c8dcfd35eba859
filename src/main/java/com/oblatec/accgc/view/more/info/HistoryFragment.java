/*
 * Shows the history page with a call footer that only VIP users see. onCreateView looks up the
 * footer views before setFooter uses them.
 */
package com.oblatec.accgc.view.more.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.oblatec.accgc.R;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.data.User;
import com.oblatec.accgc.view.shared.BaseFragment;

public class HistoryFragment extends BaseFragment {

    private TextView callTextView;
    private Button callFooterButton;

    public HistoryFragment() { }

    @Override
    public MenuOption getMenu() {
        return MenuOption.history;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View history = getActivity().getLayoutInflater().inflate(R.layout.history_fragment, container, false);

        callTextView = (TextView) history.findViewById(R.id.call_now_text);
        callFooterButton = (Button) history.findViewById(R.id.call_now);

        // Must follow the lookups above, since setFooter dereferences both footer fields.
        setFooter();

        return history;
    }

    public void setFooter(){
        User user = User.current(getContext());
        // Only VIP users keep the call text and button; for others both are GONE and take no
        // space.
        if(user.isVIP()){
            callTextView.setVisibility(View.VISIBLE);
            callFooterButton.setVisibility(View.VISIBLE);
        } else{
            callTextView.setVisibility(View.GONE);
            callFooterButton.setVisibility(View.GONE);
        }

        callFooterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number prefilled and leaves placing the
                // call to the user.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://18005550100"));
                startActivity(intent);
            }
        });
    }
}
