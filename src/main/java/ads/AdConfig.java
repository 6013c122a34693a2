/*
 * Holds two dozen static string keys for ad units. Each key is written by its setter and read back
 * through a getter that passes the stored string, not a final id, to
 * RemoteConfig.getInstance().getString along with a Context. Each getter therefore returns
 * whatever RemoteConfig yields for that key when it is called. A setter must run before its
 * matching getter; until then the field is null, and null is what gets passed on. All state is
 * static and shared across the whole process.
 */
package ads;

import android.content.Context;

import x2.RemoteConfig;

/**
 * The fields are public, so they can also be assigned directly without the setters. Both routes
 * write the same shared value, and the last write is what every later getter uses.
 */
public class AdConfig {
    /**
     * Each field stores a lookup key rather than a final value. The getters hand it to
     * RemoteConfig instead of returning it.
     */
    public static String rewardId;
    public static String bannerId;
    public static String rectangleId;
    public static String interstitialId;
    public static String secondInterstitialId;
    public static String nativeId;
    /**
     * rewardInterstitialId and rewardedInterstitialId are separate fields, each with its own
     * setter and getter, so writing one leaves the other unchanged.
     */
    public static String rewardInterstitialId;
    /**
     * appOpenId, appOpenAltId and openAdId are independent keys; nothing in this class copies one
     * into another.
     */
    public static String appOpenId;
    public static String splashId;
    public static String exitId;
    public static String nativeAdId;
    public static String bannerIdAlt;
    public static String nativeBannerId;
    public static String introId;
    public static String rewardedInterstitialId;
    public static String videoRewardId;
    public static String appOpenAltId;
    public static String videoId;
    public static String startupId;
    public static String adaptiveBannerId;
    public static String feedId;
    public static String openAdId;
    public static String ruleId;
    public static String appIdExtra;


    /**
     * Setters only store the key and neither fetch nor validate anything. An empty or null key is
     * accepted here and takes effect only when the matching getter passes it to RemoteConfig.
     */
    public static void setAppIdExtra(String appIdExtra) {
        AdConfig.appIdExtra = appIdExtra;
    }

    public static void setBannerId(String bannerId) {
        AdConfig.bannerId = bannerId;
    }

    public static void setRewardId(String rewardId) {
        AdConfig.rewardId = rewardId;
    }

    public static void setNativeId(String nativeId) {
        AdConfig.nativeId = nativeId;
    }

    public static void setRewardInterstitialId(String rewardInterstitialId) {
        AdConfig.rewardInterstitialId = rewardInterstitialId;
    }

    public static void setAppOpenId(String appOpenId) {
        AdConfig.appOpenId = appOpenId;
    }

    public static void setRectangleId(String rectangleId) {
        AdConfig.rectangleId = rectangleId;
    }

    public static void setSplashId(String splashId) {
        AdConfig.splashId = splashId;
    }

    public static void setExitId(String exitId) {
        AdConfig.exitId = exitId;
    }

    public static void setNativeAdId(String nativeAdId) {
        AdConfig.nativeAdId = nativeAdId;
    }

    public static void setBannerIdAlt(String bannerIdAlt) {
        AdConfig.bannerIdAlt = bannerIdAlt;
    }

    public static void setNativeBannerId(String nativeBannerId) {
        AdConfig.nativeBannerId = nativeBannerId;
    }

    public static void setIntroId(String introId) {
        AdConfig.introId = introId;
    }

    public static void setInterstitialId(String interstitialId) {
        AdConfig.interstitialId = interstitialId;
    }

    public static void setSecondInterstitialId(String secondInterstitialId) {
        AdConfig.secondInterstitialId = secondInterstitialId;
    }

    public static void setRewardedInterstitialId(String rewardedInterstitialId) {
        AdConfig.rewardedInterstitialId = rewardedInterstitialId;
    }

    public static void setVideoRewardId(String videoRewardId) {
        AdConfig.videoRewardId = videoRewardId;
    }

