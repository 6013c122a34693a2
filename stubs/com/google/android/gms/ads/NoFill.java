/*
 * Stand-in for the Google Mobile Ads SDK (not served here): only the members the app calls. There is
 * no ad server, so every load answers "no fill" through the callback the caller registered, posted
 * to the main thread; nothing is ever shown or rewarded.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Posts the no-fill answer of a load to the main thread, as the SDK answers on it. */
public final class NoFill {
    /**
     * The SDK keeps this code as AdRequest.ERROR_CODE_NO_FILL instead.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    private NoFill() {
    }

    public static LoadAdError error() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.");
    }

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
