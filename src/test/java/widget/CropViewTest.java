/*
 * Checks CropView's crop rectangle, kept in photo pixels. The tests cover the whole photo at
 * start, each aspect mode's ratio inside the photo, a corner drag that keeps the ratio, and moving
 * that stops at the photo's edges.
 */
package widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropViewTest {

    /**
     * Width over height of the crop rectangle. For the 400 x 300 photo at start this is 400 / 300
     * = 1.33.
     */
    private static float ratio(CropView view) {
        return (float) (view.getRightPos() - view.getLeftPos()) / (view.getBottomPos() - view.getTopPos());
    }

    @Test
    public void eachAspectModeGivesItsRatioInsideThePhotoAndFreeModeTheWholePhoto() {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The view is 800 x 800, larger than the photo, yet the rectangle starts at 0, 0, 400,
        // 300. The positions are therefore in photo pixels, not view pixels.
        CropView view = new CropView(RuntimeEnvironment.getApplication(), null, 800, 800, photo, 1);

        assertEquals(0, view.getLeftPos());
        assertEquals(0, view.getTopPos());
        assertEquals(400, view.getRightPos());
        assertEquals(300, view.getBottomPos());
        // Starts at 1, leaving mode 0 out. Each RATIOS entry is a width and a height, so the
        // expected ratio is RATIOS[mode][0] / RATIOS[mode][1], allowed to miss by 0.02.
        for (int mode = 1; mode < CropView.RATIOS.length; mode++) {
            view.setMode(mode);
            float[] wanted = CropView.RATIOS[mode];
            assertEquals("mode " + mode, wanted[0] / wanted[1], ratio(view), 0.02f);
            assertEquals(true, view.getLeftPos() >= 0 && view.getRightPos() <= 400);
            assertEquals(true, view.getTopPos() >= 0 && view.getBottomPos() <= 300);
        }
    }

    @Test
    public void draggingACornerKeepsTheModesRatio() {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // View and photo have the same size here, and the touch starts at the rectangle's own
        // bottom-right corner.
        CropView view = new CropView(RuntimeEnvironment.getApplication(), null, 400, 300, photo, 1);
        // Mode 3 is the 4:3 mode, as the ratio check after the drag shows.
        view.setMode(3);
        float right = view.getRightPos(), bottom = view.getBottomPos();
        long t = android.os.SystemClock.uptimeMillis();
        view.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, right, bottom, 0));
        // Drags that corner 100 left and 20 up. Afterwards the width has shrunk, the left edge is
        // still 0 and the ratio is still 4:3.
        view.onTouchEvent(android.view.MotionEvent.obtain(t, t + 1, android.view.MotionEvent.ACTION_MOVE, right - 100, bottom - 20, 0));
        view.onTouchEvent(android.view.MotionEvent.obtain(t, t + 2, android.view.MotionEvent.ACTION_UP, right - 100, bottom - 20, 0));
        assertEquals(4f / 3f, ratio(view), 0.02f);
        assertEquals(true, view.getRightPos() < right);
        assertEquals(0, view.getLeftPos());
    }

    @Test
    public void movingTheRectangleStopsAtThePhotoEdge() {
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        CropView view = new CropView(RuntimeEnvironment.getApplication(), null, 400, 400, photo, 1);
        view.setMode(1);
        // Moves far past the photo. Mode 1 gives a rectangle 200 wide here, so clamping its right
        // edge at 400 leaves its left at 400 - 200 = 200. Its bottom stops at the photo's height
        // of 200.
        view.moveBy(1000, 1000);
        assertEquals(400, view.getRightPos());
        assertEquals(200, view.getBottomPos());
        assertEquals(200, view.getLeftPos());
    }
}
