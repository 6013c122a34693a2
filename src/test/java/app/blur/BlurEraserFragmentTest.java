/*
 * Drives BlurEraserFragment in a Robolectric activity through open, which attaches it with a photo
 * and a recording callback and idles the looper. One test checks that Save hands back a changed
 * bitmap, that Back ends processing and that the source photo is left unchanged. The other test
 * checks that the brush size and hardness seek bars start from the "setting" preferences and that
 * a change is written straight back to them.
 */
package app.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

@RunWith(RobolectricTestRunner.class)
public class BlurEraserFragmentTest {

    /**
     * Records the last bitmap passed back and the last setProcessing value; finished stays null
     * until that method is called.
     */
    static class Result implements BlurEraserFragment.EditorCallback {
        Bitmap applied;
        Boolean finished;

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            applied = bitmap;
        }

        @Override
        public void setProcessing(boolean processing) {
            finished = processing;
        }
    }

    private BlurEraserFragment open(FragmentActivity activity, Bitmap photo, Result result) {
        // The theme is set before the fragment is added, so its views inflate with the app's
        // styles.
        activity.setTheme(R.style.AppTheme);
        BlurEraserFragment fragment = BlurEraserFragment.newInstance("blur");
        fragment.setOriginalBitmap(photo);
        fragment.setCallback(result);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    @Test
    public void blurIsAppliedOnSaveAndBackLeavesThePhoto() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap photo = ToolResult.halves(100);
        Bitmap before = photo.copy(Bitmap.Config.ARGB_8888, false);
        Result result = new Result();
        BlurEraserFragment fragment = open(activity, photo, result);

        fragment.saveButton.performClick();
        assertNotNull(result.applied);
        assertTrue(ToolResult.differs(before, result.applied));

        fragment.backButton.performClick();
        // Back is expected to end with setProcessing(false).
        assertEquals(Boolean.FALSE, result.finished);
        assertTrue(photo.sameAs(before));
    }

    @Test
    public void brushSizeAndHardnessComeFromTheSettingsAndGoBackToThem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commit writes synchronously, so the values are in place before the fragment reads them
        // on attach.
        activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putInt("size", 30).putInt("hardness", 70).commit();
        BlurEraserFragment fragment = open(activity, ToolResult.halves(100), new Result());

        SeekBar size = fragment.blurTabFragment.requireView().findViewById(R.id.seekbar_size_cut);
        SeekBar hardness = fragment.blurTabFragment.requireView().findViewById(R.id.seekbar_hardness_cut);
        assertEquals(30, size.getProgress());
        assertEquals(70, hardness.getProgress());

        // Setting the progress from code fires the seek bar listener, which must write the new
        // size at once, and no stroke event is skipped.
        size.setProgress(45);
        assertEquals(45, activity.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("size", 0));
        assertFalse(fragment.skipStrokeEvent);
    }
}
