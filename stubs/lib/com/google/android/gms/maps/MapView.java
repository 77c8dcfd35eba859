// Stand-in for Google Maps' MapView (play-services-maps): a plain view, no rendering; Play services
// can't run under Robolectric. It takes the lifecycle calls the host forwards and hands its
// GoogleMap (an in-memory map model) to getMapAsync callbacks on the main thread.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;
    private boolean created;
    private boolean resumed;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        destroyed = false;
        deliverPending();
    }

    public void onResume() {
        resumed = true;
        if (map != null) {
            map.setActive(true);
        }
    }

    public void onPause() {
        resumed = false;
        if (map != null) {
            map.setActive(false);
        }
    }

    public void onDestroy() {
        destroyed = true;
        resumed = false;
        pendingCallbacks.clear();
        if (map != null) {
            map.setActive(false);
        }
    }

    /** Nothing is cached here, so there is nothing to free. */
    public void onLowMemory() {
        Log.d("Maps", "MapView onLowMemory");
    }

    /**
     * Must be called on the main thread. The callback runs later on the main thread, once the view
     * has been created (onCreate), with the view's one GoogleMap; not at all if it is destroyed first.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        pendingCallbacks.add(callback);
        if (created && !destroyed) {
            deliverPending();
        }
    }

    private void deliverPending() {
        for (final OnMapReadyCallback callback : pendingCallbacks) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        callback.onMapReady(getMap());
                    }
                }
            });
        }
        pendingCallbacks.clear();
    }

    private GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap(getContext());
            map.setActive(resumed);
        }
        return map;
    }
}
