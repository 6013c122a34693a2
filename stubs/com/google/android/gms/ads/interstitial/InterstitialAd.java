/*
 * Stand-in for the Google Mobile Ads SDK (not served here): only the members the app calls. There is
 * no ad server, so every load answers "no fill" through the callback the caller registered, posted
 * to the main thread; nothing is ever shown or rewarded.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.NoFill;

public abstract class InterstitialAd {
    /** No fill: the callback hears onAdFailedToLoad, so no InterstitialAd ever exists. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        NoFill.post(() -> callback.onAdFailedToLoad(NoFill.error()));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
