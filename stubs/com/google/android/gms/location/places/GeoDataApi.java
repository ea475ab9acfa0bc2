/*
 * Stand-in for the Google Play services client library (maps, location, places, tasks, common):
 * only the members this app calls. It needs neither the Play services app nor Google's servers;
 * locations come from the platform LocationManager and places from the platform Geocoder.
 */
package com.google.android.gms.location.places;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Places answered by the platform Geocoder. A place id is the address's "latitude,longitude".
 */
public class GeoDataApi {

    /** One prediction an address that the Geocoder finds for the query (at most five). */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(final GoogleApiClient client, final String query,
                                                                                   LatLngBounds bounds, AutocompleteFilter filter) {
        // Bounds and filter are ignored here, unlike Play services, which biases results toward
        // the bounds and narrows them by the filter.
        return new PendingResult<>(() -> {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (Address address : geocode(client.getContext(), query)) {
                StringBuilder text = new StringBuilder();
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    text.append(i > 0 ? ", " : "").append(address.getAddressLine(i));
                }
                if (text.length() == 0) {
                    text.append(address.getFeatureName());
                }
                predictions.add(new AutocompletePrediction(address.getLatitude() + "," + address.getLongitude(), text.toString()));
            }
            return new AutocompletePredictionBuffer(predictions);
        });
    }

    public PendingResult<PlaceBuffer> getPlaceById(final GoogleApiClient client, final String... placeIds) {
        return new PendingResult<>(() -> {
            List<Address> places = new ArrayList<>();
            for (String placeId : placeIds) {
                // Real place ids are opaque; here an id that is not "latitude,longitude" fails to
                // parse and is skipped by the catch below.
                String[] latLng = placeId.split(",");
                try {
                    List<Address> found = new Geocoder(client.getContext(), Locale.getDefault())
                            .getFromLocation(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]), 1);
                    if (found != null) {
                        places.addAll(found);
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
            }
            return new PlaceBuffer(places);
        });
    }

    private static List<Address> geocode(Context context, String query) {
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocationName(query, 5);
            return found != null ? found : new ArrayList<Address>();
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
