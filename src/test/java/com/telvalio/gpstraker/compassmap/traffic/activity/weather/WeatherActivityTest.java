package com.telvalio.gpstraker.compassmap.traffic.activity.weather;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import com.telvalio.gpstraker.compassmap.traffic.R;
import com.telvalio.gpstraker.compassmap.traffic.TestGeocoder;
import com.telvalio.gpstraker.compassmap.traffic.TestSupport;
import com.telvalio.gpstraker.compassmap.traffic.dialog.DialogCheckInternet;
import com.telvalio.gpstraker.compassmap.traffic.dialog.DialogRateApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The weather screen against the weather stand-in server, and its two dialogs. */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {
    /**
     * Captured when JUnit creates the test instance, before setUp changes the default zone, so
     * tearDown can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private WeatherActivity activity;

    @Before
    public void setUp() throws Exception {
        // The expected sunrise and sunset strings, 06:32 AM and 05:30 PM, hold only in this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
        TestSupport.startStandIns();
        TestGeocoder.reset();
        TestGeocoder.add("2 Hang Bai", "Ha Noi", "Vietnam", 21.0285, 105.8542);
        TestGeocoder.add("1 Le Loi", "Ho Chi Minh", "Vietnam", 10.7769, 106.7009);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void open() {
        activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
    }

    @Test
    public void showsCurrentWeatherAtTheFix() {
        TestSupport.grantLocation();
        TestSupport.gpsFix(21.0285, 105.8542);
        open();
        // The temperature shows "--" until the data loads, so any other value means the load has
        // finished.
        TestSupport.waitFor(() -> !text(R.id.tv_weather_temp).equals("--"));

        assertEquals("Ha Noi", text(R.id.tv_weather_city));
        assertTrue(text(R.id.tv_weather_date_local).startsWith("Updated: "));
        assertEquals("28°c", text(R.id.tv_weather_temp));
        assertEquals(" 14.8 km/h", text(R.id.tv_wind));
        assertEquals(" 120°", text(R.id.tv_weather_dir));
        assertEquals(" 78.0%", text(R.id.tv_weather_humidity));
        assertEquals(" 1009.00 mb", text(R.id.tv_weather_pressure));
        // Visibility is shown as the raw value, with the same value in kilometres in parentheses.
        assertEquals(" 10000  (10.00 km)", text(R.id.tv_weather_visibility));
        assertEquals(" 06:32 AM", text(R.id.tv_weather_sunrise));
        assertEquals(" 05:30 PM", text(R.id.tv_weather_sunset));
    }

    @Test
    public void updateLoadsForTheCurrentFixAndDestroyStopsUpdates() {
        TestSupport.grantLocation();
        TestSupport.gpsFix(21.0285, 105.8542);
        // The controller is kept so that destroy() can be run at the end.
        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class).setup();
        activity = controller.get();
        TestSupport.waitFor(() -> text(R.id.tv_weather_temp).equals("28°c"));
        // Changes the last known fix; the update click must load weather for this new fix.
        TestSupport.gpsFix(10.7769, 106.7009);
        activity.findViewById(R.id.iv_weather_update).performClick();
        TestSupport.waitFor(() -> text(R.id.tv_weather_temp).equals("32°c"));
        assertEquals("Ho Chi Minh", text(R.id.tv_weather_city));
        assertEquals(" 9.4 km/h", text(R.id.tv_wind));
        controller.destroy();
        // After destroy, no location update listeners may remain registered.
        assertTrue(shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void gpsOffLoadsNothingUntilUpdateAndMissingPermissionIsAsked() {
        TestSupport.gpsFix(21.0285, 105.8542);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Turned off after gpsFix because gpsFix enables the provider.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        open();
        TestSupport.settle(500);
        assertEquals("--", text(R.id.tv_weather_temp));
        assertEquals("Waiting", text(R.id.tv_weather_city));
        // Permission is requested with code 1, and fine location is the first permission in the
        // request.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        TestSupport.grantLocation();
        // With permission granted and GPS back on, the update click loads the weather.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity.findViewById(R.id.iv_weather_update).performClick();
        TestSupport.waitFor(() -> text(R.id.tv_weather_temp).equals("28°c"));
    }

    @Test
    public void backAsksForRatingUntilRatedAndBackIconCloses() {
        open();
        // The first back press shows the rating dialog instead of finishing.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogRateApp);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        // The back icon finishes the screen directly, without asking for a rating.
        activity.findViewById(R.id.iv_weather_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fewStarsSendFeedbackMailAndCloseThenBackLeaves() {
        open();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Three stars set RATED_IN_STORE, start a mail chooser for feedback, dismiss the dialog
        // and finish the screen.
        dialog.findViewById(R.id.iv_start_3).performClick();

        assertTrue(activity.getSharedPreferences("FILE_NAME_SHARE", 0).getBoolean("RATED_IN_STORE", false));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());

        // The rated flag is kept in shared preferences, so a new activity finishes on its first
        // back press.
        WeatherActivity again = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void fiveStarsOpenStoreThenWebThenToast() {
        open();
        String packageName = activity.getPackageName();
        // The dialog is built directly so the five-star path can be run three times under
        // different resolve conditions.
        DialogRateApp dialog = new DialogRateApp(activity);
        dialog.show();
        dialog.findViewById(R.id.iv_start_5).performClick();
        // Activities are not yet checked for resolution, so the market intent is recorded as
        // started.
        assertEquals(Uri.parse("market://details?id=" + packageName), shadowOf(activity).getNextStartedActivity().getData());

        Application application = RuntimeEnvironment.getApplication();
        // With activity checking on, the market intent no longer resolves; the web store link,
        // made resolvable by the browser entry, is expected instead.
        shadowOf(application).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(web, browser);
        dialog = new DialogRateApp(activity);
        dialog.show();
        dialog.findViewById(R.id.iv_start_5).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // With the browser entry removed, neither link resolves and a toast appears.
        shadowOf(application.getPackageManager()).removeResolveInfosForIntent(web, "browser");
        dialog = new DialogRateApp(activity);
        dialog.show();
        dialog.findViewById(R.id.iv_start_5).performClick();
        assertEquals("unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noInternetDialogShowsAndOkCancelsIt() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as no connection, so the no-internet dialog opens when the
        // screen starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogCheckInternet);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_ok_dialog).performClick();
        assertFalse(dialog.isShowing());
    }
}
