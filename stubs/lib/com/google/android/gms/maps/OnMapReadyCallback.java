// Stand-in for Google Maps' OnMapReadyCallback (play-services-maps): receives the GoogleMap from
// MapView.getMapAsync. The Maps library can't run under Robolectric (it needs Play services).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
