/*
 * Stand-in for the Google Mobile Ads SDK (not served here): only the members the app calls. There is
 * no ad server, so every load answers "no fill" through the callback the caller registered, posted
 * to the main thread; nothing is ever shown or rewarded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public BaseAdView(Context context) {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** No fill: the listener set at the time of the call hears onAdFailedToLoad; the view stays empty. */
    public void loadAd(AdRequest request) {
        // The SDK throws IllegalStateException here when the ad size or ad unit ID is unset; this
        // stub checks neither.
        final AdListener listener = adListener;
        if (listener != null) {
            NoFill.post(() -> listener.onAdFailedToLoad(NoFill.error()));
        }
    }
}
