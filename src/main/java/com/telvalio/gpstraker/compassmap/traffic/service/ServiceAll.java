/*
 * Location helper that, although it extends Service, is built directly with a caller's Context and
 * reads a fix at once from its constructor. getLocation checks which providers are enabled,
 * requests periodic updates, and takes the last known fix, preferring the network provider and
 * consulting GPS only when that yields nothing. The listener callbacks are empty, so location,
 * latitude and longitude change only when getLocation runs again. Updates stay registered until
 * stopLocationUpdates is called.
 */
package com.telvalio.gpstraker.compassmap.traffic.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

@SuppressLint("Registered")
public class ServiceAll extends Service implements LocationListener {

    private final Context mContext;

    /**
     * True whenever either provider is enabled, even if no fix was found; latitude and longitude
     * stay 0.0 in that case.
     */
    public boolean canGetLocation = false;
    public boolean isGPSEnabled = false;

    public boolean isNetworkEnabled = false;

    public Location location;
    public double latitude;
    public double longitude;

    protected LocationManager locationManager;

    public ServiceAll(Context context) {
        this.mContext = context;
        getLocation();
    }

    @SuppressLint("MissingPermission")
    public Location getLocation() {
        try {
            locationManager = (LocationManager) mContext
                    .getSystemService(LOCATION_SERVICE);
            assert locationManager != null;
            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (isGPSEnabled || isNetworkEnabled) {
                this.canGetLocation = true;
                if (isNetworkEnabled) {
                    // Asks for updates every 60000 ms or every 10 m of movement. There is no
                    // permission check here, so a missing permission throws SecurityException,
                    // which the catch below turns into a null result.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            60000,
                            10, this);
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
                if (isGPSEnabled) {
                    if (location == null) {
                        assert locationManager != null;
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                60000,
                                10, this);

                        if (locationManager != null) {
                            // Without fine or coarse permission the empty branch is taken and
                            // location stays null; with either one, the last known GPS fix is
                            // read.
                            if (ContextCompat.checkSelfPermission(mContext,
                                    Manifest.permission.ACCESS_FINE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(mContext,
                                            Manifest.permission.ACCESS_COARSE_LOCATION)
                                            != PackageManager.PERMISSION_GRANTED) {

                            } else {
                                location = locationManager
                                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                if (location != null) {
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                }
                            }
                        }
                    }
                }

            }

        } catch (Exception e) {
            // Any exception returns null, but fields assigned before the failure, such as the
            // enabled flags, keep their new values. requestLocationUpdates also needs a Looper on
            // the calling thread, so a call from a plain worker thread ends here.
            e.printStackTrace();
            return null;
        }
        return location;
    }

    /**
     * Removes the updates that getLocation requested, which otherwise keep this object, its
     * context and the providers running. Whoever constructs this calls it once done with it.
     */
    public void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Delivered fixes are ignored, so the requested updates never refresh the public fields.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the class cannot be bound as a service.
        return null;
    }
}
