/*
 * Stand-in for the Google Play services client library (maps, location, places, tasks, common):
 * only the members this app calls. It needs neither the Play services app nor Google's servers;
 * locations come from the platform LocationManager and places from the platform Geocoder.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A support-library fragment that shows a plain view in place of the map. */
public class SupportMapFragment extends Fragment {
    private final MapReadyQueue queue = new MapReadyQueue();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        queue.attach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return MapReadyQueue.plainView(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        queue.add(callback);
    }
}
