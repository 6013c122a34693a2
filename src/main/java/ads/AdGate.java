/*
 * Holds one static application context that both checks use; isAdEnabled builds on isOnline and
 * adds the premium check from PremiumGate.
 */
package ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.blur.PremiumGate;

/**
 * App-wide switches the screens ask without a context: online, and ads on. The application
 * context is handed over once at start-up (the splash); before that everything reads false.
 */
public class AdGate {
    public static Context appContext;

    public static void init(Context context) {
        // The application context is stored instead of the caller's, so an activity passed in is
        // not held after it ends.
        appContext = context.getApplicationContext();
    }

    public static boolean isOnline() {
        if (appContext == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Same as isOnline: the shop can be built.
     */
    public static boolean isEnabled() {
        return isOnline();
    }

    /**
     * Ad places are built: online and not premium.
     */
    public static boolean isAdEnabled() {
        // isOnline is false while appContext is null, so the && stops before PremiumGate is ever
        // given a null context.
        return isOnline() && !PremiumGate.isPremiumUnlocked(appContext);
    }
}
