/*
 * Static permission helpers: one checks the result codes of a request, the other asks the system
 * about each named permission.
 */
package q8;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionChecks {

    /** True when there is at least one result and every result is a grant. */
    public static boolean allGranted(int... grantResults) {
        // A null or empty result array never counts as granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the app holds every one of the permissions. */
    public static boolean hasPermissions(Context context, String... permissions) {
        // An empty permission list returns true, because nothing is missing.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
