/*
 * Sends debug messages to logcat under one fixed tag.
 */
package v2;

import android.util.Log;

/**
 * Debug log of the ad code.
 */
public class Logger2 {
    public static final String TAG = "Ads";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
