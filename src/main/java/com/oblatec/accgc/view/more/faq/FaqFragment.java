/*
 * Builds the visible FAQ list from all stored help entries sorted by sortOrder. It fills two
 * parallel lists, helps for the entries and questions for the shown texts, so a tapped row's
 * position indexes the matching entry. A tap passes that entry's id to a new detail page, which is
 * swapped into flContent of this fragment's manager with a back-stack entry.
 */
package com.oblatec.accgc.view.more.faq;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.oblatec.accgc.R;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.data.Help;
import com.oblatec.accgc.data.User;
import com.oblatec.accgc.view.shared.BaseFragment;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * FAQ list by sortOrder. Everyone sees the general entries; VIP users also see the VIP entries for
 * their registration type. A tap opens the entry's detail page.
 */
public class FaqFragment extends BaseFragment {

    FragmentManager fragmentManager;
    /**
     * Rebuilt on each onCreateView; it must stay in step with the list given to the adapter, or
     * taps would open the wrong entry.
     */
    private List<Help> helps = new ArrayList<Help>();

    @Override
    public MenuOption getMenu() {
        return MenuOption.faq;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater inf = getActivity().getLayoutInflater();
        View rootView = inf.inflate(R.layout.faq_fragment, container, false);

        fragmentManager = getFragmentManager();

        User user = User.current(getContext());
        boolean isVip = user.isVIP();
        List<String> questions = new ArrayList<String>();
        helps = new ArrayList<Help>();
        // Ascending order puts the lowest sortOrder first: 1, 2, 10.
        for (Help help : Realm.getDefaultInstance().where(Help.class).findAll().sort("sortOrder", Sort.ASCENDING)) {
            // A VIP entry shows only when its comma-separated types name the user's type.
            boolean vipMatch = isVip && help.isVIP() && help.getRegistrationTypes() != null
                    && help.getRegistrationTypes().toLowerCase().contains(user.getRegistrationType().toLowerCase());
            // General entries always pass, even ones also marked VIP. The VIP test is a
            // case-insensitive substring check: types "Player,Sponsor" match the user type
            // "sponsor", and they would match "Spon" as well.
            if (help.isGeneral() || vipMatch) {
                helps.add(help);
                questions.add(help.getQuestion());
            }
        }

        ListView listView = (ListView) rootView.findViewById(R.id.listView);
        // Each row inflates faq_cell, and ArrayAdapter writes the question string into its
        // question_text_view.
        listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.faq_cell, R.id.question_text_view, questions));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is safe to use as an index because helps and questions grow together in
                // the loop above.
                Bundle args = new Bundle();
                // FaqDetailFragment reads the id under the same key the links use.
                args.putString("Main_To_Detail", helps.get(position).getId());
                FaqDetailFragment faqDetailFragment = new FaqDetailFragment();
                faqDetailFragment.setArguments(args);
                loadFragment(faqDetailFragment);
            }
        });

        refreshNavigation();

        return rootView;
    }

    private void loadFragment(Fragment fragment) {
        fragmentManager.beginTransaction()
                .replace(R.id.flContent, fragment)
                .addToBackStack("faq_sub_fragment")
                .commit();

        // Executes the commit at once, so the detail page is showing when the tap handler returns.
        fragmentManager.executePendingTransactions();
    }

}
