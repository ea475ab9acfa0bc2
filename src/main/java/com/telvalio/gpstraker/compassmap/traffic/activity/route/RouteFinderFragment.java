/*
 * Map fragment of the route finder screen. When the map is ready and a location permission is
 * already held, it reads the last known location, marks it, zooms to it and reverse-geocodes it to
 * one address. The first line of that address goes to RouteFinderActivity.myLocation. It never
 * asks for permission itself, so without one the map stays on its default view.
 */
package com.telvalio.gpstraker.compassmap.traffic.activity.route;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The map of the route finder: it shows the last known location and hands that location's
 * address line to RouteFinderActivity as the start of the route.
 */
public class RouteFinderFragment extends SupportMapFragment implements OnMapReadyCallback {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called here, once the activity is attached, because the permission checks and the
        // location client in onMapReady need getActivity().
        getMapAsync(this);
    }

    /**
     * getLastLocation needs a granted location permission at run time; without it nothing shows.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Either permission is enough; the method returns only when both are missing.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The activity-scoped listener is removed when the activity stops, so a fix arriving after
        // that is dropped.
        LocationServices.getFusedLocationProviderClient(getActivity()).getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // The instance check guards the cast below; with any other host activity, or with
                // no cached fix, neither the marker nor the address is set.
                if (location == null || !(getActivity() instanceof RouteFinderActivity)) {
                    return;
                }
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                googleMap.addMarker(new MarkerOptions().position(latLng));
                // Zoom 15 is closer than the nearby screen's zoom 12.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                try {
                    // Runs on the main thread inside the success callback and asks for at most one
                    // address.
                    List<Address> addresses = new Geocoder(getActivity(), Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    // A null or empty answer leaves the route start unset, although the marker is
                    // already placed.
                    if (addresses != null && !addresses.isEmpty()) {
                        ((RouteFinderActivity) getActivity()).myLocation(addresses.get(0).getAddressLine(0));
                    }
                } catch (IOException e) {
                    // A geocoder failure is only printed; the marker and the camera move stay.
                    e.printStackTrace();
                }
            }
        });
    }
}
