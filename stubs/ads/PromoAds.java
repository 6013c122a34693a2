/*
 * Stand-in for the app's wrapper of a promo-ad network, whose SDK is not served here. No ad server:
 * a load gets no fill, told to the listener when one is given.
 */
package ads;

import android.app.Activity;

import v2.Logger2;

public class PromoAds {
    public static String loadedId;

    public static void reset() {
        loadedId = null;
    }

    public static void load(Activity activity, String id, BannerListener listener) {
        Logger2.log("PromoAds load " + id + ": no fill");
        if (listener != null) {
            listener.onAdFailed();
        }
    }
}
