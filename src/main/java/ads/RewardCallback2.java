/*
 * Implementors write only onRewardRequested and onRewardResult; the four default methods forward
 * to them, so code using either set of names reaches the same two handlers, with adUnitExists
 * passed through unchanged.
 */
package ads;

/**
 * Answer of a rewarded-ad request. The wrappers call it by other names: onShow and onAdShown mean
 * the ad is being shown (onRewardRequested); onFailed and onRewardUnavailable mean no ad was shown
 * (onRewardResult): true when an ad unit exists but no ad is ready, false when none is configured.
 */
public interface RewardCallback2 {
    void onRewardRequested();

    void onRewardResult(boolean adUnitExists);

    default void onShow() {
        onRewardRequested();
    }

    default void onAdShown() {
        onRewardRequested();
    }

    default void onFailed(boolean adUnitExists) {
        onRewardResult(adUnitExists);
    }

    default void onRewardUnavailable(boolean adUnitExists) {
        onRewardResult(adUnitExists);
    }
}
