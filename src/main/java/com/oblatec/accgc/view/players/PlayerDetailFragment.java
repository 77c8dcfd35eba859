/*
 * Shows one player's profile: onCreate resolves the player id from the fragment arguments and
 * loads that Player from the default Realm, and onCreateView builds every section from that
 * object. Two sets of Fri/Sat/Sun buttons map days to rounds 1 to 3. The score buttons feed
 * updateScoreboard, which downloads a scorecard into the grid, and the pairings buttons feed the
 * pairings adapter; both sets start on the round stored in ApiConfig. The follow star and the
 * locate-on-map link change saved user state before they update the icon or switch tabs. onCreate
 * must run before the menu and view methods, since all of them read player.
 */
package com.oblatec.accgc.view.players;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatec.accgc.MainActivity;
import com.oblatec.accgc.R;
import com.oblatec.accgc.common.utilities.Common;
import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.common.utilities.Prefs;
import com.oblatec.accgc.common.views.MenuButton;
import com.oblatec.accgc.data.ApiConfig;
import com.oblatec.accgc.data.Player;
import com.oblatec.accgc.data.Score;
import com.oblatec.accgc.data.UserPlayer;
import com.oblatec.accgc.networking.ApiCallback;
import com.oblatec.accgc.view.more.pairings.PairingListAdapter;
import com.oblatec.accgc.view.shared.BaseFragment;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * View showing the details of a chosen player.
 */

public class PlayerDetailFragment extends BaseFragment {

    /**
     * Looked up once in onCreate and then read by every later callback and listener in this class.
     */
    Player player;
    String playerId;

    /**
     * Assigned in onCreateView before the first updateScoreboard call there; updateScoreboard and
     * its download listener depend on these fields, so that order has to be kept.
     */
    PlayerScoreGridAdapter scoreGridAdapter;
    GridView scoreboardGridView;
    HorizontalScrollView gridScrollView;
    /**
     * Built with playerId; the round buttons narrow it with updateRound, after which isEmpty
     * decides whether the list or the no-pairings text is shown.
     */
    PairingListAdapter pairingListAdapter;


    @Override
    public MenuOption getMenu() {
        return MenuOption.playerDetail;
    }


    // LIFECYCLE
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Fall back to "Main_To_Detail" when "Player_To_Detail" is absent.
        playerId = args.getString("Player_To_Detail");
        if (playerId == null) {
            if (args.getString("Main_To_Detail") != null) {
                playerId = args.getString("Main_To_Detail");
            }
        }
        // Look up the player by id
        Realm realm = Realm.getDefaultInstance();
        // findFirst returns null when no stored Player has this id; the trackEvent call below and
        // every later method read player directly, so the arguments must name a stored player.
        player = realm.where(Player.class).equalTo("id", playerId).findFirst();

        // Without this flag onCreateOptionsMenu is not called and the follow star never appears.
        setHasOptionsMenu(true);

        Common.trackEvent(getContext(), "player_detail", player.getId(), player.getName());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //Inflate the menu items for use on action bar
        inflater.inflate(R.menu.top_navigation_player_details, menu);

        // The star shows the stored state at the moment the menu is built: the followed icon when
        // getFavorite is true, otherwise the follow icon.
        UserPlayer userPlayer = UserPlayer.get(getContext(), player);
        MenuItem followItem = menu.findItem(R.id.action_follow);
        followItem.setIcon(getResources().getDrawable((userPlayer.getFavorite() ? R.drawable.icon_star_followed : R.drawable.icon_star_follow)));

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_follow:
                final UserPlayer userPlayer = UserPlayer.get(getContext(), player);

                Log.d("UserPlayer", "Player Details Follow Selected, before toggle: "
                        + userPlayer.getFavorite());

                // The toast is chosen from the state before toggling, so a player who is not yet a
                // favorite gets "Favorited", announcing what the toggle is about to do.
                if (!userPlayer.getFavorite()) {

                    Toast.makeText(getContext(), "Favorited " + player.getFirstName() + " " + player.getLastName() + "!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "Unfavorited " + player.getFirstName() + " " + player.getLastName(), Toast.LENGTH_SHORT).show();
                }

                // The icon is only swapped in the completion callback, where getFavorite is read
                // after the toggle; until then the menu keeps showing the old state.
                userPlayer.toggleFavorite(getContext(), new ApiCallback() {
                    @Override
                    public void complete(String response) {

                        item.setIcon(getResources().getDrawable(userPlayer.getFavorite() ? R.drawable.icon_star_followed : R.drawable.icon_star_follow));

                    }
                });
                break;

            default:
                break;

        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.player_detail_fragment, container, false);

