/*
 * Stand-in for the Google Play services client library (maps, location, places, tasks, common):
 * only the members this app calls. It needs neither the Play services app nor Google's servers;
 * locations come from the platform LocationManager and places from the platform Geocoder.
 */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** A result worked out when it is awaited, on the calling (background) thread. */
public class PendingResult<R> {
    private final Supplier<R> work;

    public PendingResult(Supplier<R> work) {
        this.work = work;
    }

    /**
     * The timeout is ignored here; the real await stops waiting once it elapses.
     */
    public R await(long time, TimeUnit unit) {
        return work.get();
    }
}
