package cut;

import android.app.Activity;

import r2.ImageSelector;

/**
 * The editor's name for r2.ImageSelector: the picked photo is copied into the app's files and its
 * path is left in sourcePath for CutActivity.
 */
public class CutHelper extends ImageSelector {

    public interface Callback {
        void onReady();

        void onStart();

        void onEnd();
    }

    /** Local file of the picked photo. */
    public String sourcePath;

    public CutHelper(Activity activity) {
        super(activity);
    }

    public void setCallback(final Callback callback) {
        setCallback(new ImageSelector.Callback() {
            @Override
            public void onSelected() {
                sourcePath = imagePath;
                callback.onReady();
            }

            @Override
            public void onPickerOpened() {
                callback.onStart();
            }

            @Override
            public void onPickerClosed() {
                callback.onEnd();
            }
        });
    }
}
