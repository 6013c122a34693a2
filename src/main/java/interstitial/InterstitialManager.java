package interstitial;

/**
 * w2.InterstitialManager under the name GalleryActivity imports (one instance).
 */
public class InterstitialManager extends w2.InterstitialManager {
    protected InterstitialManager() {
    }
}
