/*
 * Renders each scored player as an expandable row with section headers, alternating colors, round
 * scores and three actions: open the player's detail screen, locate the player on the map, and
 * follow or unfollow. Items, the favorite count, updateData and the search filter come from
 * SearchablePlayersAdapter; this class builds rows and tracks which position is expanded. Because
 * row views are recycled, getView sets every visibility, color and listener on each call, not only
 * in the case that changed. Clicks change selectedRow and then call notifyDataSetChanged or
 * updateData so the whole list redraws.
 */
package com.oblatec.accgc.view.score;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatec.accgc.MainActivity;
import com.oblatec.accgc.R;
import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.common.utilities.Prefs;
import com.oblatec.accgc.data.Player;
import com.oblatec.accgc.data.UserPlayer;
import com.oblatec.accgc.networking.ApiCallback;
import com.oblatec.accgc.view.players.PlayerDetailFragment;
import com.oblatec.accgc.view.shared.SearchablePlayersAdapter;

import io.realm.Realm;
import io.realm.RealmResults;

public class ScoreListAdapter extends SearchablePlayersAdapter {

    /**
     * Position of the single expanded row, or -1 when none is expanded; it tracks a list position,
     * not a player, so it must be reset whenever the list order can change.
     */
    int selectedRow = -1;

    private Context context;


