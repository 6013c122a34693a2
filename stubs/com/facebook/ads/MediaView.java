/*
 * Stand-in for the Facebook Audience Network SDK (not served here): only the members the app calls.
 * No ad server: no NativeAd is ever loaded, so its assets are all empty.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
