/*
 * Shows three buttons, each swapping a new donation page into flContent of the fragment manager
 * that holds this hub. Each swap goes onto the back stack, so Back returns to the previous
 * content. The manager is captured in onCreateView, so loadFragment works only once the view
 * exists. The options menu is built from an empty top navigation layout.
 */
package com.oblatec.accgc.view.more.donate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.oblatec.accgc.R;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.view.shared.BaseFragment;

/**
 * Hub page. Each button opens one of the donation pages in place.
 */
public class DonateFragment extends BaseFragment {

    /**
     * Null until onCreateView runs.
     */
    FragmentManager fragmentManager;

    public DonateFragment() { }

    @Override
    public MenuOption getMenu() {
        return MenuOption.donate;
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View donate = getActivity().getLayoutInflater().inflate(R.layout.donate_fragment, container, false);

        // The manager this fragment was added to. Loaded pages replace flContent in it.
        fragmentManager = getFragmentManager();
        Button stowers = (Button) donate.findViewById(R.id.buttonStowers);
        Button warrior = (Button) donate.findViewById(R.id.buttonWarrior);
        Button pinFlag = (Button) donate.findViewById(R.id.buttonPinFlag);

        stowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new page object, so repeated taps can stack several back
                // entries.
                loadFragment(new StowersFragment());
            }
        });

        warrior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new WarriorFragment());
            }
        });

        pinFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new PinFlagFragment());
            }
        });

        refreshNavigation();
        return donate;
    }

    /**
     * All three pages share one back-stack name.
     */
    private void loadFragment(Fragment fragment) {
        fragmentManager.beginTransaction()
                .replace(R.id.flContent, fragment)
                .addToBackStack("donate_sub_fragment")
                .commit();

        // Runs the commit at once, so the new page is in place when the click handler returns
        // instead of on a later main-loop pass.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The empty menu is inflated before super, so this fragment adds no actions of its own to
        // the bar.
        inflater.inflate(R.menu.top_navigation_empty, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

}