    public ScoreListAdapter(Context context) {
        // Field names handed to the superclass in this order; the context is kept for inflating
        // rows and loading resources.
        super(new String[]{"sortIndex", "lastName", "firstName"});
        this.context = context;
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View rowView = view;
        if(rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent only when the list has no recycled view to reuse.
            rowView = inflater.inflate(R.layout.score_row,null);
        }

        final Player curPlayer = getItems().get(position);

        // Favorites occupy the first numFavorites positions, which the header rules below depend
        // on.
        int numFavorites = getNumFavorites();

        //setup section headers for favorites / all players
        LinearLayout rowHeaderLayout = (LinearLayout) rowView.findViewById(R.id.row_header_layout);
        TextView headerTextView = (TextView) rowView.findViewById(R.id.row_header_textview);

        // With 3 favorites, position 0 gets "Your Followed Players", position 3 gets "All
        // Players", and positions 1, 2 and 4 onward get no header; with no favorites, only
        // position 0 gets "All Players".
        if (numFavorites > 0 && position == 0) {
            // Show header if the first followed player
            rowHeaderLayout.setVisibility(View.VISIBLE);
            headerTextView.setText("Your Followed Players");
        } else if (numFavorites > 0 && position == numFavorites) {
            // Favorites exist, show a header to show where the favorites end
            rowHeaderLayout.setVisibility(View.VISIBLE);
            headerTextView.setText("All Players");
        } else if (numFavorites == 0 && position == 0) {
            // No favorites, show the header above the first player
            rowHeaderLayout.setVisibility(View.VISIBLE);
            headerTextView.setText("All Players");
        } else {
            // Hide the header
            rowHeaderLayout.setVisibility(View.GONE);
        }

        //setup row layout selected / not selected
        LinearLayout rowDetailLayout = (LinearLayout) rowView.findViewById(R.id.row_detail_layout);
        LinearLayout rowMainLayout = (LinearLayout) rowView.findViewById(R.id.row_main_layout);
        // Even positions are white and odd ones grey; the main and detail layouts take the same
        // color so an expanded row reads as one block.
        int rowColor = (position % 2 == 0) ? R.color.white : R.color.scoresCellGrey;
        rowMainLayout.setBackgroundColor(context.getResources().getColor(rowColor));
        rowDetailLayout.setBackgroundColor(context.getResources().getColor(rowColor));
        // Only the selected position shows its detail panel, bottom border and up arrow; every
        // other row collapses and shows the down arrow.
        int rowVisibility = (position == selectedRow) ? View.VISIBLE : View.GONE;
        rowDetailLayout.setVisibility(rowVisibility);

        //setup values
        TextView positionText = (TextView) rowView.findViewById(R.id.position_text_view);
        TextView playerText = (TextView) rowView.findViewById(R.id.player_text_view);
        TextView r1Text = (TextView) rowView.findViewById(R.id.r1_text_view);
        TextView r2Text = (TextView) rowView.findViewById(R.id.r2_text_view);
        TextView r3Text = (TextView) rowView.findViewById(R.id.r3_text_view);
        TextView totalTextView = (TextView) rowView.findViewById(R.id.total_text_view);
        TextView holeTextView = (TextView) rowView.findViewById(R.id.hole_text_view);
        ImageView arrowImage = (ImageView) rowView.findViewById(R.id.row_arrow);
        View border = rowView.findViewById(R.id.bottom_border);
        arrowImage.setImageDrawable((position == selectedRow) ? context.getResources().getDrawable(R.drawable.icon_up) : context.getResources().getDrawable(R.drawable.icon_down));
        border.setVisibility((position == selectedRow) ? View.VISIBLE : View.GONE);

        // An empty rank is shown as a dash.
        positionText.setText(curPlayer.getRank().isEmpty() ? "-" : curPlayer.getRank());
        playerText.setText(curPlayer.getName());
        r1Text.setText(curPlayer.getR1Points());
        r2Text.setText(curPlayer.getR2Points());
        r3Text.setText(curPlayer.getR3Points());
        totalTextView.setText(curPlayer.getTotalPoints());
        holeTextView.setText(curPlayer.getLastHole());

        //setup row onClick
        rowMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the expanded row collapses it, and tapping another row moves the
                // expansion there; notifyDataSetChanged redraws all rows so the old one collapses
                // too.
                if (selectedRow == position) {
                    selectedRow = -1;
                } else {
                    selectedRow = position;
                }

                notifyDataSetChanged();
            }
        });

        // Checking and setting favorite icon onto star button
        ImageButton followBtn = (ImageButton) rowView.findViewById(R.id.follow_image_button);
        // The icon reflects the current state: a followed player shows the unfollow icon, and a
        // player with no UserPlayer counts as not followed.
        if (curPlayer.getUserPlayer() != null && curPlayer.getUserPlayer().getFavorite()) {
            followBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_tap_unfollow));
        } else {
            followBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_tap_follow));
        }

        //setup button press intercept
        ImageButton playerBtn = (ImageButton) rowView.findViewById(R.id.player_details_button);
        playerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard first, since the search field may still hold focus when the
                // screen changes.
                InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Creates the arguments for the player detail
                Bundle args = new Bundle();
                // The detail fragment receives the player id under the "Player_To_Detail" key.
                args.putString("Player_To_Detail", curPlayer.getId());

                Fragment playerFrag = new PlayerDetailFragment();
                playerFrag.setArguments(args);

                // Requires context to be the MainActivity, otherwise the cast throws; adding to
                // the back stack lets the back button return to the scores list.
                FragmentTransaction fragmentTransaction =
                        ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.flContent, playerFrag);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        //setup button press intercept
        ImageButton playerPin = (ImageButton) rowView.findViewById(R.id.locate_player_button);
        Log.d("Player Status", "Player Status: " + curPlayer.getStatus());
        // The locate pin appears only for players whose status is "ACT".
        if (curPlayer.getStatus().equals("ACT")) {
            playerPin.setVisibility(View.VISIBLE);
        } else {
            playerPin.setVisibility(View.GONE);
        }
        playerPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the map to per-player filtering, then writes one boolean per player id
                // that is true only for this player; with players A, B and C, tapping B stores A
                // false, B true and C false.
                Prefs.save(context, Constant.mapFilter, "playerFilter");
                InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
                Realm realm = Realm.getDefaultInstance();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                RealmResults<Player> allPlayers = realm.where(Player.class).findAll();
                // Show only this player on the map
                for (Player player : allPlayers) {
                    editor.putBoolean(player.getId(), player.getId().equals(curPlayer.getId()));
                }
                // The Realm instance from getDefaultInstance is closed once the loop has finished
                // with its results, before the edits are committed and the map tab is selected.
                realm.close();
                // commit writes synchronously, so the map sees the new filter when its tab opens.
                editor.commit();
                ((MainActivity) context).selectTab(R.id.action_map);
            }
        });

        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    UserPlayer userPlayer = UserPlayer.get(context, curPlayer);

                     // Condition to display correct message depending if favorited or unfavorited
                    if (!userPlayer.getFavorite()) {
                        Toast.makeText(context, "Favorited " + curPlayer.getFirstName() + " " + curPlayer.getLastName() + "!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Unfavorited " + curPlayer.getFirstName() + " " + curPlayer.getLastName(), Toast.LENGTH_SHORT).show();
                    }
                    userPlayer.toggleFavorite(context, new ApiCallback() {
                        @Override
                        public void complete(String response) {
                            // Favorites are grouped first, so the toggled player can change
                            // position when the list reloads; the expanded position is cleared
                            // rather than left on whichever player now sits there.
                            selectedRow = -1;
                            updateData();
                        }
                    });
                }
        });

        return rowView;
    }


}
