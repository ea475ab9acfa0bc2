/*
 * Stand-in for the Google Play services client library (maps, location, places, tasks, common):
 * only the members this app calls. It needs neither the Play services app nor Google's servers;
 * locations come from the platform LocationManager and places from the platform Geocoder.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /**
     * The newest last-known fix of all the LocationManager's providers, or null. Throws
     * SecurityException, as Play services does, without a location permission.
     */
    public Task<Location> getLastLocation() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("getLastLocation needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                newest = last;
            }
        }
        // The task is already complete when returned, while Play services completes it later.
        return new Task<>(newest);
    }
}
