/*
 * Shows a course map inside a MapView on a hybrid base map, with an optional photo laid over it,
 * pins for active players picked by one of three filters, and the device's own location.
 * onCreateView wires the views and buttons, forwards lifecycle calls to the MapView and restores
 * the saved filter. The getMapAsync callback runs later: it stores googleMap, checks location
 * permission, starts the photo load, draws pins and places the camera. The chosen filter lives in
 * default SharedPreferences under Constant.mapFilter: toggleSection writes it and loadPlayerPins
 * reads it. loadPlayerPins returns early until googleMap is set, so pins drawn before the map is
 * ready are skipped and redrawn in onMapReady and onResume.
 */
package com.oblatec.accgc.view.map;

import android.Manifest;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.oblatec.accgc.MainActivity;
import com.oblatec.accgc.R;
import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.common.utilities.MenuOption;
import com.oblatec.accgc.common.utilities.Notif;
import com.oblatec.accgc.common.utilities.Prefs;
import com.oblatec.accgc.common.views.MenuButton;
import com.oblatec.accgc.data.Hole;
import com.oblatec.accgc.data.Map;
import com.oblatec.accgc.data.Player;
import com.oblatec.accgc.view.shared.BaseFragment;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MapFragment extends BaseFragment{
    /**
     * Pins currently on the map for players. loadPlayerPins removes each one before building a new
     * list, so changing the filter replaces pins instead of stacking them.
     */
    List<Marker> markers = new ArrayList<>();
    /**
     * Live query of every Player row, made once in onCreateView and reused by each loadPlayerPins
     * call.
     */
    RealmResults<Player> players;



    /**
     * Identifies this screen as the map entry of MenuOption.
     */
    @Override
    public MenuOption getMenu(){
        return MenuOption.map;
    }

    /**
     * Stays null until onMapReady runs; loadPlayerPins checks this before touching the map.
     */
    private GoogleMap googleMap;
    FragmentManager fragmentManager;
    /**
     * First Map row from Realm. It supplies the camera target and zoom, the overlay bounds, the
     * photo URL and the position of each hole. findFirst gives null when no row exists.
     */
    Map map;
    MapView mMapView;
    ImageView mapKeyView;
    Button holeSelectButton;
    Button playerSelectButton;
    MenuButton favFilterButton;
    MenuButton holeFilterButton;
    MenuButton findFilterButton;
    /**
     * Set in onCreateOptionsMenu; the touch and map-click handlers reset its title when they hide
     * the key.
     */
    MenuItem keyItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.map_fragment, container, false);
        Realm realm = Realm.getDefaultInstance();
        players = realm.where(Player.class).findAll();

        // Shared by the map view and the key image: a touch hides a visible key and resets the
        // menu title. Returning false leaves the touch unconsumed, so the map still pans and
        // zooms.
        View.OnTouchListener touch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                Log.d("MAP","Touch!!");
                if(mapKeyView.getVisibility() == View.VISIBLE){
                    mapKeyView.setVisibility(View.GONE);
                    keyItem.setTitle("Show Key");
                }
                return false;
            }
        };


        // Get the FragmentManager

        fragmentManager = getFragmentManager();
        Realm mapRealm = Realm.getDefaultInstance();


        // If this is null, the overlay is skipped and the camera step in onMapReady throws a
        // NullPointerException, which shows the connection toast.
        map = mapRealm.where(Map.class).findFirst();

        // Gets the MapView from the XML layout and creates it
        mMapView = (MapView) rootView.findViewById(R.id.map_view);
        // MapView needs the fragment's lifecycle forwarded by hand, starting with onCreate before
        // getMapAsync. onResume, onPause, onDestroyView and onLowMemory below continue this.
        mMapView.onCreate(savedInstanceState);
        mMapView.setOnTouchListener(touch);

        // Key Show Logic
        mapKeyView = (ImageView) rootView.findViewById(R.id.map_key_image_view);
        mapKeyView.setOnTouchListener(touch);


        holeSelectButton = (Button) rootView.findViewById(R.id.hole_select_button);
        playerSelectButton = (Button) rootView.findViewById(R.id.player_select_button);

        favFilterButton = (MenuButton) rootView.findViewById(R.id.fav_filter_button);
        holeFilterButton = (MenuButton) rootView.findViewById(R.id.hole_filter_button);
        findFilterButton = (MenuButton) rootView.findViewById(R.id.find_filter_button);

        favFilterButton.setOnClickListener(menuButtonClickListener);
        holeFilterButton.setOnClickListener(menuButtonClickListener);
        findFilterButton.setOnClickListener(menuButtonClickListener);

        // Needed for onCreateOptionsMenu to be called, which in turn sets keyItem.
        setHasOptionsMenu(true);

        holeSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the hole picker in place of the map; the back stack entry returns here.
                loadFragment(new FindHolesFragment());
            }
        });

        playerSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new FindPlayersFragment());
            }
        });

        // Resumes the MapView right away so it starts drawing; onResume below repeats this each
        // time the fragment resumes.
        mMapView.onResume();

        try {
            // Prepares the maps factories such as BitmapDescriptorFactory before markers use them;
            // a failure is only printed.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The callback runs later on the main thread, after onCreateView has returned. Every step
        // that needs googleMap is therefore placed inside it.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;


                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                // Either adds the location marker now or waits for a permission answer in
                // onRequestPermissionsResult.
                checkLocationPermissions();
                try {
                    // Glide loads the photo asynchronously and hands the bitmap to target, which
                    // adds it as a ground overlay once it arrives.
                    if (map != null && map.getPhotoUrl() != null) {
                        Glide
                                .with(getContext())
                                .load(map.getPhotoUrl())
                                .into(target);
                    }
                    // First call that actually draws pins, because googleMap is now set.
                    loadPlayerPins();
                    googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            Log.d("MAP", "Touch!!");
                            if (mapKeyView.getVisibility() == View.VISIBLE) {
                                mapKeyView.setVisibility(View.GONE);
                                keyItem.setTitle("Show Key");
                            }                        }
                    });

                    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            // Any marker tap pans the camera back to the course centre, not to the
                            // tapped marker.
                            googleMap.animateCamera(CameraUpdateFactory.newLatLng(map.getLatLng()));
                            if (marker.isInfoWindowShown()) {
                                // Close the info window
                                marker.hideInfoWindow();
                            } else {
                                // Open the info window for the marker
                                marker.showInfoWindow();
                            }
                            // Returning true suppresses the default marker behaviour of centring
                            // on the marker and opening its window, so the toggle above alone
                            // controls the info window.
                            return true; // the event has been consumed, for custom behavior
                        }
                    });

                    // Builds the opening view from the stored centre and zoom; getZoom returns a
                    // boxed number, hence floatValue.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(map.getLatLng())
                            .zoom(map.getZoom().floatValue())
                            .build();

                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


                } catch (OutOfMemoryError e) {
                    // Logs the error, shows it in a toast and switches MainActivity back to the
                    // home tab.
                    Log.e("TAG", "Out of Memory Error Caught on map load");
                    Toast.makeText(getContext(), e.toString(), Toast.LENGTH_LONG).show();
                    ((MainActivity) getActivity()).selectTab(R.id.action_home);
                } catch (NullPointerException e){
                    // Any null met in this block lands here, for example a missing Map row when
                    // the camera is built.
                    Toast.makeText(getContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });


        refreshNavigation();

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // An empty value falls into toggleSection's last branch. For example, on first launch
        // nothing is saved, so "" selects and saves "playerFilter".
        String filterResult = sharedPrefs.getString(Constant.mapFilter, "");
        toggleSection(filterResult);
        return rootView;
    }


    /**
     * Glide calls this when the bitmap is ready. The image is stretched across the stored bounds.
     * It only runs after onMapReady started the load, so googleMap is already set.
     */
    private SimpleTarget target = new SimpleTarget<BitmapDrawable>() {
        @Override
        public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
            Log.e("TAG", "BITMAP LOADED");
            try {
                GroundOverlayOptions overlayOptions = new GroundOverlayOptions()
                        .image(BitmapDescriptorFactory.fromBitmap(resource.getBitmap()))
                        .positionFromBounds(map.getLatLngBounds());
                Log.e("TAG", "ADD GROUND OVERLAY");
                googleMap.addGroundOverlay(overlayOptions);
                Log.e("TAG", "ADDED GROUND OVERLAY");


            } catch (OutOfMemoryError e) {
                Log.e("TAG", "Out of Memory Error Caught on Loading Ground Overlay");
                Toast.makeText(getContext(), e.toString(), Toast.LENGTH_LONG).show();
                ((MainActivity) getActivity()).selectTab(R.id.action_home);
            }
        }

    };

    // Listener for menu buttons
    View.OnClickListener menuButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the button that is already selected is ignored, which avoids a needless
            // preference write and pin redraw.
            switch(v.getId()) {
                case R.id.fav_filter_button:
                    if(!favFilterButton.isSelected()) {
                        toggleSection("favoriteFilter");
                    }
                    break;
                case R.id.hole_filter_button:
                    if(!holeFilterButton.isSelected()) {
                        toggleSection("holeFilter");
                    }
                    break;
                case R.id.find_filter_button:
                    if(!findFilterButton.isSelected()) {
                        toggleSection("playerFilter");
                    }
                    break;
            }
        }
    };

    /**
     * Selects exactly one of the three filter buttons and shows only the matching select button:
     * holes for holeFilter, players for the last branch, none for favorites. It saves the choice
     * and redraws pins. Any string other than the two named ones is treated as playerFilter.
     */
    public void toggleSection(String filter) {
        if (filter.equals("favoriteFilter")) {
            favFilterButton.setSelected(true);
            holeFilterButton.setSelected(false);
            findFilterButton.setSelected(false);
            holeSelectButton.setVisibility(View.GONE);
            playerSelectButton.setVisibility(View.GONE);
            //Save Filter Button Choice
            Prefs.save(getContext(), Constant.mapFilter, "favoriteFilter");
            loadPlayerPins();
        }
        else if(filter.equals("holeFilter")){
            favFilterButton.setSelected(false);
            holeFilterButton.setSelected(true);
            findFilterButton.setSelected(false);
            holeSelectButton.setVisibility(View.VISIBLE);
            playerSelectButton.setVisibility(View.GONE);
            //Save Filter Button Choice
            Prefs.save(getContext(), Constant.mapFilter, "holeFilter");
            loadPlayerPins();

        }
        else{
            favFilterButton.setSelected(false);
            holeFilterButton.setSelected(false);
            findFilterButton.setSelected(true);
            holeSelectButton.setVisibility(View.GONE);
            playerSelectButton.setVisibility(View.VISIBLE);
            //Save Filter Button Choice
            Prefs.save(getContext(), Constant.mapFilter, "playerFilter");
            loadPlayerPins();
        }
    }

    /**
     * The back stack entry lets Back return to the map. executePendingTransactions applies the
     * replace at once instead of on a later loop pass.
     */
    private void loadFragment(Fragment fragment){
        // Replace Current Fragment with Fragment Passed in
        fragmentManager.beginTransaction()
                .replace(R.id.flContent, fragment)
                .addToBackStack(null)
                .commit();

        fragmentManager.executePendingTransactions();
    }




    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.top_navigation_map, menu);
        // Kept so the touch handlers can change the title back to "Show Key".
        keyItem = menu.findItem(R.id.action_show_key);


        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Flips the key image and keeps the title naming the next action.
        if(id == R.id.action_show_key){
            if(mapKeyView.getVisibility() == View.GONE){
                item.setTitle("Hide Key");
                mapKeyView.setVisibility(View.VISIBLE);
            }
            else{
                item.setTitle("Show Key");
                mapKeyView.setVisibility(View.GONE);
            }
        }
        // Returns false even when the key item was handled, so the event is not reported as
        // consumed.
        return false;
    }

    /**
     * Clears the old pins, then adds one pin per active player chosen by the saved filter. Any
     * saved value other than holeFilter or playerFilter, including "", falls back to favorites
     * here.
     */
    private void loadPlayerPins(){
        if(googleMap == null){
            return;
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        markers = new ArrayList<>();

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // The filter comes from preferences, not from the button states, so it reflects the last
        // value toggleSection saved.
        String toggleFilter = sharedPrefs.getString(Constant.mapFilter, "");
        // Filtering by Holes
        if ("holeFilter".equals(toggleFilter)){
            Realm realm = Realm.getDefaultInstance();
            // A hole counts as selected when default preferences hold true under its id.
            RealmResults<Hole> holes = realm.where(Hole.class).findAll().sort("hole", Sort.ASCENDING);
            Set<String> selectedHoles = Notif.newHashSet();
            for (Hole hole: holes) {
                if (sharedPrefs.getBoolean(hole.getId(), false)) {
                    // The hole number is stored as a string so it can be matched against the
                    // player's last hole; hole 7 becomes "7".
                    selectedHoles.add(hole.getHole() + "");
                }
            }
            // Closed once the set of strings is built; the hole results are not read after this.
            realm.close();
            for (Player p : players){
                // Only players with status "ACT" get a pin, and only if their last hole is in the
                // selected set.
                if (selectedHoles.contains(p.getLastHole()) && p.getStatus().equals("ACT")) {
                    try {
                        // Pins go at the stored position of the player's last hole, so players on
                        // the same hole share one spot.
                        Marker mark = googleMap.addMarker(new MarkerOptions().position(this.map.getLatLngForHole(p.getLastHole()))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_player_pin))
                                .title(p.getName()));
                        markers.add(mark);
                    } catch (OutOfMemoryError e) {
                        Log.e("TAG", "Out of Memory Error Caught on marker");
                        Toast.makeText(getContext(), e.toString(), Toast.LENGTH_LONG).show();
                        ((MainActivity) getActivity()).selectTab(R.id.action_home);
                    }
                }
            }

        }

        // Filtering by Find Player
        else if ("playerFilter".equals(toggleFilter)){
            for (Player p : players) {
                // A player is chosen when default preferences hold true under the player's id.
                if (sharedPrefs.getBoolean(p.getId(), false) && p.getStatus().equals("ACT")) {
                    try {
                        Marker mark = googleMap.addMarker(new MarkerOptions().position(this.map.getLatLngForHole(p.getLastHole()))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_player_pin))
                                .title(p.getName()));
                        markers.add(mark);
                    } catch (OutOfMemoryError e) {
                        Log.e("TAG", "Out of Memory Error Caught on marker");
                        Toast.makeText(getContext(), e.toString(), Toast.LENGTH_LONG).show();
                        ((MainActivity) getActivity()).selectTab(R.id.action_home);
                    }
                }
            }
        }

        // Filtering by Favorites (Default)
        else {
            for (Player p : players) {
                // Players without a linked user record cannot be favourites and are skipped.
                if(p.getUserPlayer() != null) {
                    if (p.getUserPlayer().getFavorite() && p.getStatus().equals("ACT")) {
                        try {
                            Marker mark = googleMap.addMarker(new MarkerOptions().position(this.map.getLatLngForHole(p.getLastHole()))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_player_pin))
                                    .title(p.getName()));
                            markers.add(mark);
                        } catch (OutOfMemoryError e) {
                            Log.e("TAG", "Out of Memory Error Caught on marker");
                            Toast.makeText(getContext(), e.toString(), Toast.LENGTH_LONG).show();
                            ((MainActivity) getActivity()).selectTab(R.id.action_home);
                        }
                    }
                }
            }
        }
    }

    /**
     * The single "you are here" pin, replaced on each location update.
     */
    Marker currentLocationMarker;

    /**
     * Reached only from the paths where permission is known or granted. The current fix may still
     * be null, so updateLocationMarker skips it and the change listener adds the marker later.
     */
    private void loadCurrentLocationMarker() {
        Log.d("Location", "Loading Location Markers");
        // Show current location
        googleMap.setMyLocationEnabled(true);
        updateLocationMarker(googleMap.getMyLocation());
        googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                try {
                    Log.d("Location", "On Location Change: " + location.toString());
                    updateLocationMarker(location);
                } catch (OutOfMemoryError e) {
                    Log.e("TAG", "Out of Memory Error Caught on current Location marker");
                    Toast.makeText(getContext(), e.toString(), Toast.LENGTH_LONG).show();
                    ((MainActivity) getActivity()).selectTab(R.id.action_home);
                }
            }
        });
    }

    /**
     * Removes the previous pin before adding the new one, so at most one location pin exists. A
     * null location leaves the old pin in place.
     */
    private void updateLocationMarker(Location location) {
        if (location == null) {
            return;
        }
        if (currentLocationMarker != null) {
            currentLocationMarker.remove();
        }
        try {
            currentLocationMarker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(location.getLatitude(), location.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_you))
                    .title("Your Location"));
        } catch (OutOfMemoryError e) {
            Log.e("TAG", "Out of Memory Error Caught on Location marker");
            Toast.makeText(getContext(), e.toString(), Toast.LENGTH_LONG).show();
            ((MainActivity) getActivity()).selectTab(R.id.action_home);
        }
    }


    /**
     * Tags the permission request so onRequestPermissionsResult can recognise its answer.
     */
    private final int LOCATION_PERMISSIONS_REQUEST = 23;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.d("Location", "On Request Permissions Result");
        switch (requestCode) {
            case LOCATION_PERMISSIONS_REQUEST: {
                // An empty result array, given when the request is interrupted, is handled the
                // same as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    Log.d("Location", "Granted!");
                    loadCurrentLocationMarker();
                } else {
                    // permission denied
                    Log.d("Location", "Not Granted :( ");
                }
            }
        }
    }

    private void checkLocationPermissions() {
        Log.d("Location", "Checking Location Permissions");
        // Before API 23, permissions are granted at install, so the marker is loaded directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.d("Location", "API Level Low Enough: " + Build.VERSION.SDK_INT);
            // Android Version Before Marshmallow
            loadCurrentLocationMarker();
        } else {
            // Marshmallow+
            if (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Log.d("Location", "Permission Already Granted");
                loadCurrentLocationMarker();
            } else {
                // True after the user has denied the permission once. The dialog's OK button then
                // asks again; closing the dialog another way makes no request.
                // Fragment.requestPermissions sends the answer to this fragment's handler.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Show an expanation to the user *asyncronously* -- don't block
                    // this thread waiting for the user's response! After the user
                    // sees the explanation, try again to request the permission.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("App Needs To Use Your Location")
                            .setMessage("ACC 2017 would like to use your location to help you find players on the map.")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    requestPermissions(
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                            LOCATION_PERMISSIONS_REQUEST);
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                } else {
                    // No explanation needed, we can request the permission.
                    requestPermissions(
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            LOCATION_PERMISSIONS_REQUEST);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Ends the MapView together with the fragment's view, completing the lifecycle forwarding
        // begun in onCreateView.
        mMapView.onDestroy();
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Redraws pins on each resume, so changes to the saved selections made while the map was
        // hidden take effect.
        loadPlayerPins();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards pause so the MapView stops drawing while hidden.
        mMapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("TAG", "MAPVIEW LOW MEMORY CALLED");
        // Forwards the low-memory signal so the MapView can free what it holds.
        mMapView.onLowMemory();
    }

}
