/*
 * Listener for the shared AppLovinAds interstitial. It retries failed loads with exponential
 * backoff, and after a display ends or fails it notifies the optional close callback and preloads
 * the next ad.
 */
package ads;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.concurrent.TimeUnit;

import v2.Logger2;

public class InterstitialListener implements MaxAdListener {
    /**
     * Null when attached by loadInterstitial; showInterstitial attaches a listener with the
     * caller's callback.
     */
    public final InterstitialCallback closeCallback;

    public InterstitialListener(InterstitialCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        AppLovinAds.interstitialRetryCount = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Logger2.log("Applovin interstital loadFailed: " + error + " " + adUnitId);

        AppLovinAds.interstitialRetryCount++;
        // Waits 2 s after the first failure and doubles each time, capped at 64 s from the sixth
        // failure; onAdLoaded resets the count.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, AppLovinAds.interstitialRetryCount)));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLovinAds.interstitialAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Logger2.log("Applovin onAdDisplayFailed ");

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        if (closeCallback != null) {
            // A display failure is reported as a close, so callers carry on the same way in both
            // cases.
            closeCallback.onAdClosed();
        }
        AppLovinAds.interstitialAd.loadAd();
        Logger2.log("Applovin onAdDisplayFailed ");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        if (closeCallback != null) {
            closeCallback.onAdClosed();
        }
        AppLovinAds.interstitialAd.loadAd();
        Logger2.log("Applovin onAdHidden ");
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }
}
