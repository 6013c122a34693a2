/*
 * Checks BrushView's three painting styles by sending synthetic touch strokes to a plain white
 * 100×100 photo and reading pixels back from getSourceBitmap. The stroke helper is public so that
 * DrawViewTest can reuse it for its gestures.
 */
package app.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BrushViewTest {

    /**
     * Sends one DOWN at the start point, ten evenly spaced MOVEs and an UP at the end point, all
     * with the same down time, so the view sees a single gesture. For example, (20,100) to
     * (180,100) moves through x = 36, 52, … 180, and the last MOVE already reaches the end.
     */
    public static void stroke(android.view.View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Each event time is one millisecond later than the one before, so the events stay in
        // order.
        for (int i = 1; i <= 10; i++) {
            view.onTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static Bitmap whitePhoto() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        return photo;
    }

    @Test
    public void solidStrokePaintsUnderTheMatrixAndTheEraserTakesItAway() {
        BrushView view = new BrushView(RuntimeEnvironment.getApplication(), whitePhoto());
        Matrix fit = new Matrix();
        fit.setScale(2, 2);
        // A scale of 2 makes touch coordinates twice the bitmap's, so the stroke along touch row
        // 100 lands on bitmap row 50, running from x 10 to 90. Row 80 is 30 px away, beyond a
        // width of 10.
        view.setMatrix(fit);
        view.setMode(BrushView.MODE_SOLID);
        view.setColor(Color.BLUE);
        view.setStrokeWidthSolid(10);

        stroke(view, 20, 100, 180, 100);
        assertEquals(Color.BLUE, view.getSourceBitmap().getPixel(50, 50));
        assertEquals(Color.WHITE, view.getSourceBitmap().getPixel(50, 80));

        // The eraser is wider than the solid stroke and follows the same path, and it brings back
        // the photo's white rather than leaving transparency.
        view.setEraserMode(true);
        view.setStrokeWidth(20);
        stroke(view, 20, 100, 180, 100);
        assertEquals(Color.WHITE, view.getSourceBitmap().getPixel(50, 50));
    }

    @Test
    public void stampModeStampsTheBrushBitmapsAlongThePath() {
        BrushView view = new BrushView(RuntimeEnvironment.getApplication(), whitePhoto());
        Bitmap stamp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        stamp.eraseColor(Color.GREEN);
        view.setBitmaps(Collections.singletonList(stamp));
        view.setSizeBitmap(10);
        view.setAlphaPaint(100 * 2.55f);

        stroke(view, 10, 50, 90, 50);
        Bitmap result = view.getSourceBitmap();
        // No matrix is set, so touch and bitmap coordinates match: the start point and the
        // midpoint of the path are green, and row 20, 30 px off, stays white.
        assertEquals(Color.GREEN, result.getPixel(10, 50));
        assertEquals(Color.GREEN, result.getPixel(50, 50));
        assertEquals(Color.WHITE, result.getPixel(50, 20));
        assertEquals(100, view.getAlphaPaint());
    }

    @Test
    public void blurBrushHasASoftEdge() {
        BrushView view = new BrushView(RuntimeEnvironment.getApplication(), whitePhoto());
        view.setMode(BrushView.MODE_BLUR);
        view.setColor(Color.BLACK);
        view.setStrokeWidthSolid(20);
        view.setBlurRadiusLight(100);
        stroke(view, 10, 50, 90, 50);
        Bitmap result = view.getSourceBitmap();
        // Row 62 lies 12 px below the path, just past half the width of 20. The blur must leave a
        // partial grey there, neither pure black nor white.
        int edge = Color.red(result.getPixel(50, 62));
        assertNotEquals(0, edge);
        assertNotEquals(255, edge);
    }
}
