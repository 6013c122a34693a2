/*
 * Callback that receives a loaded ad view as an Object, or a failure.
 */
package ads;

public interface NativeAdCallback {
    void onAdLoaded(Object nativeAd);

    void onAdFailed();
}
