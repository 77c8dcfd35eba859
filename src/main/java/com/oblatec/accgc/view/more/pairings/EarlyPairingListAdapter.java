/*
 * Shows one day's early pairings in a list, each row giving start hole, time, four player name
 * strings and up to two linked player profiles. updateDay queries EarlyPairing records from the
 * default Realm, filters by day (and by course only for day 0), sorts by startAt and refreshes the
 * list. The constructor runs this query, so the result set exists before the list asks for counts
 * or rows. getView binds a row from that result set, and tapping a profile swaps a
 * PlayerDetailFragment into the hosting MainActivity's content frame.
 */
package com.oblatec.accgc.view.more.pairings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatec.accgc.MainActivity;
import com.oblatec.accgc.R;
import com.oblatec.accgc.data.EarlyPairing;
import com.oblatec.accgc.data.Player;
import com.oblatec.accgc.view.players.PlayerDetailFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class EarlyPairingListAdapter extends BaseAdapter {
    private Context context;
    private RealmResults<EarlyPairing> pairings;
    /**
     * Chooses the course filter, but only day-0 queries read it; it stays true until a caller
     * passes false to the two-argument updateDay, so the constructor's first query uses
     * "edgewood".
     */
    private boolean showingEdgewood = true;
    private int day = 0;

    public EarlyPairingListAdapter(Context context, int day) {
        this.context = context;
        updateDay(day);
    }

    /**
     * True when the current query found no pairings; it relies on updateDay having set pairings,
     * which the constructor guarantees.
     */
    public boolean isEmpty() {
        return pairings.size() <= 0;
    }

    @Override
    public int getCount() {
        return pairings.size();
    }

    @Override
    public Object getItem(int position) {
        return pairings.get(position);
    }

    /**
     * Replaces the result set and notifies the list, so calling this is the only way the rows
     * change; the course flag is stored even on days that ignore it, so it carries into later
     * day-0 queries.
     */
    public void updateDay(int day, boolean showingEdgewood) {
        this.day = day;
        this.showingEdgewood = showingEdgewood;
        Log.d("Event", "Updating Day baseed on day: " + day);
        // For example, day 0 with showingEdgewood false returns only that day's "incline"
        // pairings, earliest startAt first.
        if (day == 0) {
            this.pairings = Realm.getDefaultInstance().where(EarlyPairing.class)
                    .equalTo("day", day)
                    .equalTo("course", showingEdgewood ? "edgewood" : "incline")
                    .findAll()
                    .sort("startAt", Sort.ASCENDING);
        } else {

            // Any other day value ignores the course and returns every pairing of that day.
            this.pairings = Realm.getDefaultInstance().where(EarlyPairing.class)
                    .equalTo("day", day)
                    .findAll()
                    .sort("startAt", Sort.ASCENDING);
        }

        Log.d("Event", "Found " + pairings.size() + " pairings");
        notifyDataSetChanged();
    }

    /**
     * Keeps whichever course was last chosen, so switching days does not reset the course
     * selection.
     */
    public void updateDay(int day) {
        this.updateDay(day, this.showingEdgewood);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Reuses a recycled row when the list supplies one and inflates the cell layout only
        // otherwise, so every field below is rebound on each call.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            view = vi.inflate(R.layout.vip_pairing_cell, null);
        }

        EarlyPairing pairing = pairings.get(i);

        // Even positions are white and odd ones grey, so row 0 is white and row 1 grey.
        view.setBackgroundColor(context.getResources().getColor( i%2 == 0 ? R.color.white : R.color.scoresCellGrey));


        TextView tvHole = (TextView) view.findViewById(R.id.hole_text_view);
        TextView tvTime = (TextView) view.findViewById(R.id.time_text_view);
        TextView tvP1 = (TextView) view.findViewById(R.id.top_left_text_view);
        TextView tvP2 = (TextView) view.findViewById(R.id.top_right_text_view);
        TextView tvP3 = (TextView) view.findViewById(R.id.bottom_left_text_view);
        TextView tvP4 = (TextView) view.findViewById(R.id.bottom_right_text_view);

        tvHole.setText(pairing.getStartHole());
        tvP1.setText(pairing.getPlayerOne());
        tvP2.setText(pairing.getPlayerTwo());
        tvP3.setText(pairing.getPlayerThree());
        tvP4.setText(pairing.getPlayerFour());

        // Set time
        tvTime.setText(pairing.getHourString());

        final TextView player1NameTextView = (TextView) view.findViewById(R.id.player1_name_text_view);
        final TextView player2NameTextView = (TextView) view.findViewById(R.id.player2_name_text_view);
        final LinearLayout player1Layout = (LinearLayout) view.findViewById(R.id.player1_layout);
        final LinearLayout player2Layout = (LinearLayout) view.findViewById(R.id.player2_layout);

        final CircleImageView player1ImageView = (CircleImageView) view.findViewById(R.id.player1_image_view);
        final CircleImageView player2ImageView = (CircleImageView) view.findViewById(R.id.player2_image_view);

        // Either profile may be null; the visibility checks below handle that case.
        final Player player1 = pairing.celebOne();
        final Player player2 = pairing.celebTwo();

        // The listener reads player1 only when tapped, and a null player's layout is set GONE
        // below, so taps reach it only while a player is present.
        player1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                Bundle dataBundle = new Bundle();
                dataBundle.putString("Player_To_Detail", player1.getId());
                Fragment fragment = new PlayerDetailFragment();
                fragment.setArguments(dataBundle);
                // Requires the adapter's context to be a MainActivity, since the cast fails for
                // any other context.
                FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.flContent, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // Adding to the back stack lets the back button return from the detail screen to
                // this list.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        player2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                Bundle dataBundle = new Bundle();
                dataBundle.putString("Player_To_Detail", player2.getId());
                Fragment fragment = new PlayerDetailFragment();
                fragment.setArguments(dataBundle);
                FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.flContent, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // GONE removes the slot entirely, so a row with no profiles collapses instead of leaving
        // blank space.
        if (player1 != null) {
            player1Layout.setVisibility(View.VISIBLE);
            player1NameTextView.setText(player1.getFirstName() + " " + player1.getLastName());
            player1.loadPhotoInto(player1ImageView, context);
        } else {
            player1Layout.setVisibility(View.GONE);
        }

        if (player2 != null) {
            player2Layout.setVisibility(View.VISIBLE);
            player2NameTextView.setText(player2.getFirstName() + " " + player2.getLastName());
            player2.loadPhotoInto(player2ImageView, context);
        } else {
            player2Layout.setVisibility(View.GONE);
        }



        return view;
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they change whenever updateDay reorders or replaces the
        // results.
        return i;
    }

}
