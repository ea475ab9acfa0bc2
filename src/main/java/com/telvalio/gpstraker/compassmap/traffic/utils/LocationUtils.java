/*
 * Groups static helpers for unit conversion and text joining with one instance helper that looks
 * up a coordinate's region through an Android Geocoder made from the constructor's Context. The
 * shared string constants act as keys for passing location data, receivers and results between
 * components.
 */
package com.telvalio.gpstraker.compassmap.traffic.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

public class LocationUtils {

    public static final String RATED_IN_STORE = "RATED_IN_STORE";
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;
    public static final String FILE_NAME_SHARE = "FILE_NAME_SHARE";
    private static final String PACKAGE_NAME = " ";
    /**
     * Each extra key is PACKAGE_NAME followed by a dotted suffix, so changing PACKAGE_NAME changes
     * every derived key.
     */
    public static final String LOCATION_STRING_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_STRING_EXTRA";
    public static final String LOCATION_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";
    public static final String RECEIVER_EXTRA = PACKAGE_NAME + ".RECEIVER";
    public static final String RESULT_KEY_ADDRESS = PACKAGE_NAME + ".RESULT_DATA_KEY";
    public static final String RESULT_KEY_ADDRESS_FULL = PACKAGE_NAME + ".RESULT_DATA_KEY_FULL";
    private Context context;
    private Geocoder geocoder;

    public LocationUtils(Context context) {
        this.context = context;
        // The Geocoder is created once here and reused by every lookup on this instance.
        geocoder = new Geocoder(context);
    }

    /*
     * Convert mile to km
     * */
    public static double milesToKm(double distanceInMiles) {
        return distanceInMiles * 1.60934;
    }

    /*
     * Convert mph to kmh
     * */
    public static double mphToKmh(double speedInMph) {
        // Example: 10 mph gives 16.09344 km/h.
        return speedInMph * 1.609344;
    }

    public String getLocationNameWeather(LatLng latLng) {
        // "Waiting" is returned unchanged when the lookup throws an IOException, returns null or
        // finds no match.
        String address = "Waiting";
        try {
            // Asks for at most one result, so only the first match's admin area is used.
            List<Address> addresses = geocoder.getFromLocation(
                    latLng.latitude, latLng.longitude, 1);

            if (addresses != null && addresses.size() > 0) {
                address = addresses.get(0).getAdminArea();
            }

        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        return address;
    }

    public static StringBuilder getTextString(String start, String end) {
        // A space is added only when end is non-empty: ("Lat", "12") gives "Lat 12", while ("Lat",
        // "") gives "Lat".
        if (end.length() > 0) {
            end = " " + end;
        }
        StringBuilder mMyText = new StringBuilder();
        mMyText.append(start).append(end);
        return mMyText;
    }

}
