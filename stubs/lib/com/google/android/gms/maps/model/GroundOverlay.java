// Stand-in for Google Maps' GroundOverlay (play-services-maps): an image laid over a GoogleMap
// within bounds; it keeps its options, nothing is drawn. The Maps library can't run under
// Robolectric (it needs Play services).
package com.google.android.gms.maps.model;

public final class GroundOverlay {
    private final BitmapDescriptor image;
    private final LatLngBounds bounds;

    public GroundOverlay(GroundOverlayOptions options) {
        if (options.getImage() == null) {
            throw new IllegalArgumentException("Options doesn't have an image set.");
        }
        if (options.getBounds() == null) {
            throw new IllegalArgumentException("Options doesn't specify a position");
        }
        this.image = options.getImage();
        this.bounds = options.getBounds();
    }

    public LatLngBounds getBounds() {
        return bounds;
    }
}
