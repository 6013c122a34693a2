/*
 * A lazily created singleton that owns the current rewarded ad and its load state. loadRewardedAd
 * starts a request that RewardLoadCallback completes. showRewardedAd plays the ad and flags an
 * earned reward; RewardContentCallback reads and resets that flag on dismissal before telling the
 * listener.
 */
package ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import v2.Logger2;

public class RewardManager {
    public static RewardManager instance;
    public RewardedAd rewardedAd;
    public RewardCallback rewardListener;
    public boolean loading;
    public boolean rewardEarned;
    public String rewardAdUnitId;

    public static boolean setLoading(RewardManager manager, boolean loading) {
        manager.loading = loading;
        return loading;
    }

    public static boolean setRewardEarned(RewardManager manager, boolean rewardEarned) {
        manager.rewardEarned = rewardEarned;
        return rewardEarned;
    }

    public static RewardManager getInstance() {
        if (instance == null) {
            instance = new RewardManager();
        }
        return instance;
    }

    public RewardedAd getRewardedAd() {
        return rewardedAd;
    }

    public void loadRewardedAd(Activity activity) {
        // A request is made only when the unit id is non-empty, no load is in progress and no ad
        // is held, so calls made while loading or while an ad is held do nothing.
        if (rewardAdUnitId != null && !rewardAdUnitId.equals("") && !loading && rewardedAd == null) {
            Logger2.log("Admob Reward initial");
            loading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(activity, rewardAdUnitId, adRequest, new RewardLoadCallback(this, activity));
        }
    }

    private void onUserEarnedReward(RewardItem rewardItem) {
        rewardEarned = true;
    }

    public void setRewardListener(RewardCallback listener) {
        rewardListener = listener;
    }

    public void setRewardAdUnitId(String rewardAdUnitId) {
        this.rewardAdUnitId = rewardAdUnitId;
    }

    public void showRewardedAd(Activity activity) {
        // The flag is cleared before showing so a reward from an earlier ad cannot count.
        // rewardedAd must be non-null here, which onRewardFailed checks before calling.
        rewardEarned = false;
        rewardedAd.show(activity, rewardItem -> {
            // Handle the reward.
            onUserEarnedReward(rewardItem);
        });
    }
}
