/*
 * Listener reporting whether a banner ad loaded or failed to load.
 */
package ads;

public interface BannerListener {
    void onAdLoaded();

    void onAdFailed();
}
