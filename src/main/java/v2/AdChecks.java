/*
 * Stateless helpers the ad wrappers combine before showing anything: emptiness checks for strings,
 * an activity liveness test, dp conversion, a pulse animation and the overall ad gate.
 */
package v2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import ads.AdGate;
import app.blur.PremiumGate;

/**
 * Small checks shared by the ad wrappers: empty ids, a live activity, and whether ads may be shown
 * at all (not for premium users, not offline).
 */
public class AdChecks {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isBlank(String value) {
        // Unlike isEmpty, this treats a string of only spaces as blank.
        return value == null || TextUtils.getTrimmedLength(value) == 0;
    }

    /**
     * Not null, not finishing and not destroyed, so an ad may be shown over it.
     */
    public static boolean isActivityActive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static float dpToPx(int dp, Context context) {
        // For example, 8 dp on a density-3 screen gives 24 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * A slow endless pulse of the view, growing it by sizePx pixels and back.
     */
    public static void startAnimation(Activity activity, View view, int sizePx) {
        if (!isActivityActive(activity)) {
            return;
        }
        // Grows the larger side by sizePx: a view 200 px wide with sizePx 20 scales to 1.1. Before
        // layout, the max with 1 avoids dividing by zero, and the scale becomes 1 + sizePx.
        float scale = 1f + (float) sizePx / Math.max(1, Math.max(view.getWidth(), view.getHeight()));
        ScaleAnimation pulse = new ScaleAnimation(1f, scale, 1f, scale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(800);
        pulse.setRepeatMode(Animation.REVERSE);
        // Repeats in reverse without end until another animation replaces it or it is cleared.
        pulse.setRepeatCount(Animation.INFINITE);
        view.startAnimation(pulse);
    }

    /**
     * The ad gate of the wrappers: false for premium users and while offline.
     */
    public static boolean canShowAds(Context context) {
        // Premium is checked first, so the online check runs only for users without premium.
        return !PremiumGate.isPremiumUnlocked(context) && AdGate.isOnline();
    }
}
