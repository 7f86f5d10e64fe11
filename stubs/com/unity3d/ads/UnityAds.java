// Stand-in for Unity Ads (not served here; an ad service is not rebuilt): an ad that is ready once
// initialized, shows nothing and finishes at once, telling its listener.
package com.unity3d.ads;

import android.app.Activity;

/**
 * Ready right after initialize; show plays nothing and reports COMPLETED at once, unlike Unity
 * Ads.
 */
public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        listener.onUnityAdsReady("video");
    }

    public static boolean isReady() {
        return listener != null;
    }

    public static void show(Activity activity) {
        listener.onUnityAdsStart("video");
        listener.onUnityAdsFinish("video", FinishState.COMPLETED);
    }
}
