/*
 * Stand-in for the Facebook Audience Network SDK (not served here): only the members the app calls.
 * No ad server: no NativeAd is ever loaded, so its assets are all empty.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd {
    public NativeAd(Context context, String placementId) {
    }

    /**
     * Every getter gives null or false here, where the SDK gives the text of the loaded ad.
     */
    public String getAdvertiserName() { return null; }
    public String getAdBodyText() { return null; }
    public String getAdSocialContext() { return null; }
    public String getSponsoredTranslation() { return null; }
    public boolean hasCallToAction() { return false; }
    public String getAdCallToAction() { return null; }

    public void registerViewForInteraction(View container, MediaView mediaView, ImageView adIcon, List<View> clickableViews) {
    }
}
