/*
 * Gates three MainActivity actions behind the permission to read photos. Each public entry checks
 * that permission and either runs the action at once or stores it as a Deferred in a static slot
 * tied to a request code, then asks for the permission. It asks through the activity's rationale
 * screen when the system wants one, and through a system request otherwise. The activity must
 * forward permission results to handlePermissionResult, which finds the slot by request code and
 * either runs the action, shows the rationale again or drops it. The stored Deferred also serves
 * as the rationale's proceed and cancel handler.
 */
package x5;

import android.Manifest;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import hair.color.editor.different.gallery.animation.footer.MainActivity;
import q8.PermissionCallback;
import q8.PermissionChecks;
import q8.PermissionRequest;

/**
 * The home screen's permission dispatcher: each action that reads the user's photos runs at once
 * when the photo permission is held; otherwise it waits in its slot (one per request code) for
 * the system's answer, with a rationale first when the system asks for one.
 */
public final class HomeRouter {
    /**
     * Each code is both the request code handed to the system and the key of one slot, so a result
     * comes back to the action that caused it.
     */
    private static final int CODE_NAVIGATE = 0;
    private static final int CODE_PICKER = 1;
    private static final int CODE_COLLECTION = 2;

    /**
     * One waiting action per code: a second call before the answer replaces the first, and only
     * the last one runs.
     */
    private static PermissionCallback pendingNavigate;
    private static PermissionCallback pendingPicker;
    private static PermissionCallback pendingCollection;

    private HomeRouter() {
    }

    /** The photo permission of this Android version. */
    private static String[] photoPermissions() {
        // From API 33 the image-specific media permission is requested; older versions ask for
        // external storage read access.
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /** Opens the photo chooser for requestCode, remembering mode as the action after the pick. */
    public static void navigate(@NonNull MainActivity activity, int requestCode, int mode) {
        if (PermissionChecks.hasPermissions(activity, photoPermissions())) {
            activity.openGalleryChooser(requestCode, mode);
            return;
        }
        // requestCode and mode are captured here and replayed unchanged once the permission is
        // given.
        pendingNavigate = new Deferred(activity, CODE_NAVIGATE) {
            @Override
            void run(MainActivity target) {
                target.openGalleryChooser(requestCode, mode);
            }
        };
        ask(activity, pendingNavigate, CODE_NAVIGATE);
    }

    public static void openPicker(@NonNull MainActivity activity, boolean showAd, boolean addToolbar, boolean closePremium) {
        if (PermissionChecks.hasPermissions(activity, photoPermissions())) {
            activity.showGalleryFragment(showAd, addToolbar, closePremium);
            return;
        }
        pendingPicker = new Deferred(activity, CODE_PICKER) {
            @Override
            void run(MainActivity target) {
                target.showGalleryFragment(showAd, addToolbar, closePremium);
            }
        };
        ask(activity, pendingPicker, CODE_PICKER);
    }

    public static void openCollection(@NonNull MainActivity activity) {
        if (PermissionChecks.hasPermissions(activity, photoPermissions())) {
            activity.openGalleryActivity();
            return;
        }
        pendingCollection = new Deferred(activity, CODE_COLLECTION) {
            @Override
            void run(MainActivity target) {
                target.openGalleryActivity();
            }
        };
        ask(activity, pendingCollection, CODE_COLLECTION);
    }

    /**
     * The rationale screen receives the request itself; its proceed later sends the system request
     * with this same code.
     */
    private static void ask(MainActivity activity, PermissionCallback request, int code) {
        if (shouldShowRationale(activity)) {
            activity.showPermissionRationale(request);
        } else {
            ActivityCompat.requestPermissions(activity, photoPermissions(), code);
        }
    }

    /**
     * True when the system wants a rationale for any of the requested permissions.
     */
    private static boolean shouldShowRationale(MainActivity activity) {
        for (String permission : photoPermissions()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the waiting action of requestCode when every permission was given. After a denial
     * the system may want a rationale: it is shown again, and its proceed asks once more.
     * Otherwise the waiting action is dropped.
     */
    public static void handlePermissionResult(@NonNull MainActivity activity, int requestCode, int[] grantResults) {
        PermissionCallback pending;
        switch (requestCode) {
            case CODE_NAVIGATE:
                pending = pendingNavigate;
                break;
            case CODE_PICKER:
                pending = pendingPicker;
                break;
            case CODE_COLLECTION:
                pending = pendingCollection;
                break;
            // Codes other than these three are ignored, so the activity's other permission results
            // pass through untouched.
            default:
                return;
        }
        // The slot is null after a cancel or when no action was stored for this code.
        if (pending == null) {
            return;
        }
        if (PermissionChecks.allGranted(grantResults)) {
            // The slot is emptied before the action runs, so a call made from inside the action
            // can store its own waiting action without being wiped.
            clear(requestCode);
            pending.grant();
        } else if (shouldShowRationale(activity)) {
            // The slot is kept, so the rationale's proceed or cancel decides what happens next.
            activity.showPermissionRationaleAgain(pending);
        } else {
            clear(requestCode);
        }
    }

    private static void clear(int requestCode) {
        if (requestCode == CODE_NAVIGATE) {
            pendingNavigate = null;
        } else if (requestCode == CODE_PICKER) {
            pendingPicker = null;
        } else {
            pendingCollection = null;
        }
    }

    /** An action waiting for the permission; the host is held weakly. */
    private abstract static class Deferred implements PermissionCallback, PermissionRequest {
        /**
         * Held weakly so a waiting action does not keep a finished activity alive; if the activity
         * is gone, grant and proceed do nothing.
         */
        private final WeakReference<MainActivity> hostRef;
        private final int code;

        Deferred(MainActivity host, int code) {
            this.hostRef = new WeakReference<>(host);
            this.code = code;
        }

        abstract void run(MainActivity target);

        @Override
        public void grant() {
            MainActivity target = hostRef.get();
            if (target != null) {
                run(target);
            }
        }

        @Override
        public void proceed() {
            MainActivity target = hostRef.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, photoPermissions(), code);
            }
        }

        @Override
        public void cancel() {
            clear(code);
        }
    }
}
