/*
 * Stand-in for the AppLovin MAX SDK (not served here): only the members the app calls. There is no
 * ad server, so every load answers "no fill" through the listener the caller set, posted to the main
 * thread; no ad is ever ready, shown or rewarded.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;

    /**
     * The activity is ignored here; the SDK uses it to show the ad.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /** No fill: the listener set at answer time hears onAdLoadFailed. */
    public void loadAd() {
        MaxError.postNoFill(error -> {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, error);
            }
        });
    }

    /** Never ready: nothing is ever loaded. */
    public boolean isReady() {
        return false;
    }

    /** Nothing to show: the listener hears onAdDisplayFailed. */
    public void showAd() {
        MaxError.postNoFill(error -> {
            if (listener != null) {
                listener.onAdDisplayFailed(null, error);
            }
        });
    }
}
