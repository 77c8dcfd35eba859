/*
 * Feeds a ListView with one row per Hole, each showing a checkbox and the hole number, with a
 * header only above the first row. Check state lives in the default SharedPreferences under the
 * hole's id, so it persists across screens and launches. A row tap flips the checkbox, writes the
 * new value and recolours the row.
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
import com.oblatec.accgc.data.Hole;

import io.realm.RealmResults;

public class FindHolesListAdapter extends BaseAdapter {

    int selectedRow = -1;

    private Context context;
    private RealmResults<Hole> holes;


    public FindHolesListAdapter(
            Context context,
            RealmResults<Hole> holes) {

        this.context = context;
        this.holes = holes;
    }

    @Override
    public int getCount() {
        return holes.size();
    }

    @Override
    public Object getItem(int position) {
        return holes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are only positions, so they do not follow a hole if the results change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        // Recycled rows come back as they were, so every field below is reset on each call.
        // Otherwise a row could show a previous hole's header, check or listener.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.hole_checkbox_cell, null);
        }

        LinearLayout headerLayout = (LinearLayout)convertView.findViewById(R.id.header_layout);

        // Set visibilities
        headerLayout.setVisibility((position == 0) ? View.VISIBLE : View.GONE);

        final Hole curHole = holes.get(position);

        convertView.findViewById(R.id.inactive_view).setVisibility(View.GONE); // Holes are always active

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Holes never toggled read as unchecked. Player rows use the same preferences file, also
        // keyed only by id.
        boolean isChecked = prefs.getBoolean(curHole.getId(), false);

        convertView.setBackgroundColor(context.getResources().getColor((isChecked ? R.color.white : R.color.transparent)));

        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.player_checkbox);
        checkBox.setChecked(isChecked);
        // The checkbox and label are not clickable, so taps fall through to the row's listener,
        // the only place the value changes.
        checkBox.setClickable(false);

        TextView holeNameText =(TextView) convertView.findViewById(R.id.player_name_text_view);
        holeNameText.setClickable(false);
        holeNameText.setText("Hole " + curHole.getHole());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.player_checkbox);
                Log.d("View", "View  before Clicked:" + checkBox.isChecked());
                // The box is flipped first and its new state then written, so the stored value
                // matches what is shown. For example, a row shown unchecked stores true after one
                // tap.
                checkBox.setChecked(!checkBox.isChecked());
                prefs.edit().putBoolean(curHole.getId(), checkBox.isChecked()).apply();

                v.setBackgroundColor(context.getResources().getColor((checkBox.isChecked() ? R.color.white : R.color.transparent)));
                Log.d("View", "View Clicked:" + checkBox.isChecked());
            }
        });

        return convertView;

    }

}
