/*
 * Writes each call as a debug line under the tag Analytics. The Context parameters are accepted
 * but never read, and the no-argument overloads log only the word event or track.
 */
package analytics;

import android.content.Context;
import android.util.Log;

/**
 * The analytics facade: events and screens of the app go to the debug log (no analytics service
 * is used).
 */
public class EventLogger {
    public static final String TAG = "Analytics";

    public static void logEvent(Context context, String event) {
        Log.d(TAG, "event " + event);
    }

    public static void logScreen(Context context, String screen) {
        Log.d(TAG, "screen " + screen);
    }

    public static void logEvent() {
        Log.d(TAG, "event");
    }

    public static void track() {
        Log.d(TAG, "track");
    }
}
