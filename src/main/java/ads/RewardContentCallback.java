package ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import v2.Logger2;

/**
 * Full-screen events for a rewarded ad. On dismissal, it reports the reward result to
 * RewardManager's listener.
 */
public class RewardContentCallback extends FullScreenContentCallback {
    public final RewardLoadCallback loadCallback;
    public RewardContentCallback(RewardLoadCallback callback) {
        loadCallback = callback;
    }
    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when ad is dismissed.
        // Set the ad reference to null so you don't show the ad a second time.
        loadCallback.rewardManager.rewardedAd = null;
        // Load the next ad, then report whether the reward was earned
        loadCallback.rewardManager.loadRewardedAd(loadCallback.activity);
        // rewardEarned is cleared once consumed so it cannot carry over to the next dismissal.
        // Each dismissal reports exactly one onRewarded, true or false, when a listener is set.
        if (loadCallback.rewardManager.rewardEarned) {
            RewardManager.setRewardEarned(loadCallback.rewardManager, false);
            if (loadCallback.rewardManager.rewardListener != null) {
                loadCallback.rewardManager.rewardListener.onRewarded(true);
            }
        } else {
            if (loadCallback.rewardManager.rewardListener != null) {
                loadCallback.rewardManager.rewardListener.onRewarded(false);
            }
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        // Called when ad fails to show.
        Logger2.log("Admob Video reward failed: " + adError.getCode());
        // Don't forget to set the ad reference to null so you
        // don't show the ad a second time.
        loadCallback.rewardManager.rewardedAd = null;
        loadCallback.rewardManager.loadRewardedAd(loadCallback.activity);
        if (loadCallback.rewardManager.rewardListener != null) {
            loadCallback.rewardManager.rewardListener.onRewarded(false);
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when ad is shown.
    }
}
