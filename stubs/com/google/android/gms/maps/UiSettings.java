/*
 * Stand-in for the Google Play services client library (maps, location, places, tasks, common):
 * only the members this app calls. It needs neither the Play services app nor Google's servers;
 * locations come from the platform LocationManager and places from the platform Geocoder.
 */
package com.google.android.gms.maps;

/** No map is drawn, so there are no gestures to turn on or off. */
public final class UiSettings {
    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
