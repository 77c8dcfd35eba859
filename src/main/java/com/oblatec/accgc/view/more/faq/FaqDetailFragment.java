/*
 * Looks up one stored help entry by the id passed in the arguments under "Main_To_Detail" and
 * renders it. The lookup happens once in onCreate, so onCreateView shows the entry found then. The
 * photo view starts hidden and is shown only for an entry with a non-empty photo URL.
 */
package com.oblatec.accgc.view.more.faq;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatec.accgc.R;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.data.Help;
import com.oblatec.accgc.view.shared.BaseFragment;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

/**
 * One FAQ entry: the question, the HTML answer with working links, and its photo when it has one.
 */
public class FaqDetailFragment extends BaseFragment {

    Help help;

    @Override
    public MenuOption getMenu() {
        return MenuOption.faqDetail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the id is null and the query runs with it as is; the null check in
        // onCreateView covers the no-match case.
        String helpId = getArguments() != null ? getArguments().getString("Main_To_Detail") : null;
        help = Realm.getDefaultInstance().where(Help.class).equalTo("id", helpId).findFirst();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater inf = getActivity().getLayoutInflater();
        View rootView = inf.inflate(R.layout.faq_detail_fragment, container, false);

        TextView questionTextView = (TextView) rootView.findViewById(R.id.question_text_view);
        TextView answerTextView = (TextView) rootView.findViewById(R.id.answer_text_view);
        ImageView photoImageView = (ImageView) rootView.findViewById(R.id.photo_image_view);

        // Hidden first, so a missing entry or one without a photo leaves no empty image area.
        photoImageView.setVisibility(View.GONE);
        // An unknown id (e.g. from a stale link) leaves the page empty.
        if (help == null) {
            return rootView;
        }

        questionTextView.setText(help.getQuestion());
        // fromHtml turns the answer's markup into styled spans. LinkMovementMethod makes the link
        // spans respond to taps; without it they would show but not react.
        answerTextView.setText(Html.fromHtml(help.getAnswer()));
        answerTextView.setMovementMethod(LinkMovementMethod.getInstance());

        if (help.getPhotoUrl() != null && !help.getPhotoUrl().isEmpty()) {
            photoImageView.setVisibility(View.VISIBLE);
            // Picasso loads the image off the main thread and sets it into the view when it
            // arrives.
            Picasso.with(getContext()).load(help.getPhotoUrl()).into(photoImageView);
        }

        return rootView;
    }

}
