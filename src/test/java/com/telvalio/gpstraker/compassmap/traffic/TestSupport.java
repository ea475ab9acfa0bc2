/*
 * Sets up the simulated device and network that the Robolectric screen tests run against: local
 * HTTP servers that answer place and weather requests, granted location permissions, and a GPS
 * last known fix. startStandIns must run before a screen makes a request, because the system
 * properties it sets are what send those requests to the local servers. waitFor and settle are how
 * tests let posted main-thread work and background answers reach the views: both repeatedly idle
 * the main looper and sleep in between.
 */
package com.telvalio.gpstraker.compassmap.traffic;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.PlacesApiServer;
import standin.WeatherServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests set up as the device and the network around the app. */
public final class TestSupport {
    /**
     * Shared by every test in the JVM and null until the first startStandIns call.
     */
    private static HttpServer places;
    private static HttpServer weather;

    private TestSupport() {
    }

    /** Starts the stand-in servers once and points the app's requests at them. */
    public static void startStandIns() throws IOException {
        // The servers are bound only once; later calls still rewrite the properties, which resets
        // any URL a test changed.
        if (places == null) {
            places = PlacesApiServer.start(0);
            weather = WeatherServer.start(0);
        }
        // The real port is read back from the bound server, so the base URL always matches
        // wherever it is listening.
        System.setProperty("places.base.url", "http://127.0.0.1:" + places.getAddress().getPort() + "/maps/api/");
        // With these proxy properties, plain http requests to any host go to the weather server,
        // which then receives the full request URL.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(weather.getAddress().getPort()));
    }

    public static void grantLocation() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Turns GPS on and makes the fix its last known location. */
    public static Location gpsFix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // gpsFix enables the provider itself, so a test that wants GPS off must disable it after
        // calling this.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        return location;
    }

    /** Runs the main looper for the given time, for answers that change nothing to wait on. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Uses the waitFor loop with a condition that only checks the time, so millis must stay
        // under ten seconds or the timeout assertion fails first.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before the check runs tasks that are already posted, so waitFor(() -> true)
            // drains the looper once and returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that becomes true on
            // the last pass still passes.
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption ends the test as a failure instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }
}
