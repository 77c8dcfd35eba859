// Stand-in for Google Maps' CameraUpdate (play-services-maps): a camera move made by
// CameraUpdateFactory and applied by GoogleMap.moveCamera/animateCamera. The Maps library can't run
// under Robolectric (it needs Play services).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;

    CameraUpdate(CameraPosition position, LatLng target) {
        this.position = position;
        this.target = target;
    }

    /** The camera after this update: a full position, or a new target keeping the current zoom. */
    CameraPosition applyTo(CameraPosition current) {
        if (position != null) {
            return position;
        }
        return new CameraPosition(target, current.zoom);
    }
}
