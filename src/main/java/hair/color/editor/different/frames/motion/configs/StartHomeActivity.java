/*
 * An entry activity that initialises the app, builds a HomeOption6Screen delegate and forwards its
 * lifecycle and menu callbacks to it. It also routes picked or captured images to editing screens.
 * onActivityResult splits request codes into ranges. Codes 500 to 599 read a fixed temporary file.
 * Codes 100 to 199 read the returned data URI. Any other code ends after the delegate has seen it.
 * The orientation and requestCode fields carry state from onActivityResult into processResult,
 * which maps each code to a screen.
 */
package hair.color.editor.different.frames.motion.configs;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import app.blur.BaseActivity2;

import helper.ActivityHelper;

import app.home.option.HomeOption6Screen;

import f5.DisplayUtils;

import java.io.File;
import java.io.IOException;

import imaging.ImageSaver;

import m5.AppInitializer;

public class StartHomeActivity extends BaseActivity2 {

    // Home screen implementation that receives the lifecycle callbacks below
    public StartHomeActivity delegate;
    public ActivityHelper policyHelper;
    /**
     * Orientation of the latest image from a data URI, read by processResult.
     */
    public int orientation = 0;
    /**
     * Stays -1 until a result with a code in 100 to 199 and a data URI arrives.
     */
    public int requestCode = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.init(this);
        policyHelper = new ActivityHelper(this);
        // The delegate must exist before the calls below. onActivityResult, onNewIntent and
        // onOptionsItemSelected also dereference it.
        delegate = new HomeOption6Screen(this);

        delegate.restoreState(savedInstanceState);
        delegate.setupViews();
        delegate.handleEditMoreIntent(getIntent(), this);

        Intent intent = getIntent();

        if (intent != null && intent.getBooleanExtra("openPolicy", false)) {
            // Opening the policy is posted to the main thread with a 500 ms delay instead of
            // running inside onCreate.
            new Handler(Looper.getMainLooper()).postDelayed(this::openPolicy, 500L);
        }

    }

    private void openPolicy() {
        BaseActivity2.showPrivacyPolicy(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.handleActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            // This range ignores data and reads a fixed temporary file. On API 24 and above the
            // path comes from DisplayUtils.createFile, and below that from the external storage
            // root.
            if (requestCode >= 500 && requestCode < 600) {
                File file;
                if (Build.VERSION.SDK_INT >= 24) {
                    file = DisplayUtils.createFile("tmppic141218.jpg", this, "", "");
                } else {
                    file = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
                }
                int orientation = 0;
                // If reading orientation throws, 0 is kept and the image still opens.
                try {
                    orientation = DisplayUtils.getOrientation(file.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Only 509, 510 and 511 start a screen. Any other code in the range returns
                // without action.
                if (requestCode == 509) {
                    startFrameEditor(this, file.getAbsolutePath(), orientation, false, false, true);
                } else if (requestCode == 510) {
                    startCutActivity(this, file.getAbsolutePath(), orientation, -3);
                } else if (requestCode == 511) {
                    startCutActivity(this, file.getAbsolutePath(), orientation, -6);
                }

                return;
            } else if (requestCode < 100 || requestCode >= 200) {
                return;
            }

            // A null intent or a missing URI leaves requestCode and orientation unchanged and
            // starts nothing.
            if (data != null && data.getData() != null) {
                orientation = ImageSaver.getOrientation(this, data.getData());
                // Stored in a field because processResult reads requestCode and orientation from
                // fields, not parameters.
                this.requestCode = requestCode;
                String path = ImageSaver.getPath(data);
                processResult(path);
            }
        }
    }

    /**
     * For example, 104 opens startSlimBodyHairColor. A code without its own case, such as 102,
     * falls through to the frame editor with all three flags false.
     */
    public final void processResult(String path) {
        if (requestCode == 103) {
            startCutActivity(this, path, orientation, -3);
        } else if (requestCode == 106) {
            startCutActivity(this, path, orientation, -6);
        }  else if (requestCode == 101) {
            startFrameEditor(this, path, orientation, true, false, false);
        } else if (requestCode == 104) {
            startSlimBodyHairColor(this, path, orientation);
        } else if (requestCode == 105) {
            startFrameEditor(this, path, orientation, false, true, false);
        } else if (requestCode == 107) {
            startSlimBody(this, path, orientation);
        } else {
            startFrameEditor(this, path, orientation, false, false, false);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        delegate.handleNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return delegate.handleOptionsItemSelected(item);
    }

    // Hooks for the home screen delegate; empty by default
    public void setupViews() {
    }

    /**
     * Receives the same savedInstanceState that onCreate got, which may be null.
     */
    public void restoreState(@Nullable Bundle savedInstanceState) {
    }

    public void handleNewIntent(Intent intent) {
    }

    /**
     * Returning false reports the item as unhandled, and onOptionsItemSelected passes that result
     * straight back to the framework.
     */
    public boolean handleOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

}
