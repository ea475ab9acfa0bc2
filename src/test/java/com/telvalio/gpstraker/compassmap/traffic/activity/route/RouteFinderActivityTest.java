/*
 * Tests the route finder screen, using a test geocoder with three Ha Noi addresses and a GPS fix
 * that matches the first one. The start field is filled by reverse-geocoding the fix. The
 * destination field suggests forward-geocoded matches as the user types. The find button opens a
 * maps directions link and then a speech recognizer, whose result fills both fields and finishes
 * the screen. open() builds the activity and drains the main looper once before tests read the
 * fields.
 */
package com.telvalio.gpstraker.compassmap.traffic.activity.route;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouteFinderActivityTest {
    private RouteFinderActivity activity;
    /**
     * to is the destination field with suggestions and from is the start field; open() assigns
     * both.
     */
    private AutoCompleteTextView to;
    private TextView from;

    @Before
    public void setUp() {
        TestGeocoder.reset();
        // Typing "hang" should suggest the two Hang streets but not Trang Tien.
        TestGeocoder.add("2 Hang Bai, Hoan Kiem", "Ha Noi", "Vietnam", 21.0285, 105.8542);
        TestGeocoder.add("15 Hang Gai, Hoan Kiem", "Ha Noi", "Vietnam", 21.0310, 105.8490);
        TestGeocoder.add("1 Trang Tien, Hoan Kiem", "Ha Noi", "Vietnam", 21.0240, 105.8590);
        TestSupport.grantLocation();
        // The fix equals the first entry, so the start field should receive that entry's street
        // text.
        TestSupport.gpsFix(21.0285, 105.8542);
    }

    private void open() {
        activity = Robolectric.buildActivity(RouteFinderActivity.class).setup().get();
        to = activity.findViewById(R.id.edt_finder_end);
        from = activity.findViewById(R.id.tv_finder_start);
        // Drains posted startup work once; tests that need the geocoder's answer still wait for
        // it.
        TestSupport.waitFor(() -> true);
    }

    @Test
    public void mapShowsLastLocationAndFromGetsItsAddress() {
        open();
        TestSupport.waitFor(() -> from.getText().toString().equals("2 Hang Bai, Hoan Kiem"));
        // The map fragment is found through a tag equal to its class name, and its map arrives by
        // callback.
        RouteFinderFragment fragment = (RouteFinderFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(RouteFinderFragment.class.getName());
        final GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        TestSupport.waitFor(() -> map[0] != null);
        assertEquals(1, map[0].getMarkers().size());
        assertEquals(21.0285, map[0].getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void withoutPermissionFromStaysEmpty() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        open();
        TestSupport.settle(300);
        // Without permission the start field stays empty even after waiting 300 ms.
        assertEquals("", from.getText().toString());
    }

    @Test
    public void typingSuggestsGeocodedAddressesAndPickingFillsField() {
        open();
        to.requestFocus();
        to.setText("hang");
        // Suggestions are filtered asynchronously, so the test waits for the count to reach two.
        TestSupport.waitFor(() -> to.getAdapter().getCount() == 2);
        RouteFinderAdapter.PlaceAutocomplete first = (RouteFinderAdapter.PlaceAutocomplete) to.getAdapter().getItem(0);
        assertEquals("2 Hang Bai, Hoan Kiem", first.description.toString());
        // The suggestion's placeId carries the latitude,longitude pair of the geocoded address.
        assertEquals("21.0285,105.8542", first.placeId.toString());

        // The test window never has focus, so the list is opened as a focused window would.
        to.showDropDown();
        // mPopup is AutoCompleteTextView's internal popup field, read through reflection to reach
        // the list of shown items.
        ListView list = ReflectionHelpers.<ListPopupWindow>getField(to, "mPopup").getListView();
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        // Picking index 1 fills the field with the second suggestion.
        shadowOf(list).performItemClick(1);
        assertEquals("15 Hang Gai, Hoan Kiem", to.getText().toString());
    }

    @Test
    public void failedConnectionGivesNoSuggestions() {
        // With present cleared, no suggestions appear within half a second.
        TestGeocoder.present = false;
        open();
        to.requestFocus();
        to.setText("hang");
        TestSupport.settle(500);
        assertEquals(0, to.getAdapter().getCount());
    }

    @Test
    public void findNeedsDestinationThenOpensDirectionsAndSpeech() {
        open();
        // With no destination, find shows a toast and starts nothing.
        activity.findViewById(R.id.btn_finder_find).performClick();
        assertEquals("Please enter destination address!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        from.setText("2 Hang Bai");
        to.setText("Hoan Kiem Lake");
        activity.findViewById(R.id.btn_finder_find).performClick();
        assertFalse(activity.isFinishing());
        ShadowActivity.IntentForResult speech = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        assertEquals(100, speech.requestCode);
        // The speech intent carries the start text under TITLE and the destination under DESCRIBE.
        assertEquals("2 Hang Bai", speech.intent.getStringExtra(RouteFinderActivity.TITLE));
        assertEquals("Hoan Kiem Lake", speech.intent.getStringExtra(RouteFinderActivity.DESCRIBE));
        // Started activities come back newest first: the speech request came after directions.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(activity).getNextStartedActivity().getAction());
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The start text goes in saddr and the destination in daddr, with spaces percent-encoded.
        assertEquals("http://maps.google.com/maps?&saddr=2%20Hang%20Bai&daddr=Hoan%20Kiem%20Lake", directions.getData().toString());
    }

    @Test
    public void speechResultFillsBothFieldsUnlessEmpty() {
        open();
        from.setText("start");
        to.setText("end");
        activity.findViewById(R.id.btn_finder_find).performClick();
        Intent speech = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An empty results list leaves the start field as it was.
        shadowOf(activity).receiveResult(speech, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>()));
        assertEquals("start", from.getText().toString());

        shadowOf(activity).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Hoan Kiem Lake", "Hoan Kiem"))));
        // The first recognized phrase fills both fields and the second is ignored, and then the
        // screen finishes.
        assertEquals("Hoan Kiem Lake", from.getText().toString());
        assertEquals("Hoan Kiem Lake", to.getText().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backIconCloses() {
        open();
        activity.findViewById(R.id.iv_finder_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
