/*
 * Stand-in for the ad SDK's interstitial helper. The ad service is not rebuilt: this shows no ad
 * and lets the screen go on.
 */
package com.applovi.sdk.util;

import android.app.Activity;

public class ShowInterUtils {
    public static void showInter(Activity activity) {
    }
}
