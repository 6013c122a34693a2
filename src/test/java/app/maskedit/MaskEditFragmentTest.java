/*
 * Hosts the mask-edit fragment on a two-colour photo and checks its apply and cancel buttons.
 * Apply with nothing selected reports an unfinished result and no image; a lasso followed by a
 * drag makes apply deliver an image that differs from the photo; cancel leaves the source bitmap
 * unchanged. Touches go straight to the mask view, at positions given as fractions of its laid-out
 * size, so the main looper is idled first to give it a real width and height.
 */
package app.maskedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.blur.ToolResult;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

@RunWith(RobolectricTestRunner.class)
public class MaskEditFragmentTest {

    /**
     * Calls onTouchEvent directly rather than dispatching, so only the mask view itself sees the
     * event.
     */
    private static void touch(android.view.View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A lasso round the middle of the mask's left half: the cut-out the motion tool trails. */
    public static void lasso(android.view.View mask) {
        // Fractions keep the lasso inside the view at any size: on a 100 by 100 view it runs
        // (10,30), (40,30), (40,70), (10,70), a box within the left half.
        float w = mask.getWidth(), h = mask.getHeight();
        touch(mask, MotionEvent.ACTION_DOWN, w * 0.1f, h * 0.3f);
        touch(mask, MotionEvent.ACTION_MOVE, w * 0.4f, h * 0.3f);
        touch(mask, MotionEvent.ACTION_MOVE, w * 0.4f, h * 0.7f);
        touch(mask, MotionEvent.ACTION_MOVE, w * 0.1f, h * 0.7f);
        touch(mask, MotionEvent.ACTION_UP, w * 0.1f, h * 0.7f);
    }

    @Test
    public void aLassoCutOutIsAppliedAsATrailAndCancelKeepsThePhoto() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap photo = ToolResult.halves(100);
        Bitmap before = photo.copy(Bitmap.Config.ARGB_8888, false);
        ToolResult result = new ToolResult();
        MaskEditFragment fragment = MaskEditFragment.newInstance();
        fragment.setSourceBitmap(photo);
        fragment.setListener(result);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs posted layout work so the mask view has a non-zero size before the fractions are
        // taken.
        ShadowLooper.idleMainLooper();

        fragment.rootView.findViewById(R.id.button_apply_action).performClick();
        // Apply before any lasso: the listener is told finished false and receives no bitmap.
        assertEquals(Boolean.FALSE, result.finished);
        assertNull(result.applied);

        android.view.View mask = fragment.maskView;
        float w = mask.getWidth(), h = mask.getHeight();
        lasso(mask);
        // Closing the lasso shows the footer.
        assertEquals(android.view.View.VISIBLE, fragment.footer.getVisibility());
        // The drag starts inside the lasso, at 20% across and mid-height, and ends at 70% across,
        // in the right half.
        touch(mask, MotionEvent.ACTION_DOWN, w * 0.2f, h * 0.5f);
        touch(mask, MotionEvent.ACTION_MOVE, w * 0.7f, h * 0.5f);

        fragment.rootView.findViewById(R.id.button_apply_action).performClick();
        assertNotNull(result.applied);
        // halves gives the photo two distinct halves, so moving the cut-out from the left half
        // into the right changes pixels.
        assertTrue(ToolResult.differs(before, result.applied));

        fragment.rootView.findViewById(R.id.button_cancel_action).performClick();
        assertEquals(Boolean.FALSE, result.finished);
        // Cancel reports finished false, and the source still equals the copy taken before the
        // fragment opened, so the applied image was never written into it.
        assertTrue(photo.sameAs(before));
    }
}
