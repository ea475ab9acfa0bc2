/*
 * Keeps one cached Retrofit interface and rebuilds it whenever baseUrl() returns something other
 * than the URL it was built for, so the property can change between calls.
 */
package com.telvalio.gpstraker.compassmap.traffic.callback;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one CallPlaceJson of the app. The base URL, also that of the place photos, is the
 * Places web API unless the system property "places.base.url" points elsewhere; callbacks always
 * come on the main thread.
 */
public class Retrofit2NearByPlaces {
    /**
     * Retrofit rejects a base URL that does not end in "/", and ClickListNearByViewImageAdapter
     * appends "place/photo" straight to it.
     */
    public static final String BASE_URL = "https://maps.googleapis.com/maps/api/";
    private static CallPlaceJson apiInterface;
    private static String apiBaseUrl;

    public static String baseUrl() {
        return System.getProperty("places.base.url", BASE_URL);
    }

    public static CallPlaceJson getApiInterface() {
        String baseUrl = baseUrl();
        // Example: the first call builds for BASE_URL; later calls with the property unchanged
        // return the same object; after the property changes, the next call builds a new interface
        // and records the new URL.
        if (apiInterface == null || !baseUrl.equals(apiBaseUrl)) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            apiInterface = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Posting to the main looper is what puts every callback on the main
                            // thread.
                            mainHandler.post(command);
                        }
                    })
                    .build()
                    .create(CallPlaceJson.class);
            // Recorded only after the build succeeds, so a failing build leaves the old interface
            // and URL paired.
            apiBaseUrl = baseUrl;
        }
        return apiInterface;
    }
}
