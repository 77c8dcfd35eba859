/*
 * Shows one schedule event in full: name, day, time, HTML description and any personal HTML
 * details stored for the current user. onCreate reads the event id from the arguments and loads
 * the Event from the default Realm, and onCreateView merges it with the user's UserEvent, whose
 * own start time replaces the event's when set. Building the view records a last-viewed time on
 * the UserEvent, and VIP users get a footer for calling.
 */
package com.oblatec.accgc.view.more.schedule;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.oblatec.accgc.R;
import com.oblatec.accgc.common.utilities.Common;
import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.data.Event;
import com.oblatec.accgc.data.User;
import com.oblatec.accgc.data.UserEvent;
import com.oblatec.accgc.view.shared.BaseFragment;

import io.realm.Realm;

import java.util.Date;

public class ScheduleDetailFragment extends BaseFragment {

    Event event;
    private TextView callTextView;

    private Button callFooterButton;

    @Override
    public MenuOption getMenu() {
        return MenuOption.scheduleDetails;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Callers pass the id under different keys; "Sched_To_Detail" is what ScheduleListAdapter
        // uses, and "Main_To_Detail" is read only when that key is absent.
        String eventId = args.getString("Sched_To_Detail");
        if (eventId == null && args.getString("Main_To_Detail") != null) eventId = args.getString("Main_To_Detail");
        // Takes the first Event with a matching id; the id must exist, since the next line reads
        // from the result.
        event = Realm.getDefaultInstance().where(Event.class).equalTo("id", eventId).findFirst();
        Common.trackEvent(getContext(), "event_detail", event.getId(), event.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater inf = getActivity().getLayoutInflater();

        View rootView = inf.inflate(R.layout.schedule_detail_fragment, container, false);

        TextView eventTextView = (TextView) rootView.findViewById(R.id.event_text_view);
        TextView dateTextView = (TextView) rootView.findViewById(R.id.date_text_view);
        TextView timeTextView = (TextView) rootView.findViewById(R.id.time_text_view);
        TextView personalDetailsTextView = (TextView) rootView.findViewById(R.id.personal_details_text);
        TextView otherDetailsTextView = (TextView) rootView.findViewById(R.id.other_details_text);
        TextView personalDetailsLabel = (TextView) rootView.findViewById(R.id.personal_details_label);
        callTextView = (TextView) rootView.findViewById(R.id.call_now_text);
        callFooterButton = (Button) rootView.findViewById(R.id.call_now);

        UserEvent userEvent = UserEvent.get(getContext(), event);

        eventTextView.setText(event.getName());
        dateTextView.setText(Constant.fullDayFormat.format(event.getStartAt()).toUpperCase());
        // UserEvent start times are in seconds, hence the multiply to milliseconds; zero or below
        // means the user has no own start and the event's start is used instead.
        Date startDate = new Date(userEvent.getStartAt() * 1000);
        String startDateText = Constant.basicTimeFormat.format(userEvent.getStartAt() > 0 ? startDate : event.getStartAt());
        // A start-to-end range is shown only when the event has an end, the user's details are
        // present but empty, and the user has no own start; otherwise only the start time.
        // Example: an event from 9:00 to 11:00 with details "" and user start 0 shows the range,
        // while the same event with a user start set shows just that start.
        String timeText = (event.getEndAt() != null) && (userEvent.getDetails() != null && userEvent.getDetails().isEmpty()) && (userEvent.getStartAt() <= 0) ? startDateText + " - " + Constant.basicTimeFormat.format(event.getEndAt()) : startDateText;
        timeTextView.setText(timeText.toLowerCase());
        // A user start of -1 on the event named "Departure" blanks the time line entirely.
        if (event.getName().equals("Departure") && userEvent.getStartAt() == -1) {
            timeTextView.setText("");
        }
        otherDetailsTextView.setText(Html.fromHtml(event.getAbout()));
        otherDetailsTextView.setMovementMethod(LinkMovementMethod.getInstance());


        // Makes links inside the HTML details respond to taps, the same as for the description
        // above.
        personalDetailsTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // Runs each time the view is built, including when the page is shown again from the back
        // stack.
        userEvent.updateLastViewedAt(getContext());


        if (userEvent.getDetails() != null && !userEvent.getDetails().isEmpty()) {
            personalDetailsLabel.setVisibility(View.VISIBLE);
            personalDetailsTextView.setVisibility(View.VISIBLE);

            personalDetailsTextView.setText(Html.fromHtml(userEvent.getDetails()));
        } else {
            personalDetailsLabel.setVisibility(View.GONE);
            personalDetailsTextView.setVisibility(View.GONE);
        }
        setFooter();
        return rootView;
    }
    
    /**
     * Shows the call text and button only to VIP users; the listener is attached either way but
     * can only fire while the button is visible. ACTION_DIAL opens the dialer with the number
     * filled in rather than placing the call, so no call permission is needed.
     */
    public void setFooter() {
        User user = User.current(getContext());
        if (user.isVIP()) {
            callTextView.setVisibility(View.VISIBLE);
            callFooterButton.setVisibility(View.VISIBLE);
        } else {
            callTextView.setVisibility(View.GONE);
            callFooterButton.setVisibility(View.GONE);
        }
        callFooterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://18005550199"));
                startActivity(intent);
            }
        });
    }


}
