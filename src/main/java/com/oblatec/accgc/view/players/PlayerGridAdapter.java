/*
 * Supplies a sticky-header grid of player cells from the item list and favorites count kept by
 * SearchablePlayersAdapter. When at least one player is a favorite, the grid has two sections,
 * followed players and then all others; otherwise it has a single "All Players" section. Header
 * counts and cell margins are both derived from getNumFavorites, so items must be ordered with
 * favorites first. Tapping a cell opens PlayerDetailFragment for that player, and its star toggles
 * the favorite and then calls updateData.
 */
package com.oblatec.accgc.view.players;

import android.content.Context;
import android.os.Bundle;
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
import com.oblatec.accgc.common.utilities.Common;
import com.oblatec.accgc.data.Player;
import com.oblatec.accgc.data.UserPlayer;
import com.oblatec.accgc.networking.ApiCallback;
import com.oblatec.accgc.view.shared.SearchablePlayersAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

/**
 * Data source for a grid of players with sticky headers.
 */
public class PlayerGridAdapter extends SearchablePlayersAdapter implements StickyGridHeadersBaseAdapter {
    /**
     * Used for inflation, resources and the input method; it must be a MainActivity, because row
     * taps cast it to one to run the fragment transaction.
     */
    private Context context;

    public PlayerGridAdapter(Context context){
        super(new String[]{ "lastName", "sortIndex", "firstName" });
        this.context = context;
    }

    @Override
    public int getNumHeaders() {
        // One header for all players, or two when any favorite exists.
        return this.getNumFavorites() > 0 ? 2 : 1 ;
    }

    @Override
    public int getCountForHeader(int header) {
        if (this.getNumHeaders() == 1){
            return this.getItems().size();
        } else {
            // Example: 10 items with 3 favorites gives header 0 a count of 3 and header 1 a count
            // of 7.
            return header == 0 ? this.getNumFavorites() : this.getItems().size() - this.getNumFavorites();
        }
    }

    @Override
    public View getHeaderView(int header, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled header view keeps its layout, and only its text is set again on each
            // call.
            convertView = inflater.inflate(R.layout.players_header, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.player_header_text_view);
        if (this.getNumHeaders() == 1){
            textView.setText("All Players");
        } else {
            textView.setText(header == 0 ? "Your Followed Players" : "All Players");
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null){
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.players_cell, null);
        }

        // Positions past the end of the items get the bare cell
        if (position >= this.getItems().size()){ return row; };

        int favoritesSize = this.getNumFavorites();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Columns are counted from the start of each section, three per row: the first cell of a
        // row gets a 5dp left margin and the third a 5dp right margin. With 4 favorites, position
        // 3 starts a row in the followed section and position 4 restarts at the left of the All
        // Players section.
        if ((position < favoritesSize && position % 3 == 0) || (position >= favoritesSize && (position - favoritesSize) % 3 == 0)) {
            lp.setMargins((int)Common.convertDpToPixel(5.0F,this.context), 0, 0, 0);
        } else if ((position < favoritesSize && position % 3 == 2) || (position >= favoritesSize && (position - favoritesSize) % 3 == 2)) {
            lp.setMargins(0, 0, (int) Common.convertDpToPixel(5.0F,this.context), 0);
        } else {
            lp.setMargins(0, 0, 0, 0);
        }

        row.setLayoutParams(lp);

        final Player curPlayer = this.getItems().get(position);

        TextView firstNameTextView = (TextView) row.findViewById(R.id.player_firstname_text_view);
        TextView lastNameTextView = (TextView) row.findViewById(R.id.player_lastname_text_view);
        TextView positionTextView = (TextView) row.findViewById(R.id.player_position_text_view);
        TextView scoreTextView = (TextView) row.findViewById(R.id.player_score_text_view);

        final ImageView profileImageView = (ImageView) row.findViewById(R.id.player_image_view);

        ImageButton favoriteIcon = (ImageButton) row.findViewById(R.id.favorite_icon);


        firstNameTextView.setText(curPlayer.getFirstName());
        lastNameTextView.setText(curPlayer.getLastName());


        // An empty rank or points value shows a dash.
        positionTextView.setText((curPlayer.getRank().isEmpty()) ? "-" : curPlayer.getRank());
        scoreTextView.setText((curPlayer.getTotalPoints().isEmpty()) ? "-" : curPlayer.getTotalPoints());





        // A player with no linked UserPlayer shows the off icon, as does one whose flag is false.
        if (curPlayer.getUserPlayer() != null && curPlayer.getUserPlayer().getFavorite()) {
            Log.d("UserPlayer", "Found Favorite in Player Screen: " + curPlayer.getName());
            favoriteIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.icon_favorite_on));
        } else {
            favoriteIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.icon_favorite_off));
        }


        // Handle press anywhere except on favorite icon
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss Keyboard if open
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                Bundle args = new Bundle();
                // The key that PlayerDetailFragment.onCreate reads first to find the player.
                args.putString("Player_To_Detail", curPlayer.getId());

                Fragment fragmentPlayerDetail = new PlayerDetailFragment();
                fragmentPlayerDetail.setArguments(args);

                FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();

                transaction.replace(R.id.flContent, fragmentPlayerDetail);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // Being on the back stack lets Back return to this grid.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });


        // Toggle the favorite state when the favorite icon is pressed
        favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final UserPlayer userPlayer = UserPlayer.get(context, curPlayer);

                Log.d("UserPlayer", "Favorited Player\n: " + curPlayer.getId() + " "
                        + curPlayer.getFirstName() + " " + curPlayer.getLastName()
                        + " (before toggle): "
                        + userPlayer.getFavorite());

                // The toast reflects the state before the toggle, announcing the change that is
                // about to happen.
                if (!userPlayer.getFavorite()) {
                    Toast.makeText(context, "Favorited " + curPlayer.getFirstName() + " " + curPlayer.getLastName() + "!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Unfavorited " + curPlayer.getFirstName() + " " + curPlayer.getLastName(), Toast.LENGTH_SHORT).show();
                }

                userPlayer.toggleFavorite(context, new ApiCallback() {
                    @Override
                    public void complete(String response) {
                        // Called on the outer adapter only when the toggle's callback fires, not
                        // at tap time.
                        PlayerGridAdapter.this.updateData();
                    }
                });
            }
        });

        // Loads the photo last, after the text, the icon and both listeners are set on the cell.
        curPlayer.loadPhotoInto(profileImageView, this.context);

        return row;
    }

}
