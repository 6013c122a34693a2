/*
 * Stand-in for the Facebook Audience Network SDK (not served here): only the members the app calls.
 * No ad server: no NativeAd is ever loaded, so its assets are all empty.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    /**
     * Shows nothing here; the SDK's view draws the AdChoices icon for the ad.
     */
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