    public static void setRuleId(String ruleId) {
        AdConfig.ruleId = ruleId;
    }

    public static void setAppOpenAltId(String appOpenAltId) {
        AdConfig.appOpenAltId = appOpenAltId;
    }

    public static void setVideoId(String videoId) {
        AdConfig.videoId = videoId;
    }

    public static void setAdaptiveBannerId(String adaptiveBannerId) {
        AdConfig.adaptiveBannerId = adaptiveBannerId;
    }

    public static void setStartupId(String startupId) {
        AdConfig.startupId = startupId;
    }

    public static void setFeedId(String feedId) {
        AdConfig.feedId = feedId;
    }

    public static void setOpenAdId(String openAdId) {
        AdConfig.openAdId = openAdId;
    }

    /**
     * Nothing is cached in this class, so each getter call asks RemoteConfig.getInstance() again
     * with the stored key.
     */
    public static String getRuleId(Context context) {
        return RemoteConfig.getInstance().getString(context, ruleId);
    }

    public static String getRectangleId(Context context) {
        return RemoteConfig.getInstance().getString(context, rectangleId);
    }

    public static String getSecondInterstitialId(Context context) {
        return RemoteConfig.getInstance().getString(context, secondInterstitialId);
    }

    public static String getInterstitialId(Context context) {
        return RemoteConfig.getInstance().getString(context, interstitialId);
    }
    /**
     * The Context is passed straight through to RemoteConfig; this class does not keep it.
     */
    public static String getBannerId(Context context) {
        return RemoteConfig.getInstance().getString(context, bannerId);
    }
    public static String getRewardId(Context context) {
        return RemoteConfig.getInstance().getString(context, rewardId);
    }
    public static String getAppIdExtra(Context context) {
        return RemoteConfig.getInstance().getString(context, appIdExtra);
    }
    public static String getRewardInterstitialId(Context context) {
        return RemoteConfig.getInstance().getString(context, rewardInterstitialId);
    }
    public static String getAppOpenId(Context context) {
        return RemoteConfig.getInstance().getString(context, appOpenId);
    }
    public static String getSplashId(Context context) {
        return RemoteConfig.getInstance().getString(context, splashId);
    }
    public static String getExitId(Context context) {
        return RemoteConfig.getInstance().getString(context, exitId);
    }
    /**
     * nativeId, nativeAdId and nativeBannerId resolve through three separate keys, each read by
     * its own getter.
     */
    public static String getNativeAdId(Context context) {
        return RemoteConfig.getInstance().getString(context, nativeAdId);
    }
    public static String getBannerIdAlt(Context context) {
        return RemoteConfig.getInstance().getString(context, bannerIdAlt);
    }
    public static String getNativeBannerId(Context context) {
        return RemoteConfig.getInstance().getString(context, nativeBannerId);
    }
    public static String getIntroId(Context context) {
        return RemoteConfig.getInstance().getString(context, introId);
    }
    public static String getRewardedInterstitialId(Context context) {
        return RemoteConfig.getInstance().getString(context, rewardedInterstitialId);
    }
    public static String getVideoRewardId(Context context) {
        return RemoteConfig.getInstance().getString(context, videoRewardId);
    }
    public static String getVideoId(Context context) {
        return RemoteConfig.getInstance().getString(context, videoId);
    }
    public static String getAppOpenAltId(Context context) {
        return RemoteConfig.getInstance().getString(context, appOpenAltId);
    }
    public static String getAdaptiveBannerId(Context context) {
        return RemoteConfig.getInstance().getString(context, adaptiveBannerId);
    }
    public static String getStartupId(Context context) {
        return RemoteConfig.getInstance().getString(context, startupId);
    }
    public static String getFeedId(Context context) {
        return RemoteConfig.getInstance().getString(context, feedId);
    }
    public static String getOpenAdId(Context context) {
        return RemoteConfig.getInstance().getString(context, openAdId);
    }
    public static String getNativeId(Context context) {
        return RemoteConfig.getInstance().getString(context, nativeId);
    }
}
