// Stand-in for Google Maps' BitmapDescriptor (play-services-maps): the image of a marker or ground
// overlay. Here it simply keeps its source (a drawable resource id or a Bitmap), since nothing is
// drawn; the Maps library can't run under Robolectric (it needs Play services).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
