package saving;

import android.app.Activity;

import r2.ImageSelector;

/**
 * CutActivity's name for r2.ImageSelector: the picked background is copied into the app's files
 * and its path is left in background.
 */
public class SaveHelper extends ImageSelector {

    public interface SaveListener {
        void onBackgroundChosen();

        void onLoadStarted();

        void onLoadFinished();
    }

    /** Local file of the picked background. */
    public String background;

    public SaveHelper(Activity activity) {
        super(activity);
    }

    public void setListener(final SaveListener listener) {
        setCallback(new ImageSelector.Callback() {
            @Override
            public void onSelected() {
                background = imagePath;
                listener.onBackgroundChosen();
            }

            @Override
            public void onPickerOpened() {
                listener.onLoadStarted();
            }

            @Override
            public void onPickerClosed() {
                listener.onLoadFinished();
            }
        });
    }
}
