/*
 * Stand-in for the Google Play services client library (maps, location, places, tasks, common):
 * only the members this app calls. It needs neither the Play services app nor Google's servers;
 * locations come from the platform LocationManager and places from the platform Geocoder.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SERVICE_MISSING = 1;
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
