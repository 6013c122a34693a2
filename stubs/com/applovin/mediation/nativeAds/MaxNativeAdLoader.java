/*
 * Stand-in for the AppLovin MAX SDK (not served here): only the members the app calls. There is no
 * ad server, so every load answers "no fill" through the listener the caller set, posted to the main
 * thread; no ad is ever ready, shown or rewarded.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    /**
     * Ignored here: no revenue is ever reported, where the SDK calls this listener for each paid
     * ad.
     */
    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /** No fill: the listener set at answer time hears onNativeAdLoadFailed. */
    public void loadAd(MaxNativeAdView view) {
        MaxError.postNoFill(error -> {
            if (listener != null) {
                listener.onNativeAdLoadFailed(adUnitId, error);
            }
        });
    }

    public void destroy(MaxAd ad) {
    }
}
