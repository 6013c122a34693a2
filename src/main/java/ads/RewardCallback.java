/*
 * Reports true when the rewarded ad earned its reward, otherwise false.
 */
package ads;

public interface RewardCallback {
    void onRewarded(boolean complete);
}
