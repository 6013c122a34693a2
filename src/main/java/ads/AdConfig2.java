/*
 * Holds one shared set of ad placement keys and network orderings, and turns each key into an ad
 * unit id when asked. The setupAds* methods form a chain: each wider variant stores its own extra
 * keys, may start a preload, then delegates to the next narrower variant until initialize stores
 * the base keys. Most getters pass their stored key to RemoteConfig.getString when the key is
 * non-empty and otherwise fall back to a static AdConfig getter; getActiveIdOrEmpty returns an
 * empty string instead. The network lists are set separately and are only read back or tested for
 * content.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import v2.AdChecks;
import v2.Logger2;

import x2.RemoteConfig;

public class AdConfig2 {
    /**
     * Created by getInstance on first use; because it is public it can also be read or replaced
     * directly.
     */
    public static AdConfig2 instance;

    /**
     * Each of these fields holds a RemoteConfig key rather than a final id; the matching getter
     * resolves it, so changing a key here changes which remote value is read.
     */
    public String bannerId;
    public String mrecId;
    public String nativeId;
    public String interstitialId;
    public String rewardId;
    public String settingsId;
    public String splashId;
    public String appOpenId;
    public String videoId;
    public String nativeViewId;
    public String bannerViewId;
    public String exitId;

    /**
     * Feed placement key, set only by setupAdsWithVersion and read by getActiveId and
     * getActiveIdOrEmpty.
     */
    public String activeId;

    /**
     * Set by setupAdsWithPlacements; collapsibleId comes from its navInterstitialId argument and
     * fullscreenId from openInterstitialId.
     */
    public String interstitialBackupId;
    public String rewardedId;
    public String fullscreenId;
    public String collapsibleId;
    public String mrecBackupId;

    /**
     * bidId is set by setupAdsWithExtras, while bidBackupId and nativeBannerId are set by
     * setupAdsWithAll.
     */
    public String bidId;
    public String bidBackupId;
    public String nativeBannerId;

    /**
     * crossPromoId, promoId and splashAdId are all set by setupAdsWithAll.
     */
    public String crossPromoId;

    public String promoId;
    public String splashAdId;

    /**
     * Lists of network codes such as "am" or "fb", stored by reference from the setters and null
     * until set.
     */
    public List<String> networkOrder;
    public List<String> fallbackNetworks;
    public List<String> secondaryNetworks;
    public List<String> tertiaryNetworks;

    /**
     * Creates the shared object on the first call and returns that same object afterward.
     */
    public static AdConfig2 getInstance() {
        if (instance == null) {
            instance = new AdConfig2();
        }
        return instance;
    }

    /**
     * Returns the stored reference, which is null until setNetworkOrder is called.
     */
    public List<String> getNetworkOrder(){
        return  networkOrder;
    }

    /**
     * False for both a null list and an empty one, so callers need no separate null check.
     */
    public boolean hasFallbackNetworks(){
        return fallbackNetworks != null && fallbackNetworks.size() > 0;
    }

    /**
     * Same null-or-empty test as hasFallbackNetworks, applied to the primary order.
     */
    public boolean hasNetworkOrder(){
        return networkOrder != null && networkOrder.size() > 0;
    }
    
    // Returns true when the first network in the order has an ad id configured
    public boolean isNetworkDisabled(Context context){
        // result is true when the resolved id is empty, and the method returns its negation; for
        // order ["al", "am"] only getCollapsibleId is checked, and if it resolves to an empty id
        // the method returns false.
        boolean result = false;
        if (networkOrder != null && networkOrder.size() > 0){
            String firstNetworkId = networkOrder.get(0);
            // Only the first entry is inspected, and each known code maps to exactly one getter.
            if (firstNetworkId.equals("am")){
                result = AdChecks.isEmpty(getInterstitialId(context));
            } else if (firstNetworkId.equals("fb")){
                result = AdChecks.isEmpty(getBannerViewId(context));
            } else if (firstNetworkId.equals("al")){
                result = AdChecks.isEmpty(getCollapsibleId(context));
            } else if (firstNetworkId.equals("sa")){
                result = AdChecks.isEmpty(getActiveId(context));
            } else if (firstNetworkId.equals("is")){
                result = AdChecks.isEmpty(getBidId(context));
            } else {
                // An unrecognised first code returns false directly, bypassing the final negation.
                return false;
            }
        } else {
            // With a null or empty order, the interstitial id alone decides the answer.
            result = AdChecks.isEmpty(getInterstitialId(context));
        }
        return !result;
    }

    public void setSecondaryNetworks(List<String> secondaryNetworks) {
        this.secondaryNetworks = secondaryNetworks;
    }

    public void setTertiaryNetworks(List<String> tertiaryNetworks) {
        this.tertiaryNetworks = tertiaryNetworks;
    }

    // Method to set the ad IDs
    public int setupAds(Context context, String bannerId, String rectangleId, String inAppId, String interstitialId, String rewardId, String adConfigId, boolean facebookAudienceMode) {
        // Arguments pass through by position: the third (inAppId) lands in initialize's nativeId
        // slot and the seventh (adConfigId) in its inAppId slot, which is stored as settingsId.
        initialize(context, bannerId, rectangleId, inAppId, interstitialId, rewardId, adConfigId, facebookAudienceMode);
        return 1;
    }

    public int setupAdsWithIds(Context context, String bannerId, String rectangleId, String inAppId, String interstitialId, String rewardId, String adConfigId, boolean facebookAudienceMode, String splashId, String nativeId, String appOpenId, String appOpenVideoId, String autoScrollBannerId, String exitAdId) {
        // These six keys are stored before delegating; setupAds and initialize do not touch them.
        this.splashId = splashId;
        this.appOpenId = appOpenId;
        this.videoId = appOpenVideoId;
        this.nativeViewId = nativeId;
        this.bannerViewId = autoScrollBannerId;
        this.exitId = exitAdId;
        return setupAds(context, bannerId, rectangleId, inAppId, interstitialId, rewardId, adConfigId, facebookAudienceMode);
    }

    public int setupAdsWithVersion(Context context, String bannerId, String rectangleId, String inAppId, String interstitialId, String rewardId, String adConfigId, boolean facebookAudienceMode, String splashId, String nativeId, String appOpenId, String appOpenVideoId, String autoScrollBannerId, String exitAdId, String feedId) {
        // activeId must be assigned before getActiveIdOrEmpty runs below, because that call
        // resolves it.
        this.activeId = feedId;

        // Uses the variant without an AdConfig fallback, so FeedAds starts only when a feed key
        // was passed here and resolves to a non-empty id.
        String feedIdOption = getActiveIdOrEmpty(context);
        if (!AdChecks.isEmpty(feedIdOption)) {
            // FeedAds receives its app id, is initialised, then asked to load, in that order.
            FeedAds.setAppId(context, feedIdOption);
            FeedAds.init(context);
            FeedAds.load(context);
        }

        // Feed setup runs before delegating, so it happens before initialize stores the base keys.
        return setupAdsWithIds(context, bannerId, rectangleId, inAppId, interstitialId, rewardId, adConfigId, facebookAudienceMode, splashId, nativeId, appOpenId, appOpenVideoId, autoScrollBannerId, exitAdId);
    }

    public int setupAdsWithPlacements(Context context, String bannerId, String rectangleId, String inAppId, String interstitialId, String rewardId, String adConfigId, boolean facebookAudienceMode, String splashId, String nativeId, String appOpenId, String appOpenVideoId, String autoScrollBannerId, String exitAdId, String feedId, String startInterstitialId, String openInterstitialId, String openRewardId, String navInterstitialId, String navBannerId) {
        // Stores the five placement keys before any of them is resolved below.
        this.interstitialBackupId = startInterstitialId;
        this.rewardedId = openRewardId;
        this.fullscreenId = openInterstitialId;
        this.collapsibleId = navInterstitialId;
        this.mrecBackupId = navBannerId;

        String id = "";
        // The raw openRewardId is checked first, then resolved through RemoteConfig; only a
        // non-empty result together with an Activity context starts an AppLovin interstitial
        // preload, and with a plain Context nothing is loaded.
        if (openRewardId != null && !openRewardId.equals("")) {
            id = RemoteConfig.getInstance().getString(context, this.rewardedId);

            if (id != null && !id.equals("")) {
                if (context instanceof Activity) {
                    AppLovinAds.loadInterstitial((Activity) context, id);
                }
            }
        }

        return setupAdsWithVersion(context, bannerId, rectangleId, inAppId, interstitialId, rewardId, adConfigId, facebookAudienceMode, splashId, nativeId, appOpenId, appOpenVideoId, autoScrollBannerId, exitAdId, feedId);
    }

    public int setupAdsWithExtras(Context context, String bannerId, String rectangleId, String inAppId, String interstitialId, String rewardId, String adConfigId, boolean facebookAudienceMode, String splashId, String nativeId, String appOpenId, String appOpenVideoId, String autoScrollBannerId, String exitAdId, String feedId, String startInterstitialId, String openInterstitialId, String openRewardId, String navInterstitialId, String navBannerId, String bidRewardId) {
        // Stored first so getBidId can resolve it later.
        this.bidId = bidRewardId;

        String id = "";
        // Same pattern as setupAdsWithPlacements, but the resolved id is preloaded through BidAds.
        if (bidRewardId != null && !bidRewardId.equals("")) {
            id = RemoteConfig.getInstance().getString(context, this.bidId);

            if (id != null && !id.equals("")) {
                if (context instanceof Activity) {
                    BidAds.load((Activity) context, id);
                }
            }
        }

        return setupAdsWithPlacements(context, bannerId, rectangleId, inAppId, interstitialId, rewardId, adConfigId, facebookAudienceMode, splashId, nativeId, appOpenId, appOpenVideoId, autoScrollBannerId, exitAdId, feedId, startInterstitialId, openInterstitialId, openRewardId, navInterstitialId, navBannerId);
    }

    public int setupAdsWithAll(Context context, String bannerId, String rectangleId, String inAppId, String interstitialId, String rewardId, String adConfigId, boolean facebookAudienceMode, String splashId, String nativeId, String appOpenId, String appOpenVideoId, String autoScrollBannerId, String exitAdId, String feedId, String startInterstitialId, String openInterstitialId, String openRewardId, String navInterstitialId, String navBannerId, String bidRewardId, String bidInterstitialId, String crossPromoAdId, String promoAdId, String fullScreenSplashId, String exitNativeId) {
        // Stores the five keys this variant adds before delegating.
        this.bidBackupId = bidInterstitialId;
        this.crossPromoId = crossPromoAdId;
        this.promoId = promoAdId;
        this.nativeBannerId = exitNativeId;
        this.splashAdId = fullScreenSplashId;

        String id = "";
        // PromoAds is reset before loading, and the load receives a null third argument; nothing
        // is loaded unless the key resolves to a non-empty id and context is an Activity.
        if (promoAdId != null && !promoAdId.equals("")) {
            id = RemoteConfig.getInstance().getString(context, this.promoId);

            if (id != null && !id.equals("")) {
                if (context instanceof Activity) {
                    PromoAds.reset();
                    PromoAds.load((Activity) context, id, null);
                }
            }
        }

        // Because each variant acts before delegating, a full call starts work in this order:
        // PromoAds, BidAds, the AppLovin interstitial, FeedAds, then initialize's RewardManager
        // and ActionGate steps.
        return setupAdsWithExtras(context, bannerId, rectangleId, inAppId, interstitialId, rewardId, adConfigId, facebookAudienceMode, splashId, nativeId, appOpenId, appOpenVideoId, autoScrollBannerId, exitAdId, feedId, startInterstitialId, openInterstitialId, openRewardId, navInterstitialId, navBannerId, bidRewardId);
    }

    /**
     * Stores the list as fallbackNetworks, which getBidListOrFallback returns and
     * hasFallbackNetworks tests.
     */
    public void setFallbackNetworks(List<String> networkOrder) {
        fallbackNetworks = networkOrder;
    }

    public void setNetworkOrder(List<String> networkOrder) {
        // Builds a comma-separated string only for the log: ["am", "fb", "al"] logs "ListAd: am,
        // fb, al" with no separator after the last item, and a null list logs "ListAd: " and is
        // still stored.
        String logMessage = "";
        if (networkOrder != null){
            for (int i = 0; i < networkOrder.size(); i++) {
                String endLine = i == networkOrder.size() - 1 ? "" : ", ";
                logMessage = logMessage +  networkOrder.get(i) + endLine;
            }
        }
        
        Logger2.log("ListAd: " + logMessage);
        this.networkOrder = networkOrder;
    }
    
    /**
     * Declared final, so subclasses cannot override it; always returns 1.
     */
    public final int initialize(Context context, String bannerId, String rectangleId, String nativeId, String interstitialId,  String rewardId, String inAppId, boolean facebookAudienceMode) {
        this.bannerId = bannerId;
        this.mrecId = rectangleId;
        this.nativeId = nativeId;
        this.interstitialId = interstitialId;
        this.rewardId = rewardId;
        this.settingsId = inAppId;

        // Must follow the assignments above, because getInterstitialId reads this.interstitialId
        // or falls back to AdConfig when it is empty; the resolved value, not the key, becomes
        // RewardManager's reward ad unit id.
        String id = getInterstitialId(context);
        if (id != null && !id.equals("")) {
            RewardManager.getInstance().setRewardAdUnitId(id);
        }

        // ActionGate starts only outside facebookAudienceMode, and only when the raw mrecId key
        // rather than its resolved id is non-empty.
        if (!facebookAudienceMode && !AdChecks.isEmpty(this.mrecId)) {
            ActionGate.init(context);
        }

        return 1;
    }

    /**
     * Pattern shared by the getters below: a non-empty stored key is resolved through RemoteConfig
     * and the result is returned as is, even if empty; only a null or empty key switches to the
     * AdConfig fallback, whose getter name often differs from this one.
     */
    public String getBannerId(Context context) {
        if (bannerId != null && !bannerId.equals(""))
        {
            return RemoteConfig.getInstance().getString(context, bannerId);
        }

        return AdConfig.getRectangleId(context);
    }

    public String getNativeId(Context context) {
        if (nativeId != null && !nativeId.equals(""))
        {
            return RemoteConfig.getInstance().getString(context, nativeId);
        }
        return AdConfig.getInterstitialId(context);
    }

    public String getMrecId(Context context) {
        if (mrecId != null && !mrecId.equals(""))
        {
            return RemoteConfig.getInstance().getString(context, mrecId);
        }
        return AdConfig.getSecondInterstitialId(context);
    }

    public String getRewardId(Context context) {
        if (rewardId != null && !rewardId.equals(""))
        {
            return RemoteConfig.getInstance().getString(context, rewardId);
        }
        return AdConfig.getStartupId(context);
    }

    public String getInterstitialId(Context context) {
        if (interstitialId != null && !interstitialId.equals(""))
        {
            return RemoteConfig.getInstance().getString(context, interstitialId);
        }
        return AdConfig.getOpenAdId(context);
    }

    public String getInterstitialBackupId(Context context) {
        if (interstitialBackupId != null && !interstitialBackupId.equals(""))
        {
            return RemoteConfig.getInstance().getString(context, interstitialBackupId);
        }
        return AdConfig.getBannerId(context);
    }

    public String getRewardedId(Context context) {
        if (rewardedId != null && !rewardedId.equals(""))
        {
            return RemoteConfig.getInstance().getString(context, rewardedId);
        }
        return AdConfig.getRewardId(context);
    }

    public String getMrecBackupId(Context context) {
        if (mrecBackupId != null && !mrecBackupId.equals(""))
        {
            return RemoteConfig.getInstance().getString(context, mrecBackupId);
        }
        return AdConfig.getNativeId(context);
    }

    public String getFullscreenId(Context context) {
        if (fullscreenId != null && !fullscreenId.equals(""))
        {
            return RemoteConfig.getInstance().getString(context, fullscreenId);
        }
        return AdConfig.getRewardInterstitialId(context);
    }

    public String getCollapsibleId(Context context) {
        if (collapsibleId != null && !collapsibleId.equals(""))
        {
            return RemoteConfig.getInstance().getString(context, collapsibleId);
        }
        return AdConfig.getAppOpenId(context);
    }

    public String getSplashId(Context context) {
        if (splashId != null && !splashId.equals(""))
        {
            return RemoteConfig.getInstance().getString(context, splashId);
        }
        return AdConfig.getSplashId(context);
    }

    public String getVideoId(Context context) {
        if (videoId != null && !videoId.equals(""))
        {
            return RemoteConfig.getInstance().getString(context, videoId);
        }

        return AdConfig.getNativeAdId(context);
    }

    public String getAppOpenId(Context context) {
        if (appOpenId != null && !appOpenId.equals(""))
        {
            return RemoteConfig.getInstance().getString(context, appOpenId);
        }
        return AdConfig.getBannerIdAlt(context);
    }

    public String getExitId(Context context) {
        if (exitId != null && !exitId.equals(""))
        {
            return RemoteConfig.getInstance().getString(context, exitId);
        }
        return AdConfig.getNativeBannerId(context);
    }

    public String getNativeViewId(Context context) {
        if (nativeViewId != null && !nativeViewId.equals(""))
        {
            return RemoteConfig.getInstance().getString(context, nativeViewId);
        }
        return AdConfig.getExitId(context);
    }

    public String getBannerViewId(Context context) {
        if (bannerViewId != null && !bannerViewId.equals(""))
        {
            return RemoteConfig.getInstance().getString(context, bannerViewId);
        }
        return AdConfig.getIntroId(context);
    }

    public String getBidId(Context context) {
        if (bidId != null && !bidId.equals(""))
        {
            return RemoteConfig.getInstance().getString(context, bidId);
        }
        return AdConfig.getRewardedInterstitialId(context);
    }

    public String getBidBackupId(Context context) {
        if (bidBackupId != null && !bidBackupId.equals(""))
        {
            return RemoteConfig.getInstance().getString(context, bidBackupId);
        }
        return AdConfig.getVideoRewardId(context);
    }

    public String getNativeBannerId(Context context) {
        if (nativeBannerId != null && !nativeBannerId.equals(""))
        {
            return RemoteConfig.getInstance().getString(context, nativeBannerId);
        }
        return AdConfig.getAppOpenAltId(context);
    }

    public String getCrossPromoId(Context context) {
        if (crossPromoId != null && !crossPromoId.equals(""))
        {
            return RemoteConfig.getInstance().getString(context, crossPromoId);
        }
        return AdConfig.getVideoId(context);
    }

    public String getSplashAdId(Context context) {
        if (splashAdId != null && !splashAdId.equals(""))
        {
            return RemoteConfig.getInstance().getString(context, splashAdId);
        }
        return AdConfig.getAdaptiveBannerId(context);
    }

    /**
     * Returns the same reference that setFallbackNetworks stored, possibly null.
     */
    public List<String> getBidListOrFallback(){
        return fallbackNetworks;
    }

    /**
     * Unlike getActiveIdOrEmpty, this falls back to AdConfig.getFeedId when no key is set;
     * isNetworkDisabled uses it for the "sa" code.
     */
    public String getActiveId(Context context) {
        if (activeId != null && !activeId.equals(""))
        {
            return RemoteConfig.getInstance().getString(context, activeId);
        }

        return AdConfig.getFeedId(context);
    }

    /**
     * Returns an empty string instead of a fallback, which lets setupAdsWithVersion skip FeedAds
     * when no feed key was given.
     */
    public String getActiveIdOrEmpty(Context context) {
        if (activeId != null && !activeId.equals(""))
        {
            return RemoteConfig.getInstance().getString(context, activeId);
        }
        return "";
    }

}
