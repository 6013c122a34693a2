/*
 * Robolectric tests for CropFragment on 200x100 photos. Result records the applied rectangle as
 * left, top, right, bottom, or that cancel was pressed. The first test clicks button2 for the
 * square mode and uses the reported rectangle to cut the photo. The second moves the activity
 * through pause, stop, restart, start and resume before applying, to show that the chosen mode
 * survives the round trip.
 */
package app.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

@RunWith(RobolectricTestRunner.class)
public class CropFragmentTest {

    static class Result implements CropFragment.CropListener {
        int[] rect;
        boolean cancelled;

        @Override
        public void onApply(int left, int top, int right, int bottom) {
            rect = new int[]{left, top, right, bottom};
        }

        @Override
        public void onCancel() {
            cancelled = true;
        }
    }

    private CropFragment open(Bitmap photo, Result result) {
        // Each call builds its own activity, so no fragment state carries over between tests.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        CropFragment fragment = new CropFragment();
        fragment.setBitmap(photo);
        fragment.setCropListener(result);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    @Test
    public void squareModeAppliesASquareCropAndCancelKeepsThePhoto() {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The red corner pixel marks the original, so any in-place crop would show up later.
        photo.setPixel(0, 0, Color.RED);
        Result result = new Result();
        CropFragment fragment = open(photo, result);

        fragment.requireView().findViewById(R.id.button2).performClick();
        fragment.requireView().findViewById(R.id.button_apply_action).performClick();
        int[] r = result.rect;
        // On a 200x100 photo the height limits the square, so the crop must be 100x100. sameAs is
        // false because the dimensions differ.
        Bitmap cropped = Bitmap.createBitmap(photo, r[0], r[1], r[2] - r[0], r[3] - r[1]);
        assertEquals(cropped.getWidth(), cropped.getHeight());
        assertEquals(100, cropped.getHeight());
        assertFalse(cropped.sameAs(photo));

        fragment.requireView().findViewById(R.id.button_cancel_action).performClick();
        assertTrue(result.cancelled);
        // After apply and cancel the passed photo keeps its red corner and its 200 px width.
        assertEquals(Color.RED, photo.getPixel(0, 0));
        assertEquals(200, photo.getWidth());
    }

    @Test
    public void theChosenModeStaysWhenTheAppComesBackFromTheBackground() {
        ActivityController<FragmentActivity> app = Robolectric.buildActivity(FragmentActivity.class).setup();
        app.get().setTheme(R.style.AppTheme);
        CropFragment fragment = new CropFragment();
        fragment.setBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        Result result = new Result();
        fragment.setCropListener(result);
        app.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.requireView().findViewById(R.id.button2).performClick();

        // No destroy step is included, so the same fragment and views are reused, and the mode
        // chosen before is expected to hold.
        app.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        fragment.requireView().findViewById(R.id.button_apply_action).performClick();
        // Width and height come from right minus left and bottom minus top, and must be equal for
        // a square crop.
        assertEquals(result.rect[2] - result.rect[0], result.rect[3] - result.rect[1]);
    }
}
