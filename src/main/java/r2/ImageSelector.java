/*
 * Copies the image behind a picker result's Uri into app storage on a worker thread and reports
 * back on the main thread through the Callback. A result without a Uri is ignored. Otherwise
 * onPickerOpened fires at once, and later onPickerClosed fires; on a successful copy, imagePath is
 * then set and onSelected follows. The callback field is read when each notice runs, so one set
 * after handleResult still hears the later notices.
 */
package r2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked image into a local file the editors can read: the picker result's Uri is copied
 * in the background into the app's files, imagePath is set, and the callback is told on the UI
 * thread (started, finished, then selected).
 */
public class ImageSelector {

    public interface Callback {
        /** imagePath holds the picked image. */
        void onSelected();

        /** The copy started. */
        void onPickerOpened();

        /** The copy ended, whether it worked or not. */
        void onPickerClosed();
    }

    private final Activity activity;
    /**
     * Main-looper handler, so the callback calls and the imagePath write happen on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    /** Local file of the last picked image. */
    public String imagePath;

    public ImageSelector(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Copies the image of a picker result; requestCode names the local copy. */
    public void handleResult(Intent data, int requestCode) {
        final Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return;
        }
        if (callback != null) {
            callback.onPickerOpened();
        }
        // The file name depends only on requestCode, so a later pick with the same code overwrites
        // the earlier copy: code 7 always writes picked/picked_7.jpg.
        final File target = new File(new File(activity.getFilesDir(), "picked"), "picked_" + requestCode + ".jpg");
        new Thread(() -> {
            final boolean copied = copy(uri, target);
            // Runs on the main thread. onPickerClosed runs whether or not the copy worked, and on
            // failure imagePath keeps its previous value.
            handler.post(() -> {
                if (callback != null) {
                    callback.onPickerClosed();
                }
                if (copied) {
                    imagePath = target.getAbsolutePath();
                    if (callback != null) {
                        callback.onSelected();
                    }
                }
            });
        }).start();
    }

    private boolean copy(Uri uri, File target) {
        File dir = target.getParentFile();
        // Creates the picked directory when it is missing; if that fails, the copy reports false.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            // A null stream from the content resolver counts as a failed copy.
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }
}
