/*
 * Stand-in for the Google Mobile Ads SDK (not served here): only the members the app calls. There is
 * no ad server, so every load answers "no fill" through the callback the caller registered, posted
 * to the main thread; nothing is ever shown or rewarded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    /** Full width; height 32, 50 or 90 dp by screen height (up to 400 dp, up to 720 dp, taller). */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int widthDp;
    private final int heightDp;

    public AdSize(int width, int height) {
        this.widthDp = width;
        this.heightDp = height;
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dp = heightDp;
        if (dp == -2) {
            float screenDp = metrics.heightPixels / metrics.density;
            dp = screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
        }
        return Math.round(dp * metrics.density);
    }
}
