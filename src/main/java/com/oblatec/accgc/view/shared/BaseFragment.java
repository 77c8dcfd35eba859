/*
 * Base for screens that label the host toolbar and record a view event once created. Subclasses
 * override getMenu; onCreate pushes that option's title and subtitle to the toolbar, then tracks
 * its name.
 */
package com.oblatec.accgc.view.shared;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.oblatec.accgc.MainActivity;
import com.oblatec.accgc.common.utilities.Common;
import com.oblatec.accgc.common.utilities.MenuOption;

public abstract class BaseFragment extends Fragment {

    /**
     * Default entry; subclasses return their own to change the toolbar text and tracked view name.
     */
    public MenuOption getMenu() {
        return MenuOption.base;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        refreshNavigation();

        Common.trackView(getContext(), getMenu().toString());
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Needs the host to be MainActivity, since every step casts to it; returns unchanged if
     * detached. Blanks the action bar's own title, leaving the text to toolbarTitle.
     */
    public void refreshNavigation() {
        MenuOption menuOption = getMenu();

        if(this.getActivity() == null) {
            return;
        }

        if(((MainActivity)this.getActivity()).toolbarTitle != null)
            ((MainActivity)this.getActivity()).toolbarTitle.setText(menuOption.title());
        if(((MainActivity)this.getActivity()).toolbarSubTitle != null)
            ((MainActivity)this.getActivity()).toolbarSubTitle.setText(menuOption.subtitle());

        if(((MainActivity)this.getActivity()).getSupportActionBar() != null)
            ((MainActivity)this.getActivity()).getSupportActionBar().setTitle("");
    }
}
