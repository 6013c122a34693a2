/*
 * init is the first call of a screen and resumeAds the one on every return; both do nothing unless
 * AdGate reports ads enabled. ActionGate.network picks which network preloads, and showAd reuses
 * ActionGate's gated path with an empty action.
 */
package m7;

import android.app.Activity;

import ads.ActionGate;
import ads.AdConfig2;
import ads.AdGate;
import ads.AppLovinAds;

/**
 * Ad set-up of a screen: preload the interstitial of the configured network on start and on
 * every return, and show one where a flow asks for it.
 */
public class ActivityBootstrapper {

    public static void init(Activity activity) {
        AdGate.init(activity);
        resumeAds(activity);
    }

    /**
     * Preloads again; a slot that already holds an ad is kept.
     */
    public static void resumeAds(Activity activity) {
        if (!AdGate.isAdEnabled()) {
            return;
        }
        String network = ActionGate.network();
        if (ActionGate.ADMOB.equals(network)) {
            // For AdMob, loading is handed to ActionGate.init on every call.
            ActionGate.init(activity);
        } else if (ActionGate.APPLOVIN.equals(network) && AppLovinAds.interstitialAd == null) {
            AppLovinAds.loadInterstitial(activity, AdConfig2.getInstance().getRewardedId(activity));
        }
    }

    /**
     * An interstitial with nothing to run after it.
     */
    public static void showAd(Activity activity) {
        ActionGate.runGated(activity, () -> { });
    }
}
