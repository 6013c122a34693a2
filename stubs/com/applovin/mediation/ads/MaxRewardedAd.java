/*
 * Stand-in for the AppLovin MAX SDK (not served here): only the members the app calls. There is no
 * ad server, so every load answers "no fill" through the listener the caller set, posted to the main
 * thread; no ad is ever ready, shown or rewarded.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** One instance per ad unit id, as in the SDK. */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        // The activity is ignored, and an instance is kept for its id for the life of the process,
        // so a later setListener replaces the listener for every caller of that id.
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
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

    /** Never ready: nothing is ever loaded, so no reward is ever earned. */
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
