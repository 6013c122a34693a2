/*
 * Builds a one-time AdLoader for the given native unit id and starts a request. A loaded NativeAd
 * goes to callback.onAdLoaded, while a load error is logged with its code and reported as
 * onAdFailed. A null callback makes both outcomes silent. Nothing is cached, so every call makes a
 * new request.
 */
package ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import v2.Logger2;

public class NativeAdLoader {
    public static void loadNativeAd(Context context, String id, NativeAdCallback callback) {
        AdLoader adLoader = new AdLoader.Builder(context, id)
                .forNativeAd(nativeAd -> {
                    if (callback != null) {
                        callback.onAdLoaded(nativeAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Logger2.log("Admob Native View failed: " + loadAdError.getCode());
                        if (callback != null) {
                            callback.onAdFailed();
                        }
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
