/*
 * Drives StickerSkewView with a synthetic drag on a 100 by 100 red sticker placed at (50, 50). It
 * then draws the warped result with the sticker's own canvas matrix, position and paint, and
 * checks which pixels it covers.
 */
package editing;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.blur.StickerView2;
import hair.color.editor.different.frames.motion.configs.StickerData;

@RunWith(RobolectricTestRunner.class)
public class StickerSkewViewTest {

    private static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    @Test
    public void draggedCornerWarpsTheStickerWhereTheUserSawIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        StickerView2 sticker = new StickerView2(activity, red, null, null, null, "", "");
        Matrix m = new Matrix();
        m.setTranslate(50, 50);
        sticker.setMatix(m);

        StickerSkewView skew = new StickerSkewView(activity, sticker);
        // drag the top-left corner from (50, 50) up and left to (20, 30)
        skew.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 52, 52));
        // The press at (52, 52) is two pixels off the corner, and the test expects it to grab that
        // corner anyway.
        skew.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 30));
        skew.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 20, 30));

        Bitmap warped = skew.getSourceBitmap();
        sticker.setStickerSource(warped);
        sticker.setBitmapAlpha(255);

        // The corner moved 30 left and 20 up while the opposite corner stayed at (150, 150), so
        // the bounds grow from 100 by 100 to 130 by 120.
        assertEquals(130, warped.getWidth());
        assertEquals(120, warped.getHeight());
        // exported as the editors do, the warp covers the dragged corner and the fixed one
        Bitmap out = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        StickerData data = sticker.getStickerData();
        canvas.setMatrix(data.getCanvasMatrix());
        canvas.drawBitmap(sticker.getSavedStickerBitmap(), data.xPos, data.yPos, sticker.stickerPaint);
        // (23, 33) sits just inside the dragged corner, (145, 145) just inside the fixed
        // bottom-right corner, and (155, 155) lies past it, where nothing is drawn.
        assertEquals(Color.RED, out.getPixel(23, 33));
        assertEquals(Color.RED, out.getPixel(145, 145));
        assertEquals(0, Color.alpha(out.getPixel(155, 155)));

        skew.resetSkew();
        // After the reset, the first corner's x is back at the sticker's translation of 50.
        assertEquals(50f, skew.corners[0], 0f);
    }
}
