/*
 * Robolectric tests for StickerView2 that check placement, drag, tint, flip, blur, delete, copy
 * and selection by reading rendered pixels or listener results rather than internal fields. Every
 * sticker comes from one helper that positions it with a translation matrix inside a shared
 * FrameLayout. The export helper redraws the sticker from its StickerData, so exported pixels can
 * be compared with what the view draws on screen. Touch behaviour is driven by synthetic
 * MotionEvents sent through dispatchTouchEvent, so the view's own gesture handling decides
 * selection, movement and icon hits.
 */
package app.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hair.color.editor.different.frames.motion.configs.StickerData;
import sticker.StickerSelectionHelper;

@RunWith(RobolectricTestRunner.class)
public class StickerView2Test {
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        // A fresh activity and container are built before each test, so stickers added by one test
        // never become siblings of another test's stickers.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * Each sticker gets 10x10 black and gray icon bitmaps and a selection listener built over the
     * shared container; that listener is what lets selecting one sticker deselect the others in
     * the same container.
     */
    private StickerView2 sticker(Bitmap bitmap, float dx, float dy) {
        StickerView2 view = new StickerView2(activity, bitmap, null, solid(10, 10, Color.BLACK),
                solid(10, 10, Color.GRAY), "stickers/pack/1.png", null);
        Matrix m = new Matrix();
        // The translation puts the bitmap's top-left corner at (dx, dy). A 20x20 sticker at (50,
        // 60) covers x 50..69 and y 60..79, which is why (55, 65) reads red while x 45 and x 75
        // stay white.
        m.setTranslate(dx, dy);
        view.setMatix(m);
        view.setTextAndStickerSelectedListner(StickerSelectionHelper.createListener(container));
        container.addView(view);
        // The view gets a fixed 200x200 layout at the origin, so touch coordinates and export
        // pixels use the same frame.
        view.layout(0, 0, 200, 200);
        return view;
    }

    private static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The down time equals the event time; the double-tap test builds its own events because
        // it needs controlled gaps between taps.
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    /** Draws the stickers as the editors' save code does. */
    private Bitmap export(StickerView2 view) {
        Bitmap out = solid(200, 200, Color.WHITE);
        Canvas canvas = new Canvas(out);
        StickerData data = view.getStickerData();
        // The canvas takes the sticker's matrix before drawing, so drag and flip reach the
        // exported pixels; xPos and yPos are then applied inside that transformed space.
        canvas.setMatrix(data.getCanvasMatrix());
        canvas.drawBitmap(view.getSavedStickerBitmap(), data.xPos, data.yPos, view.stickerPaint);
        return out;
    }

    @Test
    public void placedStickerIsDrawnIntoTheExportAtItsPlace() {
        StickerView2 view = sticker(solid(20, 20, Color.RED), 50, 60);

        Bitmap out = export(view);
        assertEquals(Color.RED, out.getPixel(55, 65));
        assertEquals(Color.WHITE, out.getPixel(45, 65));
        assertEquals(Color.WHITE, out.getPixel(75, 65));

        // the view shows it at the same place
        Bitmap screen = solid(200, 200, Color.WHITE);
        view.draw(new Canvas(screen));
        assertEquals(Color.RED, screen.getPixel(55, 65));
        assertEquals(Color.WHITE, screen.getPixel(45, 65));
    }

