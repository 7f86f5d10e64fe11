// Stand-in for AdMob (not served here; an ad service is not rebuilt): an ad that loads at once,
// shows nothing and closes at once, telling its listener each step.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    /**
     * Loads at once and calls onAdLoaded before returning; AdMob loads asynchronously.
     */
    public void loadAd(AdRequest adRequest) {
        loaded = true;
        listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
