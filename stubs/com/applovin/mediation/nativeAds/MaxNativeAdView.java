/*
 * Stand-in for the AppLovin MAX SDK (not served here): only the members the app calls. There is no
 * ad server, so every load answers "no fill" through the listener the caller set, posted to the main
 * thread; no ad is ever ready, shown or rewarded.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/** Inflates the binder's layout, as the SDK does; no ad is ever rendered into it. */
public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        if (binder.layoutId != 0) {
            LayoutInflater.from(context).inflate(binder.layoutId, this, true);
        }
    }
}
