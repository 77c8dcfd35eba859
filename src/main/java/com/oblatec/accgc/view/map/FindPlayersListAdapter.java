/*
 * Feeds a ListView with one row per Player, marking inactive players with an overlay and splitting
 * the list under "Active Players" and "Inactive Players" headers. The constructor counts players
 * whose status is ACT once, and getView uses that count as the row where the inactive header goes.
 * Check state is stored in the default SharedPreferences under each player's id. Only ACT players
 * can toggle it, and a tap flips the box, saves it and recolours the row.
 */
package com.oblatec.accgc.view.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatec.accgc.R;
import com.oblatec.accgc.data.Player;

import io.realm.RealmResults;

public class FindPlayersListAdapter extends BaseAdapter {

    int selectedRow = -1;
    /**
     * Number of ACT players counted at construction. Nothing here updates it if the results change
     * later.
     */
    int numActive = 0;

    private Context context;
    private RealmResults<Player> players;


    public FindPlayersListAdapter(
            Context context,
            RealmResults<Player> players) {

        this.context = context;
        this.players = players;

        numActive = 0;
        for (Player player : players) {
            // Status is compared to ACT exactly, so any other value, including a different case,
            // counts as inactive. A null status throws a NullPointerException here.
            if (player.getStatus().equals("ACT")) {
                numActive++;
            }
        }
    }

    @Override
    public int getCount() {
        return players.size();
    }

    @Override
    public Object getItem(int position) {
        return players.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.player_checkbox_cell, null);
        }

        LinearLayout headerLayout = (LinearLayout)convertView.findViewById(R.id.header_layout);
        TextView headerText = (TextView) convertView.findViewById(R.id.player_header_text_view);

        // Set visibilities
        headerLayout.setVisibility(View.VISIBLE);

        // numActive is checked first, so with no active players row 0 reads "Inactive Players".
        // With all players active, numActive equals the count and no "Inactive Players" header
        // appears.
        if(position == numActive) {
            headerText.setText("Inactive Players");
        } else if(position == 0){
            headerText.setText("Active Players");
        } else {
            // For example, with 3 ACT players out of 5, row 0 shows "Active Players", row 3 shows
            // "Inactive Players", and rows 1, 2 and 4 hide the header.
            headerLayout.setVisibility(View.GONE);
        }

        final Player curPlayer = players.get(position);

        Log.d("PLAYER", "Name: " + curPlayer.getFirstName() + " Status: " + curPlayer.getStatus());
        // Non-ACT rows show the inactive overlay and still display whatever check state was stored
        // for them.
        convertView.findViewById(R.id.inactive_view).setVisibility(curPlayer.getStatus().equals("ACT") ? View.GONE : View.VISIBLE);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isChecked = prefs.getBoolean(curPlayer.getId(), false);

        Log.d("Player", "ID: " + curPlayer.getId() + " ischecked? : " + isChecked);

        convertView.setBackgroundColor(context.getResources().getColor((isChecked ? R.color.white : R.color.transparent)));

        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.player_checkbox);
        checkBox.setChecked(isChecked);
        // Disabling clicks on the checkbox and label routes taps to the row listener.
        checkBox.setClickable(false);

        TextView playerNameText =(TextView) convertView.findViewById(R.id.player_name_text_view);
        playerNameText.setClickable(false);
        playerNameText.setText(curPlayer.getName());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on non-ACT players are ignored, so their stored value can't change from
                // this screen.
                if (!curPlayer.getStatus().equals("ACT")) {
                    return;
                }

                CheckBox checkBox = (CheckBox) v.findViewById(R.id.player_checkbox);
                Log.d("View", "View  before Clicked:" + checkBox.isChecked());
                checkBox.setChecked(!checkBox.isChecked());
                // The value is written after the flip, so it matches the box. For example, an
                // unchecked active row stores true after one tap and turns white.
                prefs.edit().putBoolean(curPlayer.getId(), checkBox.isChecked()).apply();

                v.setBackgroundColor(context.getResources().getColor((checkBox.isChecked() ? R.color.white : R.color.transparent)));
                Log.d("View", "View Clicked:" + checkBox.isChecked());
            }
        });

        return convertView;

    }

}
