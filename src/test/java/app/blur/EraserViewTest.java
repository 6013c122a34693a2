/*
 * Drives app.blur.EraserView over a StickerView2 that holds a red 100×100 bitmap translated by
 * (50,50). It covers an erase swipe, undo and redo with their listener callbacks, restore mode,
 * and then the steps the editors take to write the result back into the sticker. The sticker is
 * hidden while the eraser is attached, and finishEditing shows it again.
 */
package app.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EraserViewTest {

    private static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    /**
     * Goes through dispatchTouchEvent so the view's full touch path runs: DOWN at x 50, one MOVE
     * at 110 and UP at 150, all on row y.
     */
    private static void swipe(EraserView eraser, float y) {
        eraser.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, y));
        eraser.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 110, y));
        eraser.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 150, y));
    }

    @Test
    public void eraseThenUndoRestoresThePixelsAndRedoErasesAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        StickerView2 sticker = new StickerView2(activity, red, null, null, null, "", "");
        Matrix m = new Matrix();
        m.setTranslate(50, 50);
        // With the (50,50) translation, the swipe on screen row 100 from x 50 to 150 covers bitmap
        // row 50 from x 0 to 100. Bitmap (30,50) is therefore on the path and row 10 is 40 px
        // away.
        sticker.setMatix(m);
        sticker.setBitmapAlpha(200);
        container.addView(sticker);

        EraserView eraser = new EraserView(activity, sticker);
        eraser.setBitmapAlpha(sticker.getBitmapAlpha());
        final boolean[] undo = {false};
        final boolean[] redo = {false};
        eraser.setUndoRedoStageChangeListener(new EraserView.UndoRedoListener() {
            @Override
            public void onUndoAvailable() { undo[0] = true; }

            @Override
            public void onUndoUnavailable() { undo[0] = false; }

            @Override
            public void onRedoAvailable() { redo[0] = true; }

            @Override
            public void onRedoUnavailable() { redo[0] = false; }
        });
        // Size 20 and hardness 100 give a hard edge. Under mode 2 a swipe clears pixels to alpha
        // 0, as the assertions below show.
        eraser.setSizeEraser(20);
        eraser.setHardnessEraser(100);
        eraser.setMode(2);
        container.addView(eraser);
        // the eraser shows the bitmap while it is open
        assertEquals(android.view.View.INVISIBLE, sticker.getVisibility());

        swipe(eraser, 100);
        assertEquals(0, Color.alpha(eraser.getSourceBitmap().getPixel(30, 50)));
        assertEquals(Color.RED, eraser.getSourceBitmap().getPixel(30, 10));
        assertTrue(undo[0]);
        assertFalse(redo[0]);

        // After the only stroke is undone there is nothing left to undo, so the listener turns
        // undo off and redo on.
        eraser.undo();
        assertEquals(Color.RED, eraser.getSourceBitmap().getPixel(30, 50));
        assertFalse(undo[0]);
        assertTrue(redo[0]);

        eraser.redo();
        assertEquals(0, Color.alpha(eraser.getSourceBitmap().getPixel(30, 50)));

        // restore mode paints the original back where the finger goes
        eraser.setMode(3);
        swipe(eraser, 100);
        assertEquals(Color.RED, eraser.getSourceBitmap().getPixel(30, 50));

        // applying as the editors do: the erased bitmap becomes the sticker's, alpha comes back
        eraser.undo();
        sticker.setBitmapSticker(eraser.getSourceBitmap());
        sticker.updateEffects(0f, 0f, 0, 0, 0);
        eraser.finishEditing();
        sticker.setBitmapAlpha(eraser.getBitmapAlpha());
        // Alpha 200 survives the round trip through the eraser.
        assertEquals(200, sticker.getBitmapAlpha());
        assertEquals(android.view.View.VISIBLE, sticker.getVisibility());
        assertEquals(0, Color.alpha(sticker.getSavedStickerBitmap().getPixel(30, 50)));
    }
}
