/*
 * Stand-in for SafeDK's Logger (injected into apps by a build plugin, not published): the app logs
 * a line through it before each activity start; here it goes to the debug log.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
