// Stand-in for AdMob (not served here; an ad service is not rebuilt): an empty banner that shows no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing, unlike AdMob's, which fetches and shows a banner.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
