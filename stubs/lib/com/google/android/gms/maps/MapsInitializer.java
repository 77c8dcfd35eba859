// Stand-in for Google Maps' MapsInitializer (play-services-maps). The real one loads the Maps code
// from Google Play services, which a host here lacks; this one only records that it was called.
package com.google.android.gms.maps;

import android.content.Context;
import android.util.Log;

public final class MapsInitializer {
    private static boolean initialized;

    private MapsInitializer() {
    }

    /** Returns 0, the real library's ConnectionResult.SUCCESS. */
    public static synchronized int initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        if (!initialized) {
            initialized = true;
            Log.d("Maps", "MapsInitializer initialized");
        }
        return 0;
    }
}
