/*
 * Wraps AlertDialog.Builder so callers can show a one-message confirmation in one call, with an
 * optional title and Cancel button; the positive listener is the only hook into the result.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;

import android.app.AlertDialog;

public class DialogHelper {

    /**
     * Shows a confirmation dialog. The title is left out when null; the negative button, shown
     * when showNegative is set, only closes the dialog.
     */
    public static void showConfirmDialog(Context context, String title, String message, String positiveText,
                                         boolean cancelable, boolean showNegative,
                                         DialogInterface.OnClickListener onPositive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // When false, back and outside taps do not close the dialog; only its buttons do.
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positiveText, onPositive);
        if (showNegative) {
            // Uses the platform's own localized Cancel text.
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        }
        builder.show();
    }
}
