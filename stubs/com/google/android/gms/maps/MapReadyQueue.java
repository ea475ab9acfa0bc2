/*
 * Stand-in for the Google Play services client library (maps, location, places, tasks, common):
 * only the members this app calls. It needs neither the Play services app nor Google's servers;
 * locations come from the platform LocationManager and places from the platform Geocoder.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The map of one map fragment, handed to each getMapAsync callback on the main thread. */
final class MapReadyQueue {
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;

    /** What a map fragment shows in place of the map. */
    static View plainView(Context context) {
        View view = new View(context);
        view.setBackgroundColor(0xFFE0E0E0);
        return view;
    }

    void add(OnMapReadyCallback callback) {
        pending.add(callback);
        flush();
    }

    void attach(Context context) {
        if (map == null) {
            map = new GoogleMap(context);
        }
        flush();
    }

    private void flush() {
        if (map == null) {
            return;
        }
        final GoogleMap ready = map;
        for (final OnMapReadyCallback callback : pending) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(ready));
        }
        pending.clear();
    }
}
