/*
 * Wraps the AppLovin MAX SDK for interstitial, rewarded, native, MREC and banner ads, keeping
 * every loaded ad object and retry counter in static fields shared across the app. Load methods
 * create the SDK objects and attach listeners; show methods reuse the stored objects, report
 * through the caller's callback, and start a reload when nothing is stored. Interstitial and
 * rewarded load failures retry with exponential backoff, and hidden or failed displays trigger the
 * next preload. Native loading falls back to an MREC view built for AdConfig2's fullscreen id.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.concurrent.TimeUnit;

import h2.AdDimens;
import h2.AdIds;

import v2.AdChecks;
import v2.Logger2;

public class AppLovinAds {
    public static MaxInterstitialAd interstitialAd;
    public static long lastInterstitialShownMs; // last displayed ad time in milliseconds
    public static long interstitialIntervalMs; // interval between ad displays in milliseconds

    /**
     * Counts consecutive interstitial load failures; InterstitialListener raises it on failure,
     * resets it on load, and uses it for the backoff delay.
     */
    public static int interstitialRetryCount = 0;

    public static MaxRewardedAd rewardedAd;
    /**
     * Set true by onRewardedVideoCompleted and reset to false just before each showAd, so
     * onUserRewarded reports only a video finished during the current showing.
     */
    public static boolean rewardCompleted = false;
    /**
     * Backoff counter for rewarded loads, zeroed on each successful load.
     */
    public static int rewardRetryCount = 0;

    /**
     * The loader is created on the first named native load and reused; nativeAd keeps the last
     * loaded ad so it can be destroyed when the next one arrives.
     */
    public static MaxNativeAdLoader nativeAdLoader;
    public static MaxAd nativeAd;

    /**
     * Callback from the latest loadRewardedAd, reused when showRewardedAd has to reload.
     */
    public static RewardCallback rewardCallback;


    /**
     * Returns the value just stored.
     */
    public static boolean setRewardCompleted(boolean value) {
        rewardCompleted = value;
        return rewardCompleted;
    }

    // Load native ads
    public static void loadNativeAd(Activity activity, String adName, int customLayout, NativeAdCallback callback) {
        // An empty name skips native loading entirely and goes straight to the MREC fallback.
        if (AdChecks.isEmpty(adName)) {
            loadRectangleAd(
                    activity,
                    AdConfig2.getInstance().getFullscreenId(activity),
                    callback
            );
            return;
        }

        // The native listener set below is replaced on every call, so only the most recent
        // callback hears the next load result.
        Logger2.log("Applovin getNativeView id: " + adName);
        // Create a native ad loader
        if (nativeAdLoader == null) {
            // Built only when no loader exists, so later calls keep the ad unit and activity given
            // on the first call even if adName differs.
            nativeAdLoader = new MaxNativeAdLoader(adName, activity);
            nativeAdLoader.setRevenueListener(ad -> {

            });
        }

        // Set a native ad listener
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                // Cleanup any pre-existing native ad to prevent memory leaks.
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                }

                // Save ad for cleanup.
                nativeAd = ad;

                if (callback != null) {
                    callback.onAdLoaded(nativeAdView);
                }

            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                Logger2.log("Applovin native failed: " + error.getMessage() + " - " + error.getCode());
                // A native failure is not reported directly; the MREC fallback reports success or
                // failure instead.
                loadRectangleAd(
                        activity,
                        AdConfig2.getInstance().getFullscreenId(activity),
                        callback
                );
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
            }
        });

        // Load a native ad
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(customLayout)
                .setTitleTextViewId(AdIds.ad_headline)
                .setBodyTextViewId(AdIds.ad_body)
                .setAdvertiserTextViewId(AdIds.ad_sponsor)
                .setIconImageViewId(AdIds.ad_app_icon)
                .setMediaContentViewGroupId(AdIds.media_view_container)
                .setOptionsContentViewGroupId(AdIds.ad_options_view)
                .setCallToActionButtonId(AdIds.ad_call_to_action)
                .build();
        // The binder maps each native asset to an AdIds view inside customLayout; the loader fills
        // that view and passes it to onNativeAdLoaded.
        nativeAdLoader.loadAd(new MaxNativeAdView(binder, activity));
    }

    // Builds an MREC ad view and hands it to the callback
    public static void loadRectangleAd(Activity activity, String adName, NativeAdCallback callback) {
        Logger2.log("Applovin getRectangleView id: " + adName);

        // An empty name reports failure at once and builds no view.
        if (AdChecks.isEmpty(adName)) {
            if (callback != null) {
                callback.onAdFailed();
            }
            return;
        }
        MaxAdView adView = new MaxAdView(adName, MaxAdFormat.MREC, activity);

        // MREC size is 300x250 dp, converted to pixels here for the layout params.
        final int widthPx = AppLovinSdkUtils.dpToPx(activity, 300);

        final int heightPx = AppLovinSdkUtils.dpToPx(activity, 250);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widthPx, heightPx);
        params.gravity = Gravity.CENTER;

        adView.setLayoutParams(params);

        // Set the listener
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            // Load failure is the only event forwarded to the callback; the other events are
            // ignored.
            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger2.log("Applovin native view MREC failed: " + error + " " + adUnitId);

                if (callback != null) {
                    callback.onAdFailed();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }

        });

        // The view is handed over immediately, before any load result arrives, so a later load
        // failure would also reach onAdFailed on the same callback.
        if (callback != null) {
            callback.onAdLoaded(adView);
        }
    }

    // Function to initialize Applovin SDK
    public static void initSdk(Context context) {
        // The mediation provider is set before initialization starts; completion is only logged,
        // so nothing here waits for it.
        final AppLovinSdk sdk = AppLovinSdk.getInstance(context);
        sdk.setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Logger2.log("Applovin initialized done");
            }
        });
    }

    // Function to load interstitial ad
    public static void loadInterstitial(Activity activity, String adName) {
        // A missing activity or id returns silently and leaves the current interstitialAd in
        // place.
        if (activity == null) {
            return;
        }
        if (AdChecks.isEmpty(adName)) {
            return;
        }

        Logger2.log("Applovin init interstitial id: " + adName);
        // Replaces any earlier interstitial object; this listener carries no callback, so close
        // events are not forwarded until showInterstitial attaches one.
        interstitialAd = new MaxInterstitialAd(adName, activity);
        interstitialAd.setListener(new InterstitialListener(null));
        // Load the first ad
        interstitialAd.loadAd();
    }

    // Function to load rewarded ad
    public static void loadRewardedAd(Activity activity, String adName, RewardCallback callback) {
        // Stored before the empty check, so even an empty adName replaces the callback that
        // showRewardedAd later reuses.
        rewardCallback = callback;

        Logger2.log("Applovin init reward id: " + adName);

        if (AdChecks.isEmpty(adName)) {
            return;
        }
        // The listener attached to this SDK instance captures this call's callback.
        rewardedAd = MaxRewardedAd.getInstance(adName, activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                rewardRetryCount = 0;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger2.log("Applovin reward loadFailed: " + error + " " + adUnitId);

                rewardRetryCount++;
                // Delay is 2^min(6, count) seconds: 2 s after the first failure, then 4 s and 8 s,
                // capped at 64 s from the sixth failure on.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, rewardRetryCount)));

                // A no-argument Handler binds to the calling thread's Looper; the retry reloads
                // whichever rewardedAd is stored when it fires.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rewardedAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // A display failure reloads for next time and reports no reward.
                rewardedAd.loadAd();
                if (callback != null) {
                    callback.onRewarded(false);
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Rewarded ad is hidden. Pre-load the next ad
                rewardedAd.loadAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                setRewardCompleted(true);
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // Rewarded ad displayed and user should be rewarded
                if (callback != null) {
                    // Reports true only if onRewardedVideoCompleted ran after showRewardedAd reset
                    // the flag; otherwise it reports false.
                    if (rewardCompleted) {
                        callback.onRewarded(true);
                    } else {
                        callback.onRewarded(false);

                    }
                }
            }
        });


        // Load the first ad
        rewardedAd.loadAd();
    }

    /**
     * Minimum gap checked by showInterstitial; with the default of 0, the check passes once any
     * time has elapsed since the last show.
     */
    public static void setInterstitialInterval(long milliseconds) {
        interstitialIntervalMs = milliseconds;
    }

    public static void loadBannerAd(Activity activity, ViewGroup viewGroup, int layoutType, String id, BannerCallback callback) {
        Logger2.log("Applovin banner id: " + id);

        if (AdChecks.isEmpty(id)) {
            viewGroup.setVisibility(View.GONE);
            if (callback != null) {
                callback.onAdFailed();
            }
            return;
        }

        MaxAdView adView;
        // Layout type 2 builds a centred 300x250 dp MREC; any other value builds a standard banner
        // that spans the width and uses the banner_height dimension.
        if (layoutType == 2) {
            adView = new MaxAdView(id, MaxAdFormat.MREC, activity);
            final int widthPx = AppLovinSdkUtils.dpToPx(activity, 300);

            final int heightPx = AppLovinSdkUtils.dpToPx(activity, 250);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widthPx, heightPx);
            params.gravity = Gravity.CENTER;

            adView.setLayoutParams(params);
        } else {
            adView = new MaxAdView(id, activity);
            final int heightDp = activity.getResources().getDimensionPixelSize(AdDimens.banner_height);
            adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightDp));
        }

        // Set the listener
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (callback != null) {
                    callback.onAdLoaded();
                }
            }
            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger2.log("Applovin banner failed: " + error + " " + adUnitId);

                // Failure hides the container before notifying, as in the empty-id case.
                viewGroup.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onAdFailed();
                }
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }
        });

        // Added to the container before loading, so the view is in place when the ad arrives.
        viewGroup.addView(adView);

        // Load the ad
        adView.loadAd();
    }

    // Function to show interstitial ads based on the Applovin SDK
    public static void showInterstitial(Activity activity, String adName, InterstitialCallback callback) {
        Logger2.log("Applovin show interstitial id: " + adName);

        if (AdChecks.isEmpty(adName)) {
            if (callback != null) {
                callback.onAdFailed();
            }
            return;
        }

        if (interstitialAd != null) {
            // Rebinding the listener routes this show's hidden or display-failed events to the
            // given callback, replacing the previous one.
            interstitialAd.setListener(new InterstitialListener(callback));

            // Example: with an interval of 60000 ms, a last show at 100000 and now at 130000, the
            // gap of 30000 is not above the interval, so no ad is shown and onAdClosed is
            // reported.
            if (System.currentTimeMillis() - lastInterstitialShownMs > interstitialIntervalMs) {
                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                    // The timestamp is taken after showAd, so the next interval is counted from
                    // this show.
                    lastInterstitialShownMs = System.currentTimeMillis();
                } else {
                    if (callback != null) {
                        callback.onAdFailed();
                    }
                }
            } else {
                if (callback != null) {
                    callback.onAdClosed();
                }
            }
        } else { // reload interstitial
            // No interstitial exists yet, so loading starts now and this call reports failure;
            // adName matters only on this path, and otherwise the stored ad is shown whatever its
            // unit.
            loadInterstitial(activity, adName);
            if (callback != null) {
                callback.onAdFailed();
            }
        }
    }

    // Function to show reward ads based on the Applovin SDK
    public static void showRewardedAd(Activity activity, String adName, RewardCallback2 callback) {
        Logger2.log("Applovin reward id: " + adName);

        // onRewardUnavailable(false) marks a missing id, while the true form below marks an ad
        // that is not ready or an inactive activity.
        if (AdChecks.isEmpty(adName)) {
            if (callback != null) {
                callback.onRewardUnavailable(false);
            }
            return;
        }

        if (rewardedAd == null) { //rewardedAd reload
            // The reload uses the stored rewardCallback, and this call's callback receives nothing
            // on this path.
            loadRewardedAd(activity, adName, rewardCallback);
        } else if (rewardedAd.isReady() && AdChecks.isActivityActive(activity)) {
            // Cleared before showing, so a completion from an earlier showing cannot count.
            rewardCompleted = false;
            rewardedAd.showAd();

            if (callback != null) {
                callback.onAdShown();
            }
        } else {
            if (callback != null) {
                callback.onRewardUnavailable(true);
            }
        }
    }
}
