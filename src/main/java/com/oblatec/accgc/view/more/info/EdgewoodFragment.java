/*
 * Shows a page with a button that opens a website in an external app, a button that swaps in the
 * hole-info page, and a call footer shown only to VIP users. onCreateView wires the buttons,
 * stores the footer views, and then calls setFooter, which needs those views already looked up.
 * Page swaps go through the activity's fragment manager and are added to the back stack.
 */
package com.oblatec.accgc.view.more.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.oblatec.accgc.R;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.data.User;
import com.oblatec.accgc.view.shared.BaseFragment;

public class EdgewoodFragment extends BaseFragment {

    FragmentManager fragmentManager;
    private TextView callTextView;
    private Button callFooterButton;

    public EdgewoodFragment() { }

    @Override
    public MenuOption getMenu() {
        return MenuOption.edgewood;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View edgewood = getActivity().getLayoutInflater().inflate(R.layout.edgewood_fragment, container, false);

        // The activity's support manager owns the flContent container, so replacing into it swaps
        // this whole page out.
        fragmentManager = getActivity().getSupportFragmentManager();

        Button website = (Button)edgewood.findViewById(R.id.buttonEdgewoodWebsite);
        website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with the URL from a string resource lets the system pick a browser
                // or another app to show it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.edgewood_web)));
                getContext().startActivity(i);
            }
        });

        Button info = (Button)edgewood.findViewById(R.id.buttonHoleInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open golf hole info
                loadFragment(new HoleFragment());
            }
        });

        callTextView = (TextView) edgewood.findViewById(R.id.call_now_text);
        callFooterButton = (Button) edgewood.findViewById(R.id.call_now);

        // Must follow the two lookups above, since setFooter dereferences both fields.
        setFooter();

        return edgewood;
    }

    public void setFooter(){
        // VIP users see the call text and button; for everyone else both are GONE, which also
        // frees their layout space.
        User user = User.current(getContext());
        if(user.isVIP()){
            callTextView.setVisibility(View.VISIBLE);
            callFooterButton.setVisibility(View.VISIBLE);
        } else{
            callTextView.setVisibility(View.GONE);
            callFooterButton.setVisibility(View.GONE);
        }

        // The listener is attached in both cases; while the button is GONE it cannot be tapped.
        callFooterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://18005550100"));
                startActivity(intent);
            }
        });
    }

    private void loadFragment(Fragment fragment) {
        // Adding the transaction to the back stack makes Back return to this page instead of
        // leaving the activity.
        fragmentManager.beginTransaction()
                .replace(R.id.flContent, fragment)
                .addToBackStack("donate_sub_fragment")
                .commit();

        // Runs the commit at once rather than on a later main-thread pass, so the new page is in
        // place when this returns.
        fragmentManager.executePendingTransactions();
    }

}
