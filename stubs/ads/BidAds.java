/*
 * Stand-in for the app's wrapper of a bidding ad network (code "is" in the network order), whose SDK
 * is not served here. No ad server: a load gets no fill.
 */
package ads;

import android.app.Activity;

import v2.Logger2;

public class BidAds {
    public static void load(Activity activity, String id) {
        Logger2.log("BidAds load " + id + ": no fill");
    }
}
