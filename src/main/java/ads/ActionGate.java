/*
 * Every public entry reads the network again on each call, checks AdGate.isAdEnabled, then sends
 * the request to one network's loader, so a change to the network order takes effect on the next
 * call. The interstitial entries (run, proceed, showInterstitial, runAction, runGated) all end in
 * runActionWithFlag. Banner entries end in loadBanner, native ads go through load, and rewarded
 * ads are loaded by registerRewardListener and shown by requestReward. When no ad is possible, the
 * code hides the container or calls the failure method instead of returning an error.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import app.blur.PremiumGate;
import v2.Logger2;

/**
 * The one door of the screens to the ad networks. The network is the first entry of
 * AdConfig2's network order: "am" goes to InterstitialManager (AdMob), "al" to AppLovinAds; any
 * other network, no order, offline or premium means no ad. Ad unit ids are AdConfig2's:
 * AdMob interstitials mrec (primary) and native (secondary) keys, AdMob rewarded the interstitial
 * key, AdMob native the native-view key and banner the banner key; AppLovin interstitial the
 * rewarded key, rewarded the collapsible key, native the interstitial-backup key and banner the
 * mrec-backup key.
 * A gated action runs exactly once, whatever the ad does (closed, failed, throttled, none).
 */
public class ActionGate {
    public static final String ADMOB = "am";
    public static final String APPLOVIN = "al";

    /**
     * First network of the order, or null when there is none.
     */
    public static String network() {
        List<String> order = AdConfig2.getInstance().getNetworkOrder();
        // An empty list counts as no network, just like null, so every caller's null branch covers
        // both cases.
        return order != null && order.size() > 0 ? order.get(0) : null;
    }

    private static boolean adsAllowed() {
        return AdGate.isAdEnabled();
    }

    /**
     * Preloads both AdMob interstitials (AdConfig2.initialize calls it for AdMob set-ups).
     */
    public static void init(Context context) {
        // AdGate gets its context here too, so isOnline and isAdEnabled can answer once init has
        // run.
        AdGate.init(context);
        AdConfig2 ids = AdConfig2.getInstance();
        // The mrec id fills the primary slot and the native id the secondary slot; the secondary
        // flag of runActionWithFlag chooses between these two.
        InterstitialManager.loadPrimaryInterstitial(context, ids.getMrecId(context), null);
        InterstitialManager.loadSecondaryInterstitial(context, ids.getNativeId(context), null);
    }

    /**
     * Shows an interstitial when one is due, then runs the action once.
     */
    public static void runGated(Activity activity, AdCallback action) {
        runActionWithFlag(activity, false, action);
    }

    /**
     * run, proceed, showInterstitial and runAction are other names for runGated and always use the
     * primary slot.
     */
    public static void run(Activity activity, AdCallback action) {
        runGated(activity, action);
    }

    public static void proceed(Activity activity, AdCallback action) {
        runGated(activity, action);
    }

    public static void showInterstitial(Activity activity, AdCallback action) {
        runGated(activity, action);
    }

    public static void runAction(Activity activity, AdCallback action) {
        runGated(activity, action);
    }

    /**
     * As runGated; secondary picks AdMob's second interstitial slot.
     */
    public static void runActionWithFlag(Activity activity, boolean secondary, AdCallback action) {
        // Wrapping the action first means every branch, including the no-ad ones, reaches it
        // through the same once-only guard.
        InterstitialCallback once = new OnceCallback(action);
        String network = network();
        if (!adsAllowed() || network == null) {
            once.onAdFailed();
        } else if (network.equals(ADMOB)) {
            // Premium is passed to the AdMob manager as skipAds here, on top of the premium check
            // already inside adsAllowed.
            boolean skipAds = PremiumGate.isPremiumUnlocked(activity);
            if (secondary) {
                InterstitialManager.showSecondaryInterstitial(activity, once, skipAds);
            } else {
                InterstitialManager.showPrimaryInterstitial(activity, once, skipAds);
            }
        } else if (network.equals(APPLOVIN)) {
            // This branch ignores the secondary flag and always uses the one AppLovin interstitial
            // id.
            AppLovinAds.showInterstitial(activity, AdConfig2.getInstance().getRewardedId(activity), once);
        } else {
            once.onAdFailed();
        }
    }

