/*
 * Callback for interstitial outcomes; AppLovinAds also reports onAdClosed when a show is skipped.
 */
package ads;

public interface InterstitialCallback {
    void onAdClosed();

    void onAdFailed();
}