        // Load Player Data
        ImageView playerImageView = (ImageView) view.findViewById(R.id.player_image_view);
        TextView playerNameTextView = (TextView) view.findViewById(R.id.player_name_text_view);
        TextView playerTitleTextView = (TextView) view.findViewById(R.id.player_title_text_view);

        player.loadPhotoInto(playerImageView, getContext(), getResources().getDrawable(R.drawable.temp_profile_pic));
        playerNameTextView.setText(player.getName());
        playerTitleTextView.setText(player.getTitle());

        TextView playerScoreTextView = (TextView) view.findViewById(R.id.player_score_text_view);
        TextView playerPositionTextView = (TextView) view.findViewById(R.id.player_position_text_view);
        TextView playerHoleTextView = (TextView) view.findViewById(R.id.player_hole_text_view);
        TextView playerOddsTextView = (TextView) view.findViewById(R.id.player_odds_text_view);

        playerScoreTextView.setText(player.getTotalPoints());
        // An empty rank shows as a dash instead of a blank field.
        if (player.getRank().isEmpty()) {
            playerPositionTextView.setText("-");
        } else {
            playerPositionTextView.setText(player.getRank());
        }
        playerHoleTextView.setText(player.getLastHole());
        playerOddsTextView.setText(player.getOdds());

        // Set up Locate on Map Link
        LinearLayout locateLayout = (LinearLayout) view.findViewById(R.id.locate_on_map_layout);
        // The locate link stays visible only when the status equals "ACT"; any other value hides
        // it.
        if (!player.getStatus().equals("ACT")) {
            locateLayout.setVisibility(View.GONE);
        }

        locateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the map to player filtering, then writes one boolean per stored player
                // id to the default SharedPreferences: true only for this player and false for all
                // others, so earlier selections are cleared before the map tab opens.
                Prefs.save(getContext(), Constant.mapFilter, "playerFilter");

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();

                Realm realm = Realm.getDefaultInstance();
                RealmResults<Player> allPlayers = realm.where(Player.class).findAll();

                // update all players
                for (Player storedPlayer : allPlayers) {
                    boolean on = false;

                    if (storedPlayer.getId().equals(player.getId())) {
                        on = true;
                    }

                    editor.putBoolean(storedPlayer.getId(), on);
                }
                realm.close();

                // actually does the saving
                editor.commit();

