/*
 * Stand-in for the Google Play services client library (maps, location, places, tasks, common):
 * only the members this app calls. It needs neither the Play services app nor Google's servers;
 * locations come from the platform LocationManager and places from the platform Geocoder.
 */
package com.google.android.gms.location.places;

import android.location.Address;

import java.util.List;

/** The places found for the asked ids, as the Geocoder's addresses. */
public class PlaceBuffer {
    /**
     * Holds Geocoder addresses rather than the Place objects the real buffer gives.
     */
    final List<Address> places;

    PlaceBuffer(List<Address> places) {
        this.places = places;
    }
}
