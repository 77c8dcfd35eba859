// Stand-in for Google Maps' Marker (play-services-maps): a pin added to a GoogleMap. It keeps its
// options and asks its map to remove it or to show or hide its info window; nothing is drawn. The
// Maps library can't run under Robolectric (it needs Play services).
package com.google.android.gms.maps.model;

public final class Marker {

    /** Stand-in wiring: the map that holds the marker (the real one talks to a Play services delegate). */
    public interface Owner {
        void removeMarker(Marker marker);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final Owner owner;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private boolean removed;

    public Marker(MarkerOptions options, Owner owner) {
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            owner.removeMarker(this);
        }
    }

    /** Like the real map's default info window, a marker with no title has none to show. */
    public void showInfoWindow() {
        if (!removed && title != null) {
            owner.showInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        if (!removed) {
            owner.hideInfoWindow(this);
        }
    }

    public boolean isInfoWindowShown() {
        return !removed && owner.isInfoWindowShown(this);
    }
}
