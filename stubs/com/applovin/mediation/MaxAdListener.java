/*
 * Stand-in for the AppLovin MAX SDK (not served here): only the members the app calls. There is no
 * ad server, so every load answers "no fill" through the listener the caller set, posted to the main
 * thread; no ad is ever ready, shown or rewarded.
 */
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayed(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);
}