                ((MainActivity) getContext()).selectTab(R.id.action_map);
            }
        });

        // Set up Player Scoreboard Gridview
        scoreboardGridView = (GridView) view.findViewById(R.id.player_score_gridview);
        scoreGridAdapter = new PlayerScoreGridAdapter(getContext());

        gridScrollView = (HorizontalScrollView) view.findViewById(R.id.grid_scroll_view);
        scoreboardGridView.setAdapter(scoreGridAdapter);

        // Set up Player Pairings Listview
        final ListView pairingsListView = (ListView) view.findViewById(R.id.player_pairings_listview);
        // The adapter is tied to this player's id; updateRound later limits it to a single round.
        pairingListAdapter = new PairingListAdapter(getContext(), playerId);
        pairingsListView.setAdapter(pairingListAdapter);

        final TextView noPairingText = (TextView) view.findViewById(R.id.no_pairings_textview);

        // Setup Day Buttons
        final MenuButton friScoreButton = (MenuButton) view.findViewById(R.id.fri_button);
        final MenuButton satScoreButton = (MenuButton) view.findViewById(R.id.sat_button);
        final MenuButton sunScoreButton = (MenuButton) view.findViewById(R.id.sun_button);

        final MenuButton friPairingButton = (MenuButton) view.findViewById(R.id.pairings_fri_button);
        final MenuButton satPairingButton = (MenuButton) view.findViewById(R.id.pairings_sat_button);
        final MenuButton sunPairingButton = (MenuButton) view.findViewById(R.id.pairings_sun_button);


        // Shared by all three score buttons. It clears every selection first so that only the
        // tapped day stays selected, then maps Friday, Saturday and Sunday to rounds 1, 2 and 3.
        View.OnClickListener scoreboardListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                friScoreButton.setSelected(false);
                satScoreButton.setSelected(false);
                sunScoreButton.setSelected(false);

                switch (view.getId()) {
                    case R.id.fri_button:
                        friScoreButton.setSelected(true);
                        updateScoreboard(1);
                        break;
                    case R.id.sat_button:
                        satScoreButton.setSelected(true);
                        updateScoreboard(2);
                        break;
                    case R.id.sun_button:
                        sunScoreButton.setSelected(true);
                        updateScoreboard(3);
                        break;
                }

            }
        };

        // Same pattern as the score buttons, followed by the empty-state check, because the
        // adapter's content changes with the round.
        View.OnClickListener pairingsListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                friPairingButton.setSelected(false);
                satPairingButton.setSelected(false);
                sunPairingButton.setSelected(false);

                switch (view.getId()) {
                    case R.id.pairings_fri_button:
                        friPairingButton.setSelected(true);
                        pairingListAdapter.updateRound(1);
                        break;
                    case R.id.pairings_sat_button:
                        satPairingButton.setSelected(true);
                        pairingListAdapter.updateRound(2);
                        break;
                    case R.id.pairings_sun_button:
                        sunPairingButton.setSelected(true);
                        pairingListAdapter.updateRound(3);
                        break;
                }

                // No Pairings Empty State
                if (pairingListAdapter.isEmpty()) {
                    pairingsListView.setVisibility(View.GONE);
                    noPairingText.setVisibility(View.VISIBLE);
                } else {
                    pairingsListView.setVisibility(View.VISIBLE);
                    noPairingText.setVisibility(View.GONE);
                }
            }
        };


        // Assign Listeners
        friScoreButton.setOnClickListener(scoreboardListener);
        friPairingButton.setOnClickListener(pairingsListener);

        satScoreButton.setOnClickListener(scoreboardListener);
        satPairingButton.setOnClickListener(pairingsListener);

        sunScoreButton.setOnClickListener(scoreboardListener);
        sunPairingButton.setOnClickListener(pairingsListener);


        // Set initial state
        Realm configRealm = Realm.getDefaultInstance();
        // The first ApiConfig row decides the starting round; with no config, both sections open
        // on Friday (round 1).
        ApiConfig apiConfig = configRealm.where(ApiConfig.class).findFirst();

        if (apiConfig == null) {
            friPairingButton.setSelected(true);
            friScoreButton.setSelected(true);
            updateScoreboard(1);
            pairingListAdapter.updateRound(1);

            // No Pairings Empty State
            if (pairingListAdapter.isEmpty()) {
                pairingsListView.setVisibility(View.GONE);
                noPairingText.setVisibility(View.VISIBLE);
            } else {
                pairingsListView.setVisibility(View.VISIBLE);
                noPairingText.setVisibility(View.GONE);
            }

        } else {
            // The default label sits on case 1, so any round other than 2 or 3 falls through to
            // Friday; for example, 0 or 4 both select round 1.
            switch (apiConfig.getCurrentRound()) {
                default:
                case 1:
                    friPairingButton.setSelected(true);
                    friScoreButton.setSelected(true);
                    updateScoreboard(1);
                    pairingListAdapter.updateRound(1);
                    break;
                case 2:
                    satPairingButton.setSelected(true);
                    satScoreButton.setSelected(true);
                    updateScoreboard(2);
                    pairingListAdapter.updateRound(2);
                    break;
                case 3:
                    sunPairingButton.setSelected(true);
                    sunScoreButton.setSelected(true);
                    updateScoreboard(3);
                    pairingListAdapter.updateRound(3);
                    break;
            }

            // No Pairings Empty State
            if (pairingListAdapter.isEmpty()) {
                pairingsListView.setVisibility(View.GONE);
                noPairingText.setVisibility(View.VISIBLE);
            } else {
                pairingsListView.setVisibility(View.VISIBLE);
                noPairingText.setVisibility(View.GONE);
            }
        }
        // Closed only after getCurrentRound has been read from the managed object in the switch.
        configRealm.close();


        // Biography Section
        TextView bioTextView = (TextView) view.findViewById(R.id.biography_text_view);
        bioTextView.setText(player.getAbout());


        // Social Section
        TextView followPlayerTextView = (TextView) view.findViewById(R.id.follow_player_text_view);
        followPlayerTextView.setText("Follow " + player.getName());

        final LinearLayout socialLinearLayout = (LinearLayout) view.findViewById(R.id.player_social_linearlayout);

        ImageButton fbButton = (ImageButton) view.findViewById(R.id.player_fb_button);
        ImageButton twitterButton = (ImageButton) view.findViewById(R.id.player_twitter_button);
        ImageButton instaButton = (ImageButton) view.findViewById(R.id.player_insta_button);

        // isEmpty is called on all three values below, so the getters must return empty strings
        // rather than null when a link is missing.
        final String fbUrl = player.getFbUrl();
        final String twUrl = player.getTwUrl();
        final String inUrl = player.getInUrl();

        // Hide social if no data available
        if (fbUrl.isEmpty() && twUrl.isEmpty() && inUrl.isEmpty()) {
            socialLinearLayout.setVisibility(View.GONE);
        } else {
            socialLinearLayout.setVisibility(View.VISIBLE);
        }

        // Hide individual icons if no data available
        fbButton.setVisibility(fbUrl.isEmpty() ? View.GONE : View.VISIBLE);
        twitterButton.setVisibility(twUrl.isEmpty() ? View.GONE : View.VISIBLE);
        instaButton.setVisibility(inUrl.isEmpty() ? View.GONE : View.VISIBLE);

        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the stored link to whichever activity handles ACTION_VIEW for that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fbUrl));
                getContext().startActivity(intent);
            }

        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twUrl));
                getContext().startActivity(intent);
            }
        });

        instaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PackageManager packageManager = getActivity().getPackageManager();
                // getPackageInfo throws NameNotFoundException when the Instagram app is not
                // installed, and the catch block then opens the plain web link instead.
                try {
                    packageManager.getPackageInfo("com.instagram.android", 0);

                    // Open Instagram App
                    Intent instaIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(inUrl.replace("/", "").replace("https:www.instagram.com", "instagram://user?username=")));
                    getContext().startActivity(instaIntent);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();

                    // Open Web View
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(inUrl));
                    getContext().startActivity(intent);
                }
            }
        });


        Log.d("UserPlayer", "Player Details. Player Name: " + player.getName()
                + " Favorite: " + UserPlayer.get(getContext(), player).getFavorite());

        return view;
    }

    /**
     * Either empties the grid or downloads this player's scorecard for the given round. The grid
     * is emptied when there is no ApiConfig, the player has no RId, or the round has not been
     * reached yet; with current round 2, asking for round 3 empties it, while rounds 1 and 2
     * download.
     */
    private void updateScoreboard(int round) {
        // Scrolls back to the first column so that each round starts at its left edge.
        gridScrollView.fullScroll(View.FOCUS_LEFT);

        Realm realm = Realm.getDefaultInstance();
        ApiConfig apiConfig = realm.where(ApiConfig.class).findFirst();

        if (apiConfig == null || player.getRId().isEmpty() || apiConfig.getCurrentRound() < round) {
            scoreGridAdapter.empty();
        } else {
            // Assembled from SCORING_URL, the tournament code and id, the player's RId, the round,
            // and the client id as a query parameter.
            String scorecardUrl = Constant.SCORING_URL+apiConfig.getTournCode()+"/scorecards/"+apiConfig.getTournId()+"/"+player.getRId()+"/"+round+"?clientId="+apiConfig.getTournClientId();

            Log.d("TAG", "Built URL: " + scorecardUrl);

            RetrieveScoreboardTask scoreboardTask = new RetrieveScoreboardTask();

            // The listener captures round so the adapter knows which round the returned scores
            // belong to.
            scoreboardTask.mListener = new RetrieveScoreboardTask.DownloadTaskListener() {

                @Override
                public void onDownloadFinish(Score[] result) {
                    scoreGridAdapter.updateWithScores(result, round);
                }

                @Override
                public void onDownloadFailed() {
                    // The task reports failures from its background thread; views change on the UI thread.
                    scoreboardGridView.post(new Runnable() {
                        @Override
                        public void run() {
                            scoreGridAdapter.empty();
                        }
                    });
                }
            };

            // Results arrive only through mListener, which is why it is assigned before execute
            // starts the task.
            scoreboardTask.execute(scorecardUrl);
        }
        // Closed right after the task starts; the task receives only the finished URL string, not
        // the Realm object.
        realm.close();
    }

}
