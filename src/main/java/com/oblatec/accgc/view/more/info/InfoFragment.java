/*
 * Hub page: buttons swap in the history, Edgewood or hole-info page inside the content container,
 * while the website, social and hashtag buttons hand URLs from string resources to external apps.
 * A call footer appears only for VIP users. onCreateView looks up every view, attaches listeners,
 * calls refreshNavigation, and then calls setFooter, which relies on the footer fields set
 * earlier. Sub-pages are added to the back stack, so Back returns here.
 */
package com.oblatec.accgc.view.more.info;

import android.content.Intent;
import android.net.Uri;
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
import android.widget.TextView;

import com.oblatec.accgc.R;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.data.User;
import com.oblatec.accgc.view.shared.BaseFragment;

public class InfoFragment extends BaseFragment {

    FragmentManager fragmentManager;
    Button myButton;
    private TextView callTextView;
    private Button callFooterButton;

    public InfoFragment() { }

    @Override
    public MenuOption getMenu() {
        return MenuOption.info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View info = getActivity().getLayoutInflater().inflate(R.layout.info_fragment, container, false);

        // The manager holding this fragment, so replacing flContent through it swaps this page out
        // for the chosen sub-page.
        fragmentManager = getFragmentManager();
        Button history = (Button)info.findViewById(R.id.buttonAboutHistory);
        Button edgewood = (Button)info.findViewById(R.id.buttonAboutEdgewood);
        Button hole = (Button)info.findViewById(R.id.buttonHoleInfo);
        Button aboutWebsite = (Button)info.findViewById(R.id.buttonAboutWebsite);
        callTextView = (TextView) info.findViewById(R.id.call_now_text);
        callFooterButton = (Button) info.findViewById(R.id.call_now);

        // Each click builds a fresh fragment, so a sub-page never reuses state from an earlier
        // visit.
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new HistoryFragment());
            }
        });

        edgewood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new EdgewoodFragment());
            }
        });

        hole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new HoleFragment());
            }
        });

        aboutWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target URL lives in a string resource and can be changed without touching
                // this code.
                String url = getString(R.string.site_web);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        // initialize widgets
        Button buttonFacebook = (Button)info.findViewById(R.id.buttonFacebook);
        Button buttonTwitter = (Button)info.findViewById(R.id.buttonTwitter);
        Button buttonInstagram = (Button)info.findViewById(R.id.buttonInstagram);
        Button buttonYoutube = (Button)info.findViewById(R.id.buttonYoutube);
        Button buttonHashTag = (Button)info.findViewById(R.id.buttonHashtag);

        // buttonFacebook
        buttonFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each social button follows the same pattern: a string resource URL in an
                // ACTION_VIEW intent, so the system picks a matching app or browser.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_web)));
                getContext().startActivity(i);
            }
        });

        buttonTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.twitter_web)));
                getContext().startActivity(i);
            }
        });

        buttonInstagram.setOnClickListener(new View.OnClickListener() {
        @Override
            public void onClick(View v) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.instagram_web)));
                getContext().startActivity(i);
            }
        });

        buttonYoutube.setOnClickListener(new View.OnClickListener() {
        @Override
            public void onClick(View v) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.youtube_web)));
                getContext().startActivity(i);
            }
        });

        buttonHashTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hashtag button opens a search URL from resources rather than a profile page.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.twitter_search_web)));
                getContext().startActivity(i);
            }
        });

        refreshNavigation();
        // Must run after the footer lookups above, since setFooter dereferences both fields.
        setFooter();
        return info;
    }


    private void loadFragment(Fragment fragment) {
        // Replacing and adding to the back stack makes Back pop the sub-page and restore this hub.
        fragmentManager.beginTransaction()
                .replace(R.id.flContent, fragment)
                .addToBackStack("donate_sub_fragment")
                .commit();

        // Forces the commit to run now rather than on a later main-thread pass.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates this page's own menu resource before handing off to the base class.
        inflater.inflate(R.menu.top_navigation_empty, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void setFooter(){
        User user = User.current(getContext());
        // Only VIP users see the call footer; for everyone else both views are GONE and take no
        // layout space.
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
                // ACTION_DIAL only prefills the dialer, so the user still confirms the call and no
                // call permission is required.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://18005550100"));
                startActivity(intent);
            }
        });
    }

}
