/*
 * Loads and shows interstitial, banner, native and rewarded ads through the Google Mobile Ads SDK,
 * keeping all of its state in static fields. Two interstitial slots are filled by their load
 * methods and used by showAd. After an ad is dismissed or fails to show, showAd clears its slot
 * and starts a reload. A shared timestamp throttles interstitial shows to one per intervalMillis.
 * Rewarded ads are handed to the RewardManager singleton, which gets its unit id from the
 * interstitial getter of AdUnitIds.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import v2.AdChecks;
import v2.Logger2;

public class InterstitialManager {
    /**
     * A slot stays null until a load succeeds and is set back to null when a show ends or a load
     * fails. While a slot holds an ad, its load method makes no new request.
     */
    public static InterstitialAd primaryInterstitial;
    public static InterstitialAd secondaryInterstitial;
    public static long intervalMillis;
    /**
     * This starts at 0, so the first show passes the interval check for any realistic interval,
     * because the current epoch time is far larger.
     */
    public static long lastShownMillis = 0;

    /**
     * Outcomes: isSkipAds or an interval block report onAdClosed without showing anything. A
     * failed AdChecks or a missing ad reports onAdFailed. A shown ad reports onAdClosed once it is
     * dismissed or fails to show.
     */
    public static void showAd(Activity activity, InterstitialCallback callback, boolean isSkipAds, InterstitialAd ad, boolean isSecondary) {
        if (isSkipAds) {
            if (callback != null) {
                callback.onAdClosed();
            }
        } else {
            if(AdChecks.canShowAds(activity)) {
                if (ad != null) {
                    // The content callback is installed before the interval check and replaces any
                    // earlier one on this ad, so the close event goes to the caller that last got
                    // this far.
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The slot must be cleared before reloading, because the load methods
                            // skip the request while the slot still holds an ad. The secondary
                            // slot reloads with the native id from AdUnitIds, the primary with its
                            // mrec id.
                            if (isSecondary) {
                                secondaryInterstitial = null;
                                loadSecondaryInterstitial(activity, AdUnitIds.getInstance().getNativeId(activity), null);
                            } else {
                                primaryInterstitial = null;
                                loadPrimaryInterstitial(activity, AdUnitIds.getInstance().getMrecId(activity), null);
                            }
                            if (callback != null) {
                                callback.onAdClosed();
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            if (isSecondary) {
                                secondaryInterstitial = null;
                                loadSecondaryInterstitial(activity, AdUnitIds.getInstance().getNativeId(activity), null);
                            } else {
                                primaryInterstitial = null;
                                loadPrimaryInterstitial(activity, AdUnitIds.getInstance().getMrecId(activity), null);
                            }
                            if (callback != null) {
                                callback.onAdClosed();
                            }
                        }
                    });
                    // Only show again once the configured interval has passed since the last show
                    boolean inAvailableTime = System.currentTimeMillis() - lastShownMillis > intervalMillis;
                    // Example: the last show was at 100000 ms and intervalMillis is 30000. A call
                    // at 120000 gives 20000 > 30000, which is false, so the ad is kept and
                    // onAdClosed fires. The comparison is strict, so a call at exactly 130000 is
                    // still blocked.
                    if (inAvailableTime) {
                        Logger2.log("Inter Admob show");
                        ad.show(activity);
                        // The timestamp is taken after show() returns, so the gap is measured from
                        // when the ad was opened, not from when it was dismissed.
                        lastShownMillis = System.currentTimeMillis();
                    } else {
                        if (callback != null) {
                            callback.onAdClosed();
                        }
                    }

                } else {
                    if (isSecondary) {
                        loadSecondaryInterstitial(activity, AdUnitIds.getInstance().getNativeId(activity), null);
                    } else {
                        loadPrimaryInterstitial(activity, AdUnitIds.getInstance().getMrecId(activity), null);
                    }
                    if (callback != null) {
                        callback.onAdFailed();
                    }
                }
            } else if (callback != null) {
                callback.onAdFailed();
            }

        }
    }

    /**
     * A non-empty id goes to NativeAdLoader for a native ad. An empty id falls back to the banner
     * id from AdUnitIds and passes a medium-rectangle AdView to the callback; this method sets the
     * view up but never calls loadAd on it. If both ids are empty, the callback gets onAdFailed.
     */
    public static void loadNativeAd(Context context, String id, NativeAdCallback callback) {
        if (AdChecks.isEmpty(id)) {
            id = AdUnitIds.getInstance().getBannerId(context);
            if (AdChecks.isEmpty(id)) {
                if (callback != null) {
                    callback.onAdFailed();
                }
            } else {
                Logger2.log("Admob native rectangle id: " + id);
                BaseAdView adView = new AdView(context);
                adView.setAdUnitId(id);
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                if (callback != null) {
                    callback.onAdLoaded(adView);
                }
            }
        } else {
            Logger2.log("Admob native id: " + id);
            NativeAdLoader.loadNativeAd(context, id, callback);
        }
    }

    public static void loadPrimaryInterstitial(Context context, String id, BannerListener listener) {
        if (!AdChecks.isEmpty(id)) {
            Logger2.log("Admob init interstitial id: " + id);
            // A null context or an already cached ad both skip the request and report onAdLoaded
            // at once, so repeated calls while an ad is held issue no new requests.
            if (context != null && primaryInterstitial == null) {
                InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        Logger2.log("Admob init interstitial success");
                        primaryInterstitial = interstitialAd;
                        if(listener != null) {
                            listener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Logger2.log("Admob init interstitial failed: " + loadAdError.getCode() + " " + loadAdError.getMessage());
                        primaryInterstitial = null;
                        if(listener != null) {
                            listener.onAdFailed();
                        }
                    }
                };
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(context, id, adRequest, adLoadCallback);
            } else {
                if(listener != null) {
                    listener.onAdLoaded();
                }
            }
        } else {
            if(listener != null) {
                listener.onAdFailed();
            }
        }
    }

    /**
     * Works like the primary loader, but fills the secondary slot and leaves out the start and
     * success log lines.
     */
    public static void loadSecondaryInterstitial(Context context, String id, BannerListener listener) {
        if (!AdChecks.isEmpty(id)) {
            if (context != null && secondaryInterstitial == null) {
                InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        secondaryInterstitial = interstitialAd;
                        if(listener != null) {
                            listener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Logger2.log("Admob init interstitial failed: " + loadAdError.getCode() + " " + loadAdError.getMessage());
                        secondaryInterstitial = null;
                        if(listener != null) {
                            listener.onAdFailed();
                        }
                    }
                };
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(context, id, adRequest, adLoadCallback);
            } else {
                if(listener != null) {
                    listener.onAdLoaded();
                }
            }
        } else {
            if(listener != null) {
                listener.onAdFailed();
            }
        }
    }

    /**
     * The reward unit id comes from the interstitial getter of AdUnitIds. It must be set before
     * loadRewardedAd, which makes no request while the id is null or empty. The listener is stored
     * afterwards and is first used when a rewarded ad closes.
     */
    public static void initRewardAd(Activity activity, RewardCallback listener) {
        String id = AdUnitIds.getInstance().getInterstitialId(activity);
        Logger2.log("Admob init reward id: " + id);
        RewardManager.getInstance().setRewardAdUnitId(id);
        RewardManager.getInstance().loadRewardedAd(activity);
        RewardManager.getInstance().setRewardListener(listener);
    }

    public static void setIntervalMillis(long ms) {
        intervalMillis = ms;
    }

    /**
     * size picks the format: 1 is BANNER, 2 is MEDIUM_RECTANGLE and 3 is SMART_BANNER; any other
     * value leaves the size unset here. Skipping hides the container but still reports onAdLoaded.
     * An empty id or a failed AdChecks also hides the container but reports onAdFailed.
     */
    public static void loadBanner(Context context, final ViewGroup container, int size, String id, BannerCallback callback, boolean isSkipAds) {
        if (isSkipAds) {
            container.setVisibility(View.GONE);
            if (callback != null) {
                callback.onAdLoaded();
            }
        } else {
            if (AdChecks.isEmpty(id) || !AdChecks.canShowAds(context)) {
                container.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onAdFailed();
                }
            } else {
                Logger2.log("Admob banner id: " + id);
                BaseAdView adView = new AdView(context);
                adView.setAdUnitId(id);
                if (size == 2) {
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                } else if (size == 3) {
                    adView.setAdSize(AdSize.SMART_BANNER);
                } else if (size == 1) {
                    adView.setAdSize(AdSize.BANNER);
                }
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Logger2.log("Admob banner failed: " + loadAdError.getCode());
                        container.setVisibility(View.GONE);
                        if (callback != null) {
                            callback.onAdFailed();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        if (callback != null) {
                            callback.onAdLoaded();
                        }
                    }
                });
                // Add the adView to the ViewGroup container passed in
                container.addView(adView);

                // Create an ad request and load it into our adView
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
    }

    public static void showPrimaryInterstitial(Activity activity, InterstitialCallback callback, boolean isSkipAds) {
        showAd(activity, callback, isSkipAds, primaryInterstitial, false);
    }

    public static void showSecondaryInterstitial(Activity activity, InterstitialCallback callback, boolean isSkipAds) {
        showAd(activity, callback, isSkipAds, secondaryInterstitial, true);
    }

    /**
     * There are three outcomes. With no configured unit the callback gets onFailed(false). A ready
     * ad is shown, and onShow fires right after the show call, before any reward. Otherwise a load
     * is requested and the callback gets onFailed(true).
     */
    public static void onRewardFailed(Activity activity, RewardCallback2 callback) {
        if (AdChecks.isEmpty(AdUnitIds.getInstance().getInterstitialId(activity))) {
            Logger2.log("Admob onFailedReward empty id");
            if (callback != null) {
                callback.onFailed(false);
            }
        } else if (RewardManager.getInstance().getRewardedAd() != null) {
            RewardManager.getInstance().showRewardedAd(activity);
            if (callback != null) {
                callback.onShow();
            }
        } else {
            Logger2.log("Admob onFailedReward");
            RewardManager.getInstance().loadRewardedAd(activity);
            if (callback != null) {
                callback.onFailed(true);
            }
        }
    }
}
