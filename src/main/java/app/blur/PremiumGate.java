/*
 * Reports whether premium is unlocked; the shown check returns false for every context.
 */
package app.blur;

import android.content.Context;

public class PremiumGate {

    public static boolean isPremiumUnlocked(Context context ) {
        return false;
    }
}
