/*
 * Receives the result of one RewardManager load. On success it stores the ad on the manager,
 * clears the loading flag and attaches a RewardContentCallback. On failure it nulls the ad and
 * clears the flag, so loadRewardedAd can try again.
 */
package ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import v2.Logger2;

public class RewardLoadCallback extends RewardedAdLoadCallback {
    public final RewardManager rewardManager;
    public final Activity activity;

    public RewardLoadCallback(RewardManager manager, Activity activity) {
        this.rewardManager = manager;
        this.activity = activity;
    }
    @Override
    public void onAdLoaded(@NonNull RewardedAd ad) {
        rewardManager.rewardedAd = ad;
        RewardManager.setLoading(rewardManager, false);
        Logger2.log("Admob Video reward onAdLoaded success");
        // The content callback is given this object so that, when the ad is dismissed, it can
        // reach both the manager and the activity to start a reload.
        rewardManager.rewardedAd.setFullScreenContentCallback(new RewardContentCallback(this));
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Handle the error.
        rewardManager.rewardedAd = null;
        Logger2.log("Admob Video reward failed: " + loadAdError.getCode());
        RewardManager.setLoading(rewardManager, false);
    }
}
