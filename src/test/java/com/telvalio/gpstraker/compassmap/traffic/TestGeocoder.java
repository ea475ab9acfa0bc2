/*
 * A Robolectric shadow that replaces Geocoder's lookups with a static list. Tests fill KNOWN
 * through add after reset. Every Geocoder then answers reverse lookups with the nearest entries
 * and name lookups by substring, and isPresent returns the present flag.
 */
package com.telvalio.gpstraker.compassmap.traffic;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The platform geocoder as the tests play it: one gazetteer of known addresses shared by every
 * Geocoder the app creates (Robolectric's own shadow keeps addresses per instance).
 */
@Implements(Geocoder.class)
public class TestGeocoder {
    /**
     * Static, so entries persist across tests until reset clears them.
     */
    public static final List<Address> KNOWN = new ArrayList<>();
    /**
     * Lets a test make Geocoder.isPresent report false; reset turns it back to true.
     */
    public static boolean present = true;

    public static Address add(String line, String adminArea, String country, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        address.setAdminArea(adminArea);
        address.setCountryName(country);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        KNOWN.add(address);
        return address;
    }

    public static void reset() {
        KNOWN.clear();
        present = true;
    }

    @Implementation
    protected static boolean isPresent() {
        return present;
    }

    /** The known addresses, nearest first. */
    @Implementation
    protected List<Address> getFromLocation(final double latitude, final double longitude, int maxResults) {
        // Sorted on a copy, so KNOWN keeps its insertion order.
        List<Address> found = new ArrayList<>(KNOWN);
        found.sort((a, b) -> Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude)));
        // A maxResults above the number of entries returns them all; a maxResults of 0 returns an
        // empty list.
        return found.subList(0, Math.min(maxResults, found.size()));
    }

    /** The known addresses whose line holds the name, in any case. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address address : KNOWN) {
            // Stops adding once maxResults entries are found; matches keep insertion order.
            if (found.size() < maxResults && address.getAddressLine(0).toLowerCase(Locale.US).contains(locationName.toLowerCase(Locale.US))) {
                found.add(address);
            }
        }
        return found;
    }

    private static double distance(Address address, double latitude, double longitude) {
        // Plain distance in degrees, not along the earth's surface; for example, an entry at
        // (21.0, 105.0) and a query at (21.3, 105.4) are hypot(0.3, 0.4) = 0.5 apart.
        return Math.hypot(address.getLatitude() - latitude, address.getLongitude() - longitude);
    }
}
