package com.telvalio.gpstraker.compassmap.traffic.activity.nearby;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.telvalio.gpstraker.compassmap.traffic.R;
import com.telvalio.gpstraker.compassmap.traffic.TestSupport;
import com.telvalio.gpstraker.compassmap.traffic.callback.Retrofit2NearByPlaces;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nearby results and place detail, answered by the Places stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NearbyResultsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startStandIns();
        TestSupport.grantLocation();
    }

    /**
     * Blocks until the fragment's async callback supplies the map; the one-slot array lets the
     * lambda store it.
     */
    private static GoogleMap mapOf(SupportMapFragment fragment) {
        final GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        TestSupport.waitFor(() -> map[0] != null);
        return map[0];
    }

    /**
     * The type travels as the "type" extra, and setup() runs the activity through resume so
     * loading starts at once.
     */
    private static ActionNearByViewActivity results(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionNearByViewActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(ActionNearByViewActivity.class, intent).setup().get();
    }

    @Test
    public void listsPlacesWithPhotoWithinRadiusAndRowOpensDetail() {
        TestSupport.gpsFix(21.0285, 105.8542);
        ActionNearByViewActivity activity = results("Cafe");
        RecyclerView list = activity.findViewById(R.id.rcv_info_nearby);
        ActionNearByViewAdapter adapter = (ActionNearByViewAdapter) list.getAdapter();
        // Each row's phone number can still be null after both rows appear, so the wait also
        // covers it; the row click below sends phoneNum in its intent.
        TestSupport.waitFor(() -> adapter.getItemCount() == 2
                && adapter.mActionNearByViewModels.get(0).getPhone_num() != null && adapter.mActionNearByViewModels.get(1).getPhone_num() != null);

        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_data).getVisibility());
        GoogleMap map = mapOf((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map));
        assertEquals(2, map.getMarkers().size());
        // The marker title is the place's address, not its name.
        assertEquals("12 Hang Khay, Hoan Kiem", map.getMarkers().get(0).getTitle());
        // The results map uses zoom 12.
        assertEquals(12f, map.getCameraPosition().zoom, 0);
        // A RecyclerView creates no rows until it has a size, so measuring and laying it out at
        // 480x800 makes the first row's holder available.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Lakeside Coffee", ((TextView) row.findViewById(R.id.tvNamePlace)).getText().toString());
        assertEquals("12 Hang Khay, Hoan Kiem", ((TextView) row.findViewById(R.id.tvAddressPlace)).getText().toString());
        ImageView photo = row.findViewById(R.id.imgPlace);
        // The photo is fetched in the background, so the test waits until the drawable is set.
        TestSupport.waitFor(() -> photo.getDrawable() != null);

        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClickListNearByViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("hn-cafe-lake", detail.getStringExtra("place_id"));
        assertEquals("+84 24 3825 1111", detail.getStringExtra("phoneNum"));
        // The rating travels as the string "4.5" and the latitude as a double.
        assertEquals("4.5", detail.getStringExtra("ratingPlace"));
        assertEquals(21.0287, detail.getDoubleExtra("lat", 0), 1e-9);
    }

    @Test
    public void withoutPermissionAsksThenGrantListsPlaces() {
        // Overrides the grant made in setUp.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TestSupport.gpsFix(21.0285, 105.8542);
        ActionNearByViewActivity activity = results("cafe");
        // The permission request can arrive after posted work runs, so the test waits for it
        // before reading request code 50.
        TestSupport.waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(50, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A cancelled request answers with empty arrays.
        activity.onRequestPermissionsResult(50, new String[0], new int[0]);
        TestSupport.grantLocation();
        // The grant result names only the coarse permission; the list must still load both places.
        activity.onRequestPermissionsResult(50, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rcv_info_nearby)).getAdapter().getItemCount() == 2);
    }

    @Test
    public void noPlaceFoundOrServerErrorKeepsNoDataText() {
        TestSupport.gpsFix(48.8566, 2.3522);
        ActionNearByViewActivity activity = results("cafe");
        TestSupport.settle(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rcv_info_nearby)).getAdapter().getItemCount());

        TestSupport.gpsFix(21.0285, 105.8542);
        System.setProperty("places.base.url", Retrofit2NearByPlaces.baseUrl().replace("/maps/api/", "/none/"));
        activity = results("cafe");
        TestSupport.settle(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_data).getVisibility());
    }

    /**
     * Supplies the same extras a row click sends; longitude uses the key "long" while latitude
     * uses "lat".
     */
    private static ClickListNearByViewActivity detail(String placeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClickListNearByViewActivity.class)
                .putExtra("place_id", placeId).putExtra("lat", 21.0287).putExtra("long", 105.8521)
                .putExtra("namePlace", "Lakeside Coffee").putExtra("ratingPlace", "4.5")
                .putExtra("phoneNum", "+84 24 3825 1111").putExtra("address", "12 Hang Khay, Hoan Kiem");
        return Robolectric.buildActivity(ClickListNearByViewActivity.class, intent).setup().get();
    }

    @Test
    public void detailShowsPlacePhotosDirectionAndCopiesPhone() {
        ClickListNearByViewActivity activity = detail("hn-cafe-lake");
        RecyclerView photos = activity.findViewById(R.id.rcv_image);
        TestSupport.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 3);
        // Each child of the photo list is an ImageView, and the test waits until all three have
        // loaded a drawable.
        TestSupport.waitFor(() -> photos.getChildCount() == 3 && ((ImageView) photos.getChildAt(0)).getDrawable() != null
                && ((ImageView) photos.getChildAt(1)).getDrawable() != null && ((ImageView) photos.getChildAt(2)).getDrawable() != null);

        // The "4.5" string extra becomes a 4.5 star rating.
        assertEquals(4.5f, ((RatingBar) activity.findViewById(R.id.rating)).getRating(), 0.01);
        assertEquals("Phone Number: \n+84 24 3825 1111", ((TextView) activity.findViewById(R.id.tv_places_phone)).getText().toString());
        assertEquals("Address: 12 Hang Khay, Hoan Kiem", ((TextView) activity.findViewById(R.id.tv_places_address)).getText().toString());
        GoogleMap map = mapOf((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map));
        assertEquals("Lakeside Coffee", map.getMarkers().get(0).getTitle());
        assertEquals(105.8521, map.getMarkers().get(0).getPosition().longitude, 1e-9);

        activity.findViewById(R.id.btn_direction).performClick();
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // Navigation targets the address text, not the coordinates, and is limited to the Google
        // Maps package.
        assertEquals("google.navigation:q=12 Hang Khay, Hoan Kiem", navigation.getData().toString());
        assertEquals("com.google.android.apps.maps", navigation.getPackage());

        activity.findViewById(R.id.tv_places_phone).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the bare number is copied, without the "Phone Number:" label shown in the view.
        assertEquals("+84 24 3825 1111", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Phone number has been copied!", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownPlaceWithoutPermissionShowsMarkerAndNoPhotos() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // An unknown place id with location denied must leave the photo adapter unset, while the
        // marker still comes from the intent extras.
        ClickListNearByViewActivity activity = detail("no-such-place");
        TestSupport.settle(1000);
        assertNull(((RecyclerView) activity.findViewById(R.id.rcv_image)).getAdapter());
        assertEquals("Lakeside Coffee", mapOf((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMarkers().get(0).getTitle());
    }
}
