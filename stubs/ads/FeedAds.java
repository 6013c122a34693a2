/*
 * Stand-in for the app's wrapper of a feed-ad network (code "sa" in the network order), whose SDK is
 * not served here. No ad server: it keeps the app id and loads nothing.
 */
package ads;

import android.content.Context;

import v2.Logger2;

public class FeedAds {
    public static String appId;

    public static void setAppId(Context context, String id) {
        appId = id;
    }

    public static void init(Context context) {
        Logger2.log("FeedAds init: " + appId);
    }

    public static void load(Context context) {
        Logger2.log("FeedAds load: no fill");
    }
}
