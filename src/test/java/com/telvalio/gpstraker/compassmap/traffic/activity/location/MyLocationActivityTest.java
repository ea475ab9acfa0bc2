/*
 * Drives the location screen under Robolectric with a granted permission, a seeded GPS fix and a
 * test geocoder entry. The tests check the coordinate and address text, the map markers and
 * camera, the share intent, the saved map type, the map-type cycle and the permission request
 * flow. open() builds the activity and blocks until the map fragment's async callback has
 * delivered the map, so map assertions always run on a ready map. TestGeocoder is reset before
 * each test so that entries from one test cannot answer another.
 */
package com.telvalio.gpstraker.compassmap.traffic.activity.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.telvalio.gpstraker.compassmap.traffic.R;
import com.telvalio.gpstraker.compassmap.traffic.TestGeocoder;
import com.telvalio.gpstraker.compassmap.traffic.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyLocationActivityTest {
    /**
     * Assigned by open() or directly by a test, and read by text() and the view lookups.
     */
    private MyLocationActivity activity;

    @Before
    public void setUp() {
        TestGeocoder.reset();
    }

    /**
     * setup() takes the activity through create, start and resume; the map is held in a one-slot
     * array because the lambda can only capture effectively final locals.
     */
    private GoogleMap open() {
        activity = Robolectric.buildActivity(MyLocationActivity.class).setup().get();
        final GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.fr_location_map)).getMapAsync(m -> map[0] = m);
        TestSupport.waitFor(() -> map[0] != null);
        return map[0];
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachFixAddsMarkerCentresAndShowsAddress() {
        TestSupport.grantLocation();
        TestSupport.gpsFix(21.0285, 105.8542);
        TestGeocoder.add("2 Hang Bai", "Ha Noi", "Vietnam", 21.0285, 105.8542);
        GoogleMap map = open();
        // The address is filled after the map is ready, so the test waits for its Street prefix
        // before checking anything.
        TestSupport.waitFor(() -> text(R.id.tv_location_address).startsWith("Street"));

        // The text gives longitude first, which is the reverse of gpsFix's argument order.
        assertEquals("Longitude : 105.8542 & Latitude: 21.0285", text(R.id.tv_location));
        assertEquals("Street: 2 Hang Bai\nCity/Province: Ha Noi\nCountry: Vietnam", text(R.id.tv_location_address));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_loading_location).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_share).getVisibility());
        // A fix adds a marker and does not replace the previous one, so the second fix below
        // brings the count to two.
        assertEquals(1, map.getMarkers().size());
        // Following a fix uses zoom 16, whereas the locate button uses 12.
        assertEquals(16f, map.getCameraPosition().zoom, 0);
        assertEquals(21.0285, map.getCameraPosition().target.latitude, 1e-9);

        Location next = new Location(LocationManager.GPS_PROVIDER);
        next.setLatitude(21.03);
        next.setLongitude(105.86);
        // simulateLocation delivers the fix to the registered listeners, whereas gpsFix only sets
        // the last known location.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(next);
        TestSupport.waitFor(() -> text(R.id.tv_location).equals("Longitude : 105.86 & Latitude: 21.03"));
        assertEquals(2, map.getMarkers().size());
        assertEquals(105.86, map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void addressIsBlankWhenGeocoderFindsNothing() {
        TestSupport.grantLocation();
        TestSupport.gpsFix(21.0285, 105.8542);
        open();
        // With no geocoder entry for the fix, the address becomes a single space, not an empty
        // string.
        TestSupport.waitFor(() -> text(R.id.tv_location_address).equals(" "));
    }

    @Test
    public void shareSendsLinkOfLastFix() {
        TestSupport.grantLocation();
        TestSupport.gpsFix(21.0285, 105.8542);
        open();
        // The share is clicked without waiting for the address; the link below uses the seeded
        // fix, written as latitude,longitude.
        activity.findViewById(R.id.ll_share).performClick();

        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Here is my location", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://maps.google.com/maps?q=21.0285,105.8542", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void savedMapTypeIsApplied() {
        TestSupport.grantLocation();
        // A new String, as read back from the preferences file at a later start.
        RuntimeEnvironment.getApplication().getSharedPreferences("map", 0).edit().putString(" ", new String("satellite")).commit();
        // The saved value "satellite" must give map type 2, which is GoogleMap.MAP_TYPE_SATELLITE.
        assertEquals(2, open().getMapType());
    }

    @Test
    public void buttonsWaitForMapThenTypeCycles() {
        TestSupport.grantLocation();
        // create() alone leaves the map unready, and clicks at that point must not throw; open()
        // then builds a fresh activity whose map starts at type 1, normal.
        activity = Robolectric.buildActivity(MyLocationActivity.class).create().get();
        activity.findViewById(R.id.iv_my_location_map_type).performClick();
        activity.findViewById(R.id.iv_my_location_location).performClick();
        GoogleMap map = open();
        assertEquals(1, map.getMapType());

        // Each click moves through hybrid (4), satellite (2), terrain (3) and back to normal (1).
        int[] expected = {4, 2, 3, 1};
        for (int type : expected) {
            activity.findViewById(R.id.iv_my_location_map_type).performClick();
            assertEquals(type, map.getMapType());
        }
    }

    @Test
    public void locateMovesToLastKnownAtZoom12() {
        TestSupport.grantLocation();
        GoogleMap map = open();
        activity.findViewById(R.id.iv_my_location_location).performClick();
        // Drains the looper once; with no last known fix the camera stays at 0,0.
        TestSupport.waitFor(() -> true);
        assertEquals(0.0, map.getCameraPosition().target.latitude, 0);

        TestSupport.gpsFix(10.8231, 106.6297);
        activity.findViewById(R.id.iv_my_location_location).performClick();
        // Once a last known fix exists, locate moves the camera to it at zoom 12.
        TestSupport.waitFor(() -> map.getCameraPosition().zoom == 12f);
        assertEquals(10.8231, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void permissionIsAskedAgainAfterDenialThenDenialToastsAndGrantStartsLocation() {
        // No grantLocation here, so both location permissions start ungranted.
        TestSupport.gpsFix(21.0285, 105.8542);
        // Rationale set to true for both permissions; the test expects a request with code 100
        // that lists both.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        open();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        String[] both = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        assertArrayEquals(both, request.requestedPermissions);

        // A denied answer must show the toast below; the following locate click runs while the
        // permission is still denied.
        activity.onRequestPermissionsResult(100, both, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("The app was not allowed to access your location,please grant its ", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_my_location_location).performClick();

        TestSupport.grantLocation();
        // Once granted, location starts and the seeded fix reaches the coordinate text.
        activity.onRequestPermissionsResult(100, both, new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.waitFor(() -> text(R.id.tv_location).startsWith("Longitude : 105.8542"));
    }
}
