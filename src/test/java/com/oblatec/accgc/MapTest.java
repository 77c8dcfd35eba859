/*
 * Exercises the map tab: the map's type, camera and course overlay, the key toggle, the player
 * pins each filter shows, the hole and player choosers, and the user's own location marker once
 * permission is granted. Private fragment state, such as the map, its pins, the location marker
 * and the map view, is read by reflection through field. content returns the fragment in the main
 * container, so every read follows whatever screen is shown at that moment. tap and tick settle
 * the looper after acting, so pins and fragment swaps are in place before the assertions.
 * markerTitles sorts the titles, so the checks don't depend on the order in which pins were added.
 */
package com.oblatec.accgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.oblatec.accgc.view.map.FindHolesFragment;
import com.oblatec.accgc.view.map.FindPlayersFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class MapTest extends AppTestBase {
    /**
     * Only fields declared on the object's own class are found; a field inherited from a
     * superclass makes getDeclaredField throw NoSuchFieldException.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The player pins the shown MapFragment keeps */
    @SuppressWarnings("unchecked")
    static List<Marker> markers(MainActivity activity) throws Exception {
        // The content fragment must be the map fragment; any other fragment lacks this field, and
        // the lookup throws.
        return (List<Marker>) field(content(activity), "markers");
    }

    static List<String> markerTitles(MainActivity activity) throws Exception {
        List<String> titles = new ArrayList<>();
        for (Marker marker : markers(activity)) {
            titles.add(marker.getTitle());
        }
        // Sorting makes the string form list titles alphabetically, whatever order the fragment
        // keeps its pins in.
        Collections.sort(titles);
        return titles;
    }

    static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    private void tap(int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Ticks the checklist rows with these names, then Done */
    private void tick(String... names) throws Exception {
        // Rows are made by the adapter rather than taken from the list, so rows outside the
        // visible area can be ticked too; this works only because each row handles its own click.
        ListView list = (ListView) activity.findViewById(R.id.find_players_list_view);
        for (String name : names) {
            // Every row whose name matches is clicked; a name with no row ticks nothing and does
            // not fail.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (((TextView) row.findViewById(R.id.player_name_text_view)).getText().toString().equals(name)) {
                    row.performClick();
                }
            }
        }
        // Done is a toolbar menu action. Invoking it by id runs the same handler as a tap, and
        // settle then lets the map screen come back.
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_map_done, 0);
        settle();
    }

    /**
     * The tolerance is 0.0003 degrees on each coordinate, about 33 m of latitude.
     */
    private static void near(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 0.0003);
        assertEquals(expected.longitude, actual.longitude, 0.0003);
    }

    @Test
    public void overlayKeyAndPinsByFollowedHolesAndChosenPlayers() throws Exception {
        startApp("vip.guest@mail.example");
        tap(R.id.action_map);

        GoogleMap map = (GoogleMap) field(content(activity), "googleMap");
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        // The camera target is the midpoint of the overlay bounds checked below: (38.9605 +
        // 38.9745) / 2 = 38.9675 and (-119.9515 + -119.9375) / 2 = -119.9445, so the camera starts
        // centred on the course picture.
        near(new LatLng(38.9675, -119.9445), map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0.001);
        // The course picture over the course: stand-in getter, the real map has none
        List<GroundOverlay> overlays = map.getGroundOverlays();
        assertEquals(1, overlays.size());
        near(new LatLng(38.9605, -119.9515), overlays.get(0).getBounds().southwest);
        near(new LatLng(38.9745, -119.9375), overlays.get(0).getBounds().northeast);

        // One menu item toggles the key. Its title flips between Show and Hide together with the
        // image's visibility, and a second toggle returns both.
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_show_key, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.map_key_image_view).getVisibility());
        assertEquals("Hide Key", activity.toolbar.getMenu().findItem(R.id.action_show_key).getTitle().toString());
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_show_key, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.map_key_image_view).getVisibility());
        assertEquals("Show Key", activity.toolbar.getMenu().findItem(R.id.action_show_key).getTitle().toString());

        // First visit: the Players filter, nobody chosen yet
        assertTrue(activity.findViewById(R.id.find_filter_button).isSelected());
        assertEquals("[]", markerTitles(activity).toString());

        // The Favorites filter shows only the followed player. The hole selector stays hidden
        // outside the Holes filter.
        tap(R.id.fav_filter_button);
        assertEquals("[Dana Whitfield]", markerTitles(activity).toString());
        near(new LatLng(38.967015, -119.942787), markers(activity).get(0).getPosition());
        assertEquals(View.GONE, activity.findViewById(R.id.hole_select_button).getVisibility());

        tap(R.id.hole_filter_button);
        assertEquals("[]", markerTitles(activity).toString());
        // The map view is kept here so the check below can show that leaving for the chooser
        // destroyed it.
        Object firstMapView = field(content(activity), "mMapView");
        tap(R.id.hole_select_button);
        assertTrue(content(activity) instanceof FindHolesFragment);
        tick("Hole 12", "Hole 14");
        // Back on a new map view; the one the chooser replaced was destroyed with its fragment view
        assertTrue((Boolean) field(firstMapView, "destroyed"));
        assertTrue(activity.findViewById(R.id.hole_filter_button).isSelected());
        assertEquals("[Jack Marlow, Marcus Reed]", markerTitles(activity).toString());

        tap(R.id.find_filter_button);
        tap(R.id.player_select_button);
        assertTrue(content(activity) instanceof FindPlayersFragment);
        ListView list = (ListView) activity.findViewById(R.id.find_players_list_view);
        // Header rows sit among the player rows: row 0 heads the active players and row 6 the
        // inactive ones.
        assertEquals("Active Players", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.player_header_text_view)).getText().toString());
        View inactive = list.getAdapter().getView(6, null, list);
        assertEquals("Inactive Players", ((TextView) inactive.findViewById(R.id.player_header_text_view)).getText().toString());
        // An inactive player can't be chosen
        inactive.performClick();
        assertFalse(((CheckBox) inactive.findViewById(R.id.player_checkbox)).isChecked());
        // Of the two names ticked, only the active player gets a pin, since the inactive row can't
        // be chosen.
        tick("Sam Okafor", "Rita Lang");
        assertEquals("[Sam Okafor]", markerTitles(activity).toString());
    }

    @Test
    public void ownLocationMarkerOnceLocationIsAllowed() throws Exception {
        // The provider and its fix are set before the app starts, so a location is already
        // available when the map asks after permission.
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(location(38.9671, -119.9431));
        startApp(null);
        tap(R.id.action_map);
        GoogleMap map = (GoogleMap) field(content(activity), "googleMap");
        // Without the permission there is neither a my-location layer nor a location marker.
        assertFalse(map.isMyLocationEnabled());
        assertNull(field(content(activity), "currentLocationMarker"));

        // The user allows the location the map asked for
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric shows no permission dialog, so the test grants the permission and then
        // passes the user's answer to the activity's callback itself.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertTrue(map.isMyLocationEnabled());
        Marker you = (Marker) field(content(activity), "currentLocationMarker");
        assertEquals("Your Location", you.getTitle());
        near(new LatLng(38.9671, -119.9431), you.getPosition());

        // A second fix must move the marker to the new coordinates.
        shadowOf(locations).simulateLocation(location(38.9690, -119.9460));
        settle();
        near(new LatLng(38.9690, -119.9460), ((Marker) field(content(activity), "currentLocationMarker")).getPosition());
    }

    /**
     * The fix uses the same GPS provider the test enabled and carries the current time.
     */
    private static Location location(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