    /**
     * Fills a sponsored container with a banner; sizeCode 1 banner, 2 medium rectangle, 3 smart
     * banner (AppLovin: 2 MREC, else banner). No ad: the container is hidden.
     */
    public static void loadBanner(Activity activity, ViewGroup container, int sizeCode) {
        String network = network();
        // The container is hidden rather than left empty, so the sponsored area takes up no room
        // when no ad is allowed.
        if (!adsAllowed() || network == null) {
            container.setVisibility(View.GONE);
        } else if (network.equals(ADMOB)) {
            InterstitialManager.loadBanner(activity, container, sizeCode,
                    AdConfig2.getInstance().getBannerId(activity), null, PremiumGate.isPremiumUnlocked(activity));
        } else if (network.equals(APPLOVIN)) {
            AppLovinAds.loadBannerAd(activity, container, sizeCode,
                    AdConfig2.getInstance().getMrecBackupId(activity), null);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * loadNativeAd, loadSponsored and attach are other names for loadBanner; they put a banner,
     * not a native ad, in the container.
     */
    public static void loadNativeAd(Activity activity, ViewGroup container, int sizeCode) {
        loadBanner(activity, container, sizeCode);
    }

    public static void loadSponsored(Activity activity, ViewGroup container, int sizeCode) {
        loadBanner(activity, container, sizeCode);
    }

    public static void attach(Activity activity, ViewGroup container, int sizeCode) {
        loadBanner(activity, container, sizeCode);
    }

    /**
     * Native ad for an ad card; the callback hears onAdLoaded with the ad (or a view), or
     * onAdFailed, after which the card falls back to the app's own ads.
     */
    public static void load(FragmentActivity activity, FrameLayout container, int innerLayoutId, boolean showAction, NativeAdCallback callback) {
        // Neither network branch is given the container; innerLayoutId goes only to the AppLovin
        // loader.
        String network = network();
        if (!adsAllowed() || network == null) {
            failed(callback);
        } else if (network.equals(ADMOB)) {
            InterstitialManager.loadNativeAd(activity, AdConfig2.getInstance().getNativeViewId(activity), callback);
        } else if (network.equals(APPLOVIN)) {
            AppLovinAds.loadNativeAd(activity, AdConfig2.getInstance().getInterstitialBackupId(activity), innerLayoutId, callback);
        } else {
            failed(callback);
        }
    }

    /**
     * Preload with no card (the shop).
     */
    public static void load(FragmentActivity activity, NativeAdCallback callback) {
        // A null container is accepted because no branch of the five-argument load reads it.
        load(activity, null, 0, false, callback);
    }

    /**
     * A null callback is allowed for loads whose result nobody waits for.
     */
    private static void failed(NativeAdCallback callback) {
        if (callback != null) {
            callback.onAdFailed();
        }
    }

    /**
     * Loads the rewarded ad; the listener hears whether a shown video was watched to the end.
     */
    public static void registerRewardListener(Activity activity, RewardCallback listener) {
        // There is no adsAllowed check here: the rewarded ad is loaded whenever the first network
        // is AdMob or AppLovin. For any other value nothing happens and the listener is never
        // called.
        String network = network();
        if (ADMOB.equals(network)) {
            InterstitialManager.initRewardAd(activity, listener);
        } else if (APPLOVIN.equals(network)) {
            AppLovinAds.loadRewardedAd(activity, AdConfig2.getInstance().getCollapsibleId(activity), listener);
        }
    }

    /**
     * Shows the rewarded ad, or tells the callback why not: onFailed(true) an ad unit exists but no
     * ad is ready, onFailed(false) no ad unit (offline or no rewarded network counts as none).
     */
    public static void requestReward(Activity activity, RewardCallback2 callback) {
        String network = network();
        if (!adsAllowed() || network == null) {
            callback.onFailed(false);
        } else if (network.equals(ADMOB)) {
            InterstitialManager.onRewardFailed(activity, callback);
        } else if (network.equals(APPLOVIN)) {
            AppLovinAds.showRewardedAd(activity, AdConfig2.getInstance().getCollapsibleId(activity), callback);
        } else {
            callback.onFailed(false);
        }
    }

    /**
     * Runs the action on the first answer of the interstitial and ignores any later one.
     */
    static class OnceCallback implements InterstitialCallback {
        private final AdCallback action;
        /**
         * Set on the first answer, so later onAdClosed or onAdFailed calls return early. Example:
         * a failed load followed by a close event runs the action only once.
         */
        private boolean done;

        OnceCallback(AdCallback action) {
            this.action = action;
        }

        @Override
        public void onAdClosed() {
            runOnce();
        }

        @Override
        public void onAdFailed() {
            runOnce();
        }

        private void runOnce() {
            if (done) {
                return;
            }
            done = true;
            Logger2.log("ActionGate: run action");
            // A null action is allowed; the answer still counts, so later answers stay ignored.
            if (action != null) {
                action.onAction();
            }
        }
    }
}
