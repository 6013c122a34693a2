/*
 * Keeps one ProgressDialog per helper, made on the first showProgress and reused afterwards. It
 * cannot be cancelled by back or by touching outside, so only hideProgress closes it.
 */
package helper;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One modal progress dialog tied to an activity. Showing it twice or hiding it when it is not
 * showing does nothing; calls made while the activity is finishing are ignored.
 */
public class ActivityHelper {
    private final Activity activity;
    private ProgressDialog dialog;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void showProgress() {
        // A missing or finishing activity gets no dialog at all.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setMessage(activity.getString(sweet.snap.art.hair.color.editor.different.hair.colors.changer.R.string.helpers_please_wait));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideProgress() {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // Once the activity is finishing or destroyed, hiding does nothing and the dialog is left
        // to go with the activity's window.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dialog.dismiss();
    }
}
