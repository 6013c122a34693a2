/*
 * A lazily created singleton that holds no state; both of its answers come straight from
 * AdGate.isAdEnabled.
 */
package w2;

import ads.AdGate;

/**
 * What the screens ask before gating an action: whether an interstitial is offered at all. The
 * interstitials themselves are ads.InterstitialManager's and AppLovinAds', shown through
 * ads.ActionGate.
 */
public class InterstitialManager {
    private static InterstitialManager instance;

    protected InterstitialManager() {
    }

    public static InterstitialManager getInstance() {
        if (instance == null) {
            instance = new InterstitialManager();
        }
        return instance;
    }

    /**
     * An interstitial may come before the action: ads are on (online, not premium).
     */
    public boolean shouldShowAd() {
        return AdGate.isAdEnabled();
    }

    /**
     * True when no interstitial is offered, so the screen runs its action directly.
     */
    public boolean isLoaded() {
        // The inverse of shouldShowAd: whenever ads are off it reports true, so callers skip the
        // ad path and act at once.
        return !shouldShowAd();
    }
}
