/*
 * Adapts a list of Event rows to schedule cells, each showing a time and name, with a day header
 * above the first event of each day. The class has two modes. Built with a ready list, it acts as
 * a plain list with no headers and no reloading. Built without one, it loads events itself and
 * recomputes day headers and the first upcoming day on every updateData. A row's time is the
 * user's own start from UserEvent when set, else the event's, and that time decides whether the
 * row is greyed as past; VIP rows open ScheduleDetailFragment when tapped.
 */
package com.oblatec.accgc.view.more.schedule;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatec.accgc.MainActivity;
import com.oblatec.accgc.R;
import com.oblatec.accgc.common.utilities.Common;
import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.data.Event;
import com.oblatec.accgc.data.UserEvent;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleListAdapter extends BaseAdapter {

    private List<Event> events;
    private Context context;
    boolean showingAll = true;
    boolean isVip = false;
    boolean isHomefragment = false;
    /**
     * Positions of rows that open a new day; filled only in loading mode by
     * getHeaderIndicesAndSoonestIndex.
     */
    private List<Integer> headerIndices = new ArrayList<Integer>();
    /**
     * Position of the header row for the day of the first upcoming event, or -1 if none;
     * ScheduleFragment scrolls the list to it.
     */
    int soonestIndex = -1;

    Realm realm;

    /**
     * Supplied-list mode: the list is used as given and isHomefragment is true, so updateData
     * never reloads it and getView draws no headers.
     */
    public ScheduleListAdapter(Context context, List<Event> events, boolean isVip, boolean showAll) {
        this.context = context;
        isHomefragment = true;
        realm = Realm.getDefaultInstance();
        this.events = events;
        this.isVip = isVip;
        showingAll = showAll;
    }

    /**
     * Loading mode: updateData runs at once, so events, headers and soonestIndex are ready before
     * the adapter is set on a list.
     */
    public ScheduleListAdapter(Context context, boolean isVip, boolean showAll) {
        this.context = context;
        realm = Realm.getDefaultInstance();
        this.isVip = isVip;
        showingAll = showAll;
        updateData();
    }

    @Override
    public boolean isEmpty() {
        return events.size() == 0;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * In supplied-list mode it only redraws, having no query to rerun; in loading mode it
     * refetches for the VIP and show-all flags and recomputes headers before notifying, so getView
     * never pairs new rows with old headers.
     */
    public void updateData() {

        if (isHomefragment) {
            notifyDataSetChanged();
            return;
        }

        events = Event.getEventsForParameters(context, isVip, showingAll);

        soonestIndex = getHeaderIndicesAndSoonestIndex();

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.event_cell, null);
        }

        final Event curEvent = events.get(position);
        final UserEvent userEvent = UserEvent.get(context, curEvent);
        Date eventDate;

        // The UserEvent start is in seconds and counts only when above zero; otherwise the event's
        // own start Date is used.
        if (userEvent.getStartAt() > 0) {
            eventDate = new Date(userEvent.getStartAt() * 1000);
        } else {
            eventDate = curEvent.getStartAt();
        }

        TextView headerTextView = (TextView) view.findViewById(R.id.event_header_text_view);
        final RelativeLayout wrapperView = (RelativeLayout) view.findViewById(R.id.wrapper_view);

        // Views are recycled, so each branch sets header visibility, margins and padding itself
        // instead of relying on the layout's defaults.
        if (!isHomefragment) {
            if (headerIndices.contains(position)) {

                headerTextView.setVisibility(View.VISIBLE);
                // The first header gets only a bottom margin so the list starts flush at the top;
                // later headers also get a top margin to separate days, both 10dp converted to
                // pixels.
                if (position == 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    int vertSpacing = (int) (Common.convertDpToPixel(10, context));
                    params.setMargins(0, 0, 0, vertSpacing);
                    headerTextView.setLayoutParams(params);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    int vertSpacing = (int) (Common.convertDpToPixel(10, context));
                    params.setMargins(0, vertSpacing, 0, vertSpacing);
                    headerTextView.setLayoutParams(params);
                }
                // The day the rows are grouped by, not a user start that may fall on another day.
                headerTextView.setText(Constant.basicFullDayFormat.format(curEvent.getStartAt()));
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                headerTextView.setLayoutParams(params);
                headerTextView.setVisibility(View.GONE);
            }

            // The last row gets 50dp of bottom padding, and every other row is reset to zero so a
            // recycled last-row view does not keep it.
            if (position == events.size() - 1) {
                int bottomPadding = (int)Common.convertDpToPixel((50), context);
                view.setPadding(0, 0, 0, bottomPadding);
            } else {
                view.setPadding(0, 0, 0, 0);
            }
        } else {
            // Supplied-list mode: no header and zero margins, applied to the wrapper as well.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            headerTextView.setLayoutParams(params);
            headerTextView.setVisibility(View.GONE);
            wrapperView.setLayoutParams(params);
        }
        // Only VIP rows get a listener that opens the event's details, passing its id under the
        // key ScheduleDetailFragment reads first; the transaction joins the back stack so Back
        // returns to the list.
        if (isVip) view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle args = new Bundle();
                args.putString("Sched_To_Detail", curEvent.getId());

                ScheduleDetailFragment scheduleDetailFragment = new ScheduleDetailFragment();
                scheduleDetailFragment.setArguments(args);
                // Requires the adapter's context to be MainActivity, whose flContent container
                // receives the detail page.
                FragmentTransaction ft = ((MainActivity)context).getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.flContent, scheduleDetailFragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        View timeView = view.findViewById(R.id.cell_time_view);
        TextView timeTextView = (TextView) view.findViewById(R.id.time_text_view);
        TextView ampmTextView = (TextView) view.findViewById(R.id.ampm_text_view);
        TextView detailsTextView = (TextView) view.findViewById(R.id.event_detail_text_view);
        final ImageButton detailButton = (ImageButton) view.findViewById(R.id.event_detail_image_button);

        timeTextView.setText(Constant.basicHourFormat.format(eventDate));
        ampmTextView.setText(Constant.ampmFormat.format(eventDate));
        detailsTextView.setText(curEvent.getName());


        RelativeLayout addedButton = (RelativeLayout) view.findViewById(R.id.added_button);
        ImageView addedImageButton = (ImageView) view.findViewById(R.id.event_added_image_button);

        if (!isVip) {
            detailButton.setVisibility(View.GONE);
            addedButton.setVisibility(View.GONE);
        }

        detailButton.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_next));
        // The added marker shows only for VIP users in show-all mode on events whose UserEvent
        // reports isAdminAdded, so non-VIP rows stay hidden here too.
        addedButton.setVisibility(showingAll && isVip && userEvent.isAdminAdded() ? View.VISIBLE : View.GONE);

        // Events that started more than five hours ago are shown as past.
        if (eventDate.getTime() / 1000 < new Date().getTime() / 1000 - 18000L) {
            // Past rows use flat greys; the upcoming branch restores the rounded drawables, needed
            // because a recycled view may have been greyed before.
            timeView.setBackground(new ColorDrawable(context.getResources().getColor(R.color.eventDisabledGrey)));
            wrapperView.setBackgroundColor(context.getResources().getColor(R.color.eventDisabledGreySecondary));
            detailsTextView.setTextColor(context.getResources().getColor(R.color.eventDisabledText));
            detailButton.setImageDrawable(context.getResources().getDrawable(R.drawable.disabled_next));
            addedImageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.disabled_added));
        } else {
            timeView.setBackground(context.getResources().getDrawable(R.drawable.round_event_drawable));
            wrapperView.setBackground(context.getResources().getDrawable(R.drawable.round_cell));
            detailsTextView.setTextColor(context.getResources().getColor(R.color.appGreyDark));
            detailButton.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_next));
            addedImageButton.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_added));
        }

        return view;
    }

    /**
     * Walks events in order, marking a header wherever the formatted day of an event's start
     * changes, and returns the header position of the day holding the first upcoming event, not
     * that event's own position. Example: events Fri 9:00, Fri 17:00 and Sat 8:00, checked at Fri
     * 23:00, put headers at 0 and 2; the cut-off is Fri 18:00, so only Sat 8:00 is upcoming and 2
     * is returned.
     */
    private int getHeaderIndicesAndSoonestIndex() {

        int soonestIndex = -1;
        headerIndices = new ArrayList<Integer>();
        String currentHeaderName = "";
        for (int i = 0; i < events.size(); i++) {
            Event event = events.get(i);
            // Headers group by the event's own start, while the upcoming check below uses the
            // user's start when set.
            String headerName = Constant.basicFullDayFormat.format(event.getStartAt());
            if (!headerName.equals(currentHeaderName)) {
                headerIndices.add(i);
                currentHeaderName = headerName;
            }

            UserEvent userEvent = UserEvent.get(context, event);
            long startTime = (userEvent.getStartAt() > 0) ? userEvent.getStartAt() : event.getStartAtLong();


            // Uses the same five-hour cut-off, in seconds, as the grey shading in getView; once
            // soonestIndex is set, later events no longer change it.
            if (soonestIndex == -1 && startTime > new Date().getTime() / 1000 - 18000L) {
                soonestIndex = headerIndices.get(headerIndices.size() - 1);
            }
        }

        return soonestIndex;
    }

}
