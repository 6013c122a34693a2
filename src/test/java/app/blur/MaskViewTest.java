/*
 * Draws a lasso around a red square on a white photo. It checks that MaskView signals completion,
 * holds a mask and crops to the lasso's bounds. A drag with an image count of 3 then repeats the
 * cut beside the subject, and reset drops the mask.
 */
package app.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaskViewTest {

    private static void touch(MaskView view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void lassoCutsTheSubjectAndTheTrailRepeatsItBesideIt() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        // The red square covers x 60–79 and y 40–59.
        for (int x = 60; x < 80; x++) for (int y = 40; y < 60; y++) photo.setPixel(x, y, Color.RED);
        boolean[] done = {false};
        MaskView view = new MaskView(RuntimeEnvironment.getApplication(), photo, () -> done[0] = true);
        // Laying the view out at the photo's 100×100 size keeps touch and bitmap coordinates
        // equal.
        view.layout(0, 0, 100, 100);

        // The lasso rectangle 55–85 × 35–65 encloses the square with a 5 px margin, and the UP
        // closes it.
        touch(view, MotionEvent.ACTION_DOWN, 55, 35);
        touch(view, MotionEvent.ACTION_MOVE, 85, 35);
        touch(view, MotionEvent.ACTION_MOVE, 85, 65);
        touch(view, MotionEvent.ACTION_MOVE, 55, 65);
        touch(view, MotionEvent.ACTION_UP, 55, 65);
        assertTrue(done[0]);
        assertTrue(view.hasMask());
        assertEquals(55, view.getBoundLeft());
        // The crop begins at x 55 and y 35, so crop (10,10) is photo (65,45), inside the red
        // square.
        assertEquals(Color.RED, view.getCroppedBitmap().getPixel(10, 10));

        view.setImageCount(3);
        // The trail runs left from x 50 to 10, placing copies over the white at x 40 in the result
        // while the input photo stays white.
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_MOVE, 10, 50);
        Bitmap result = view.getResultBitmap();
        assertEquals(Color.RED, result.getPixel(70, 50));
        assertNotEquals(Color.WHITE, result.getPixel(40, 50));
        assertEquals(Color.WHITE, photo.getPixel(40, 50));

        view.reset();
        assertFalse(view.hasMask());
    }
}
