/*
 * Shows a fixed page opened from the donate hub, and reports MenuOption.stowers as its menu. Its
 * button turns a URL string resource into a view intent, and the system opens the page in whatever
 * app handles it.
 */
package com.oblatec.accgc.view.more.donate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.oblatec.accgc.R;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.view.shared.BaseFragment;

/**
 * Static page about the Stowers Institute. Its button opens the donation page in the browser.
 */
public class StowersFragment extends BaseFragment {

    public StowersFragment() { }

    @Override
    public MenuOption getMenu() {
        return MenuOption.stowers;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View page = getActivity().getLayoutInflater().inflate(R.layout.stowers_fragment, container, false);

        Button donateButton = (Button) page.findViewById(R.id.donate_button);
        donateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getString runs at tap time and needs the fragment to be attached to its
                // activity.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.stowers_web)));
                // Started from the host activity's context, so it joins that task without extra
                // flags.
                getContext().startActivity(i);
            }
        });

        return page;
    }

}
