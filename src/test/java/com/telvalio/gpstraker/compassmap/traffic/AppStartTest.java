/*
 * Opens each launcher screen in Robolectric one after another and prints its visible text. Shared
 * test state is prepared first. Then each screen is built from a launcher-style intent, given time
 * to settle, printed, checked not to be finishing and torn down before the next one starts.
 */
package com.telvalio.gpstraker.compassmap.traffic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Starts the app as a launcher does: every MAIN/LAUNCHER entry of the manifest is opened and the
 * text it shows is printed. `mvn -B test -Dtest=AppStartTest` is the app's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensEveryScreen() throws Exception {
        TestSupport.startStandIns();
        TestSupport.grantLocation();
        TestSupport.gpsFix(21.0285, 105.8542);
        // Cleared before adding so entries from earlier tests do not linger in the static list.
        TestGeocoder.reset();
        // The entry sits at exactly the gpsFix coordinates, so a screen that reverse-geocodes the
        // fix gets this address at distance 0.
        TestGeocoder.add("2 Hang Bai, Hoan Kiem", "Ha Noi", "Vietnam", 21.0285, 105.8542);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly four MAIN/LAUNCHER activities must be declared; adding or removing one fails
        // here first.
        assertEquals(4, entries.size());
        for (ResolveInfo entry : entries) {
            // Each entry gets a copy of the launcher intent made explicit to its class, so the
            // screen sees the same action and category as in a real launch.
            Intent intent = new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(entry.activityInfo.name);
            // setup() takes the activity through create, start, post-create and resume, and makes
            // it visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            TestSupport.settle(1500);
            Activity activity = controller.get();
            System.out.println("== " + entry.loadLabel(activity.getPackageManager()) + " (" + entry.activityInfo.name + ")");
            printText(activity.getWindow().getDecorView());
            assertFalse(activity.isFinishing());
            // Torn down before the next screen, so only one is alive at a time.
            controller.pause().stop().destroy();
        }
    }

    private static void printText(View view) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Example: the text "Line one\nLine two" prints as "   Line one | Line two", so each
            // view's text stays on one output line.
            System.out.println("   " + ((TextView) view).getText().toString().replace("\n", " | "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