    @Test
    public void dragMovesTheStickerAndReportsTheTouchUp() {
        StickerView2 view = sticker(solid(20, 20, Color.RED), 50, 60);
        final boolean[] touchedUp = {false};
        view.setOnDecorateViewTouchUp(data -> touchedUp[0] = true);

        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 55, 65));
        // The move goes from (55, 65) to (85, 75), an offset of (30, 10), so the sticker's corner
        // moves to (80, 70). (85, 75) therefore falls inside the sticker and (55, 65) falls
        // outside it.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 85, 75));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 85, 75));

        Bitmap out = export(view);
        assertEquals(Color.RED, out.getPixel(85, 75));
        assertEquals(Color.WHITE, out.getPixel(55, 65));
        assertTrue(touchedUp[0]);
    }

    @Test
    public void tintChangesTheStickerColourAndTheOriginalRemovesIt() {
        StickerView2 view = sticker(solid(20, 20, Color.RED), 0, 0);

        // The tint bitmap replaces the colour of the saved bitmap; passing originalBitmap back
        // restores the untinted red.
        view.setColorBitmap(solid(20, 20, Color.BLUE));
        assertEquals(Color.BLUE, view.getSavedStickerBitmap().getPixel(10, 10));

        view.setColorBitmap(view.originalBitmap);
        assertEquals(Color.RED, view.getSavedStickerBitmap().getPixel(10, 10));
    }

    @Test
    public void deleteIconRemovesTheStickerAndEndsEditing() {
        StickerView2 view = sticker(solid(40, 40, Color.RED), 50, 50);
        final StickerView2[] ended = {null};
        view.setStickerViewEditModeListener(new StickerView2.StickerEditModeListener() {
            @Override
            public void onDuplicate(Bitmap bitmap, Matrix matrix) {
            }

            @Override
            public void onRemoved(StickerView2 sticker) {
                ended[0] = sticker;
            }
        });
        // a tap on the sticker selects it; the delete icon sits on its top-left corner
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 70, 70));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 70, 70));
        assertTrue(view.viewSelected);

        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 51, 51));

        // Deleting removes the view from its parent and reports the same instance to onRemoved.
        assertEquals(0, container.getChildCount());
        assertSame(view, ended[0]);
    }

    @Test
    public void doubleTapOnTheSelectedStickerAsksForACopyAtItsPlace() {
        StickerView2 view = sticker(solid(40, 40, Color.RED), 50, 50);
        final Matrix[] copied = {null};
        view.setStickerViewEditModeListener((bitmap, matrix) -> copied[0] = matrix);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 70, 70, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 70, 70, 0));
        // One tap on its own must not request a copy.
        assertNull(copied[0]);

        // This second press comes 150 ms after the first, inside Android's default double-tap
        // timeout. The reported matrix maps (0, 0) to (50, 50), so the copy starts exactly where
        // the sticker is.
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 70, 70, 0));

        float[] origin = {0, 0};
        copied[0].mapPoints(origin);
        assertEquals(50f, origin[0], 0f);
        assertEquals(50f, origin[1], 0f);
    }

    @Test
    public void flipMirrorsTheStickerInPlace() {
        // A 20x10 bitmap, red on the left and blue on the right. After the flip at (50, 60), x
        // 50..59 must be blue and x 60..69 red, so the mirror stays within the sticker's own span.
        Bitmap halves = solid(20, 10, Color.RED);
        new Canvas(halves).drawBitmap(solid(10, 10, Color.BLUE), 10, 0, null);
        StickerView2 view = sticker(halves, 50, 60);

        view.onImageFlipped();

        Bitmap out = export(view);
        assertEquals(Color.BLUE, out.getPixel(52, 65));
        assertEquals(Color.RED, out.getPixel(67, 65));
    }

    @Test
    public void selectingOneStickerDeselectsTheOthers() {
        StickerView2 first = sticker(solid(20, 20, Color.RED), 0, 0);
        StickerView2 second = sticker(solid(20, 20, Color.BLUE), 100, 100);
        first.setViewSelected(true);

        // (110, 110) lies inside the second sticker's 100..119 area; pressing it must clear the
        // first sticker's selection through the shared listener.
        second.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 110, 110));

        assertTrue(second.viewSelected);
        assertFalse(first.viewSelected);
    }

    @Test
    public void tapOutsideTheStickerIsNotTaken() {
        StickerView2 view = sticker(solid(20, 20, Color.RED), 50, 50);
        // A false return from dispatchTouchEvent means the view declines the gesture, so views
        // underneath can still receive it.
        assertFalse(view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 150)));
        assertFalse(view.viewSelected);
    }

    @Test
    public void newSourceResetsTheTintAndBlurSoftensEdges() {
        StickerView2 view = sticker(solid(20, 20, Color.RED), 0, 0);
        view.setColorBitmap(solid(20, 20, Color.BLUE));
        // A new source clears colorBitmap, so the earlier blue tint does not carry over to the
        // green source.
        view.setStickerSource(solid(20, 20, Color.GREEN));
        assertNull(view.colorBitmap);
        assertEquals(Color.GREEN, view.getSavedStickerBitmap().getPixel(10, 10));

        // A 10x10 green square is inset at (5, 5) in a transparent 20x20 bitmap. Pixel (4, 10)
        // sits just left of the square's edge at x 5, so it is fully transparent before the blur.
        // With a blur of 3 it must come out partly opaque.
        Bitmap framed = solid(20, 20, Color.TRANSPARENT);
        new Canvas(framed).drawBitmap(solid(10, 10, Color.GREEN), 5, 5, null);
        view.setStickerSource(framed);
        view.setBlurSticker(3);
        int edge = view.getSavedStickerBitmap().getPixel(4, 10);
        assertNotEquals(0, Color.alpha(edge));
        assertTrue(Color.alpha(edge) < 255);
    }
}
