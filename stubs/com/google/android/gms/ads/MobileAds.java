// Stand-in for AdMob (not served here; an ad service is not rebuilt): shows no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing, unlike AdMob's initialize.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
