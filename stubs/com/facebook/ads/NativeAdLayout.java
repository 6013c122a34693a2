/*
 * Stand-in for the Facebook Audience Network SDK (not served here): only the members the app calls.
 * No ad server: no NativeAd is ever loaded, so its assets are all empty.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
