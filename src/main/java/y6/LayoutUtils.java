/*
 * Keeps one boolean in the app_prefs preferences that gates a one-time footer hint. resetLayout
 * clears it, and shouldShowFooter returns true on the first call after that and sets it, so later
 * calls return false until the next reset.
 */
package y6;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one-time hint that scrolls an editor's footer to show that it holds more tools: shown once
 * after each new photo is picked.
 */
public class LayoutUtils {
    private static final String PREFS = "app_prefs";
    private static final String KEY_FOOTER_HINT_SHOWN = "footer_hint_shown";

    /** A new photo is being picked: the next editor shows the footer hint again. */
    public static void resetLayout(Activity activity) {
        prefs(activity).edit().putBoolean(KEY_FOOTER_HINT_SHOWN, false).apply();
    }

    /** True once until the next resetLayout: the editor then plays the footer hint. */
    public static boolean shouldShowFooter(Context context) {
        SharedPreferences prefs = prefs(context);
        // A missing flag reads as not shown, so the first call after install also returns true.
        if (prefs.getBoolean(KEY_FOOTER_HINT_SHOWN, false)) {
            return false;
        }
        prefs.edit().putBoolean(KEY_FOOTER_HINT_SHOWN, true).apply();
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
