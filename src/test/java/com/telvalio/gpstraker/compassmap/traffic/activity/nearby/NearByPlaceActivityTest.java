/*
 * Checks the nearby category screen. Every category view must start the results activity with its
 * place type string as the "type" extra, the back icon must finish the screen, and an icon must
 * animate only while it is pressed. Both tests build the activity with setup() and read started
 * intents and view state through Robolectric.
 */
package com.telvalio.gpstraker.compassmap.traffic.activity.nearby;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telvalio.gpstraker.compassmap.traffic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearByPlaceActivityTest {

    @Test
    public void eachEntryOpensResultsWithItsTypeAndBackCloses() {
        NearByPlaceActivity activity = Robolectric.buildActivity(NearByPlaceActivity.class).setup().get();
        // Pairs of view id and expected extra. The extra is a place type string, not the visible
        // label: the hotel view sends lodging, movies sends movie_theater and salon sends
        // beauty_salon.
        Object[][] entries = {
                {R.id.rl_cafe, "cafe"}, {R.id.rl_hotel, "lodging"}, {R.id.rl_gym, "gym"}, {R.id.rl_school, "school"},
                {R.id.rl_police, "police"}, {R.id.rl_atm, "atm"}, {R.id.rl_bus, "bus_station"}, {R.id.rl_hospital, "hospital"},
                {R.id.tv_zoo, "zoo"}, {R.id.tv_movies, "movie_theater"}, {R.id.tv_parks, "park"}, {R.id.tv_libraries, "library"},
                {R.id.tv_nightlife, "night_club"}, {R.id.tv_art, "art_gallery"}, {R.id.tv_museums, "museum"}, {R.id.tv_bank, "bank"},
                {R.id.tv_post, "post_office"}, {R.id.tv_spa, "spa"}, {R.id.tv_car_rental, "car_rental"}, {R.id.tv_car_wash, "car_wash"},
                {R.id.tv_salon, "beauty_salon"}, {R.id.tv_doctor, "doctor"}, {R.id.tv_convenience_store, "convenience_store"},
                {R.id.tv_electronics_store, "electronics_store"}, {R.id.tv_book_store, "book_store"}, {R.id.tv_bakery, "bakery"},
                {R.id.tv_furniture_store, "furniture_store"}, {R.id.tv_car_dealer, "car_dealer"}, {R.id.tv_clothing_store, "clothing_store"}};
        for (Object[] entry : entries) {
            activity.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // intent from its own click.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(ActionNearByViewActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(entry[1], started.getStringExtra("type"));
        }
        activity.findViewById(R.id.iv_back_nearby).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void iconShakesWhilePressed() {
        NearByPlaceActivity activity = Robolectric.buildActivity(NearByPlaceActivity.class).setup().get();
        View icon = activity.findViewById(R.id.iv_atm);
        long now = SystemClock.uptimeMillis();
        // Down and up use the same time and point; only the action differs.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Pressing starts an animation and releasing clears it, so getAnimation returns to null.
        assertNotNull(icon.getAnimation());
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertNull(icon.getAnimation());
    }
}
