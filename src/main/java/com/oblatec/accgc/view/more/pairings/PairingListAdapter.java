/*
 * Lists a round's pairings either for everyone, with pairings holding followed players shown
 * first, or for one player when a player id is given. updateData runs in the constructor and again
 * whenever the round or search text changes. It builds the list from the Realm instance opened in
 * the constructor, copies the results into plain lists and records how many leading rows are
 * favorites. getView uses that count and the start holes to place section headers, styles rows
 * differently in single-player mode, and opens a PlayerDetailFragment in the hosting MainActivity
 * when a player's slot is tapped.
 */
package com.oblatec.accgc.view.more.pairings;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatec.accgc.MainActivity;
import com.oblatec.accgc.R;
import com.oblatec.accgc.data.Pairing;
import com.oblatec.accgc.data.Player;
import com.oblatec.accgc.data.UserPlayer;
import com.oblatec.accgc.view.players.PlayerDetailFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class PairingListAdapter extends BaseAdapter {

    private Context context;

    Realm realm;

    /**
     * Detached copies of the query results; in all-players mode the first numFavorites entries are
     * favorite pairings and the rest are regular ones.
     */
    private List<Pairing> pairings;
    String searchString;
    /**
     * Null or empty selects all-players mode in both updateData and getView; within this class
     * only the constructor sets it.
     */
    String playerId;
    int selectedRow = -1;

    /**
     * After updateData in all-players mode, this holds the count of favorite pairings, not
     * players, and getView uses it as the index where the "All Players" section starts.
     */
    int numFavorites;
    int round = 1;

    /**
     * Re-runs the whole query right away, so each call here triggers a new database search.
     */
    public void updateSearchString(String s) {
        this.searchString = s;
        updateData();
    }

    public PairingListAdapter(Context context) {
        this(context, null);
    }

    /**
     * Realm must be opened before updateData, since the queries read it and pairings must be
     * non-null before the list calls getCount.
     */
    public PairingListAdapter(Context context, String playerId) {
        this.context = context;
        this.playerId = playerId;
        realm = Realm.getDefaultInstance();
        updateData();
    }

    /**
     * Changes which round every query filters on and rebuilds the list.
     */
    public void updateRound(int round) {
        this.round = round;
        updateData();
    }

    @Override
    public int getCount() {
        return pairings.size();
    }

    @Override
    public boolean isEmpty() {
        return pairings.size() <= 0;
    }

    @Override
    public Object getItem(int i) {
        return pairings.get(i);
    }

    /**
     * Builds pairings in one of two modes. Without a player id, it resolves followed players and
     * search-matching players to id arrays, then runs two pairing queries for the round. Favorites
     * include any followed player; regulars include none of them and at least one matching player,
     * so no pairing lands in both lists. With a player id, it just returns that player's pairings
     * for the round.
     */
    public void updateData() {
        if (playerId == null || playerId.isEmpty()) {
            // Followed players are UserPlayer rows with favorite true; their playerId values feed
            // the Player lookup below.
            RealmResults<UserPlayer> favoriteUserPlayers = realm.where(UserPlayer.class).equalTo("favorite", true).findAll();
            String[] userFavoriteIds = new String[favoriteUserPlayers.size()];
            for (int i = 0; i < favoriteUserPlayers.size(); i++) {
                UserPlayer p = favoriteUserPlayers.get(i);
                userFavoriteIds[i] = p.getPlayerId();
            }
            Log.d("Pairings", "Found Fav User Ids: " + userFavoriteIds.length);
            // An empty array is swapped for the one-element placeholder array here, so the in
            // filters below always get at least one value.
            if ( userFavoriteIds.length == 0 ) userFavoriteIds = new String[]{"none"};

            RealmQuery<Player> regQuery = realm.where(Player.class);

            RealmQuery<Player> favQuery;
            if (userFavoriteIds.length == 0 ) {
                favQuery = realm.where(Player.class).in("id", new String[]{"none"});
            } else {
                favQuery = realm.where(Player.class).in("id", userFavoriteIds);
            }

            // The same case-insensitive match on firstName, lastName or name is added to both
            // player queries; for example, "mc" matches a player whose last name contains "Mc".
            if  (searchString != null && ! searchString.isEmpty())
            {
                Log.d("TAG", "Processing Search String: "+ searchString);

                regQuery.beginGroup();
                regQuery.contains("firstName", searchString, Case.INSENSITIVE);
                regQuery.or().contains("lastName", searchString, Case.INSENSITIVE);
                regQuery.or().contains("name", searchString, Case.INSENSITIVE);
                regQuery.endGroup();

                favQuery.beginGroup();
                favQuery.contains("firstName", searchString, Case.INSENSITIVE);
                favQuery.or().contains("lastName", searchString, Case.INSENSITIVE);
                favQuery.or().contains("name", searchString, Case.INSENSITIVE);
                favQuery.endGroup();
            }


            // regPlayers is not limited to non-followed players; followed players are kept out of
            // the regular list later, at the pairing level.
            RealmResults<Player> regPlayers = regQuery.findAll();
            RealmResults<Player> favPlayers = favQuery.findAll();

            String[] favPlayerIds = new String[favPlayers.size()];
            String[] regPlayerIds = new String[regPlayers.size()];

            Log.d("Players", "Num fav: "+ favPlayers.size());
            Log.d("Players", "Num reg: "+ regPlayers.size());

            // A temporary value only; it is overwritten with the favorite pairing count once the
            // pairing queries have run.
            numFavorites = favPlayerIds.length;

            for (int i = 0; i < favPlayers.size(); i++) {
                Player p = favPlayers.get(i);
                favPlayerIds[i] = p.getId();
            }

            // Same placeholder swap as for the favorite ids, so the in and not-in filters keep a
            // non-empty argument.
            if ( favPlayerIds.length == 0 ) favPlayerIds = new String[]{"none"};

            for (int i = 0; i < regPlayers.size(); i++) {
                Player p = regPlayers.get(i);
                regPlayerIds[i] = p.getId();
            }

            if ( regPlayerIds.length == 0 ) regPlayerIds = new String[]{"none"};
            Log.d("Pairings", "Filtering for round: " + round);

            RealmQuery<Pairing> favPairingQuery = realm.where(Pairing.class);
            favPairingQuery.equalTo("round", round);

            RealmQuery<Pairing> regPairingQuery = realm.where(Pairing.class);
            regPairingQuery.equalTo("round", round);

            // Filter Favorites
            favPairingQuery.beginGroup();
            // A pairing counts as a favorite when any of playerOneId, playerTwoId or playerThreeId
            // is a followed player.
            favPairingQuery.in("playerOneId", favPlayerIds);
            favPairingQuery.or().in("playerTwoId", favPlayerIds);
            favPairingQuery.or().in("playerThreeId", favPlayerIds);
            favPairingQuery.endGroup();
            // Filter Regulars
            regPairingQuery.not().in("playerOneId", favPlayerIds);
            // Together with the playerOneId condition just before, these negations drop every
            // pairing that has a followed player in any slot, which keeps the regular list
            // disjoint from the favorites.
            regPairingQuery.not().in("playerTwoId", favPlayerIds);
            regPairingQuery.not().in("playerThreeId", favPlayerIds);
            // ensure at least one regular player in the pairing by checking against the regular players retrieved
            regPairingQuery.beginGroup();
            // With a search string set, regPlayerIds holds only matching players, so this group is
            // also what applies the search to the regular list.
            regPairingQuery.in("playerOneId", regPlayerIds);
            regPairingQuery.or().in("playerTwoId", regPlayerIds);
            regPairingQuery.or().in("playerThreeId", regPlayerIds);
            regPairingQuery.endGroup();

            // Regular pairings sort by startHole before time, grouping rows by tee; as strings "1"
            // sorts before "10", and getView's "Tenth Tee" header relies on the hole "1" rows
            // coming first. Favorites sort by time only, so their tees are mixed.
            RealmResults<Pairing> normalPairingResults = regPairingQuery.findAll().sort("startHole", Sort.ASCENDING, "time", Sort.ASCENDING);
            RealmResults<Pairing> favoritePairingResults = favPairingQuery.findAll().sort("time", Sort.ASCENDING);
            // For example, 4 followed players sharing 2 pairings give numFavorites 2, so rows 0
            // and 1 form the followed section.
            numFavorites = favoritePairingResults.size();

            // copyFromRealm gives unmanaged snapshots, so later database writes do not show in the
            // list until updateData runs again.
            List<Pairing> normalPairings =  realm.copyFromRealm(normalPairingResults);
            List<Pairing> favoritePairings =  realm.copyFromRealm(favoritePairingResults);

            Log.d("Pairings", "Num fav: "+ favoritePairings.size());
            Log.d("Pairings", "Num reg: "+ normalPairings.size());

            // Favorites come first in a new list; with none, the regular list is used as is.
            if ( numFavorites > 0 ) {
                pairings = new ArrayList<>();
                pairings.addAll(favoritePairings);
                pairings.addAll(normalPairings);
            } else {
                pairings = normalPairings;
            }
        } else {
            Log.d("Pairing", "Update Data Called for specific Player");
            // Single-player mode applies no search and no sort, and leaves numFavorites unchanged.
            RealmQuery<Pairing> playerPairingQuery = realm.where(Pairing.class);
            playerPairingQuery.equalTo("round", round);
            playerPairingQuery.beginGroup();
            playerPairingQuery.equalTo("playerOneId", playerId);
            playerPairingQuery.or().equalTo("playerTwoId", playerId);
            playerPairingQuery.or().equalTo("playerThreeId", playerId);
            playerPairingQuery.endGroup();
            RealmResults<Pairing> playerPairings = playerPairingQuery.findAll();
            pairings = realm.copyFromRealm(playerPairings);
        }
        // Tells the list to redraw from the new pairings in either mode.
        notifyDataSetChanged();
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Log.d("Pairing", "Getting view");

        // Recycled rows keep visibility and text from earlier positions, which is why every branch
        // below sets each header's visibility explicitly.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            view = vi.inflate(R.layout.main_pairing_cell, null);
        }

        final Pairing pairing = pairings.get(i);

        TextView tvTime = (TextView) view.findViewById(R.id.time_text_view);
        TextView tvTeeHeader = (TextView) view.findViewById(R.id.row_header_textview);
        TextView tvTeeSubHeader = (TextView) view.findViewById(R.id.row_subheader_text);
        TextView tvRoundHole = (TextView) view.findViewById(R.id.starting_hole_textview);

        LinearLayout detailLayout = (LinearLayout) view.findViewById(R.id.detail_layout);
        TextView startingHoleTag = (TextView) view.findViewById(R.id.starting_static_text);
        TextView holeTag = (TextView) view.findViewById(R.id.hole_static_text);
        TextView tvCurrentHole = (TextView) view.findViewById(R.id.hole_text_view);
        // Check if player id is set. If it is not, then we want to display
        // the tee time and the typical information

        if ( playerId == null || playerId.isEmpty() )
        {
            tvRoundHole.setVisibility(View.GONE);

            // The branches are checked in order. Row 0 of a nonempty followed section gets "Your
            // Followed Players". The row at numFavorites, or row 0 when there are no favorites,
            // starts "All Players" with a "First Tee" subheader. The first regular row not
            // starting at hole "1" gets a "Tenth Tee" subheader. For example, 2 favorite pairings
            // and 5 regular pairings at hole 1 put headers at rows 0, 2 and 7.
            if ( numFavorites > 0 && i == 0 )
            {
                tvTeeHeader.setVisibility(View.VISIBLE);
                tvTeeSubHeader.setVisibility(View.GONE);
                tvTeeHeader.setText("Your Followed Players");
            }
            else if ( numFavorites > 0 && i == numFavorites )
            {
                tvTeeHeader.setVisibility(View.VISIBLE);
                tvTeeSubHeader.setVisibility(View.VISIBLE);
                tvTeeHeader.setText("All Players");
                tvTeeSubHeader.setText("First Tee");
            }
            else if ( numFavorites == 0 && i == 0 )
            {
                tvTeeHeader.setVisibility(View.VISIBLE);
                tvTeeSubHeader.setVisibility(View.VISIBLE);
                tvTeeHeader.setText("All Players");
                tvTeeSubHeader.setText("First Tee");
            }
            else if ( i == numFavorites+getNumNormalAtFirst())
            {
                // When no regular pairing starts at hole "1", this index equals numFavorites,
                // which an earlier branch already takes, so no "Tenth Tee" header appears.
                tvTeeHeader.setVisibility(View.GONE);
                tvTeeSubHeader.setVisibility(View.VISIBLE);
                tvTeeSubHeader.setText("Tenth Tee");
            }
            else
            {
                tvTeeSubHeader.setVisibility(View.GONE);
                tvTeeHeader.setVisibility(View.GONE);
            }
            // alternating row background

            RelativeLayout rowDetailLayout = (RelativeLayout) view.findViewById(R.id.row_detail_layout);
            // Even rows are white and odd rows grey; only all-players mode sets this background.
            rowDetailLayout.setBackgroundColor(context.getResources().getColor( i%2 == 0 ? R.color.white : R.color.scoresCellGrey));
        } else {
            // Layout for a single player's pairings
            Log.d("Pairing", "Getting view for Player");
            // Single-player rows drop the section headers and current-hole tags and show a
            // combined round and start-hole line instead.
            tvTeeHeader.setVisibility(View.GONE);
            tvTeeSubHeader.setVisibility(View.GONE);
            tvRoundHole.setVisibility(View.VISIBLE);
            startingHoleTag.setVisibility(View.GONE);
            holeTag.setVisibility(View.GONE);
            tvCurrentHole.setVisibility(View.GONE);

            tvTime.setTextColor(context.getResources().getColor(R.color.appGreyDark));
            detailLayout.setBackground(new ColorDrawable(context.getResources().getColor( R.color.transparent)));

        }


        tvTime.setText(pairing.getStartAt());
        tvCurrentHole.setText(pairing.getStartHole());
        // For example, round 2 and start hole "10" give "Round 2 Start Hole: 10".
        tvRoundHole.setText("Round " + round + " Start Hole: " + pairing.getStartHole());
        
        final TextView player1NameTextView = (TextView) view.findViewById(R.id.player1_name_text_view);
        final TextView player2NameTextView = (TextView) view.findViewById(R.id.player2_name_text_view);
        final TextView player3NameTextView = (TextView) view.findViewById(R.id.player3_name_text_view);
        final LinearLayout player1Layout = (LinearLayout) view.findViewById(R.id.player1_layout);
        final LinearLayout player2Layout = (LinearLayout) view.findViewById(R.id.player2_layout);
        final LinearLayout player3Layout = (LinearLayout) view.findViewById(R.id.player3_layout);

        final CircleImageView player1ImageView = (CircleImageView) view.findViewById(R.id.player1_image_view);
        final CircleImageView player2ImageView = (CircleImageView) view.findViewById(R.id.player2_image_view);
        final CircleImageView player3ImageView = (CircleImageView) view.findViewById(R.id.player3_image_view);

        Log.d("Pairing", "Pairing: " + i + " Time: "+ pairing.getStartAt()+ "Player1"+pairing.getPlayerOneId()+" Player 2: "+ pairing.getPlayerTwoId()+ " Player3: "+ pairing.getPlayerThreeId());
        
        // Any of the three may be null; the visibility checks below hide that slot.
        final Player player1 = pairing.getPlayerOne();
        final Player player2 = pairing.getPlayerTwo();
        final Player player3 = pairing.getPlayerThree();

        // Same navigation for all three slots: hides the keyboard, passes the player id under
        // "Player_To_Detail" and replaces flContent with a PlayerDetailFragment on the back stack,
        // which requires the context to be a MainActivity.
        player1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                Bundle dataBundle = new Bundle();
                dataBundle.putString("Player_To_Detail", player1.getId());
                Fragment fragment = new PlayerDetailFragment();
                fragment.setArguments(dataBundle);
                FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.flContent, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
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
        
        player3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                Bundle dataBundle = new Bundle();
                dataBundle.putString("Player_To_Detail", player3.getId());
                Fragment fragment = new PlayerDetailFragment();
                fragment.setArguments(dataBundle);
                FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.flContent, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // INVISIBLE rather than GONE keeps an empty slot's space, so the remaining players stay in
        // their columns; names are split onto two lines.
        if (player1 != null) {
            player1Layout.setVisibility(View.VISIBLE);
            player1NameTextView.setText(player1.getFirstName() + "\n" + player1.getLastName());
            player1.loadPhotoInto(player1ImageView, context);
        } else {
            player1Layout.setVisibility(View.INVISIBLE);
        }

        if (player2 != null) {
            player2Layout.setVisibility(View.VISIBLE);
            player2NameTextView.setText(player2.getFirstName() + "\n" + player2.getLastName());
            player2.loadPhotoInto(player2ImageView, context);
        } else {
            player2Layout.setVisibility(View.INVISIBLE);
        }

        if (player3 != null) {
            player3Layout.setVisibility(View.VISIBLE);
            player3NameTextView.setText(player3.getFirstName() + "\n" + player3.getLastName());
            player3.loadPhotoInto(player3ImageView, context);
        } else {
            player3Layout.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Counts the regular pairings whose start hole is exactly "1"; getView adds this to
     * numFavorites to find where the tenth-tee group begins.
     */
    private int getNumNormalAtFirst(){
        int out = 0;

        for (int i = 0; i < pairings.size(); i++) {
            Pairing p = pairings.get(i);

            // Skips the favorite rows, since they are sorted by time and their start holes must
            // not shift the regular-section boundary.
            if (i<numFavorites) continue;

            if ( p.getStartHole().equals("1"))
            {
                out += 1;
            }
        }

        return out;
    }

    @Override
    public long getItemId(int i) {
        // Position doubles as id, so ids change whenever the list is rebuilt.
        return i;
    }
}
