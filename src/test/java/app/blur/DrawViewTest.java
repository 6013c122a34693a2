/*
 * Exercises DrawView in both constructor modes. With Boolean.TRUE the photo starts blurred and a
 * stroke brings back the sharp original; with Boolean.FALSE it starts grey and a stroke brings
 * back colour. Gestures come from BrushViewTest.stroke, and a small listener records which undo
 * and redo buttons would be enabled.
 */
package app.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import editor.EraserView;

@RunWith(RobolectricTestRunner.class)
public class DrawViewTest {

    /**
     * Keeps the last value passed to each setter. The interface here is editor.EraserView, not the
     * app.blur.EraserView view tested elsewhere.
     */
    static class UndoState implements EraserView {
        boolean undo, redo;

        @Override
        public void setUndoEnabled(boolean enabled) {
            undo = enabled;
        }

        @Override
        public void setRedoEnabled(boolean enabled) {
            redo = enabled;
        }
    }

    /** Left half red, right half blue. */
    static Bitmap halves() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // Columns 0–49 are red, so x = 49 is the last red column, where blurring mixes in the blue
        // next to it.
        for (int x = 0; x < 50; x++) for (int y = 0; y < 100; y++) photo.setPixel(x, y, Color.RED);
        return photo;
    }

    @Test
    public void blurCoversThePhotoTheBrushRevealsItAndUndoRedoReplayTheStroke() {
        Bitmap photo = halves();
        DrawView view = new DrawView(RuntimeEnvironment.getApplication(), photo, Boolean.TRUE);
        UndoState state = new UndoState();
        view.setOnUndoStateListener(state);
        view.setStrokeWidth(30);
        view.setBlurRadius(100);
        assertNotEquals(Color.RED, view.getOriginalBitmap().getPixel(49, 20));

        BrushViewTest.stroke(view, 40, 20, 60, 20);
        assertEquals(Color.RED, view.getOriginalBitmap().getPixel(49, 20));
        // Row 80 is 60 px from the stroke at row 20, far beyond half the width of 30, so it stays
        // blurred.
        assertNotEquals(Color.RED, view.getOriginalBitmap().getPixel(49, 80));
        assertTrue(state.undo);
        assertFalse(state.redo);

        // After one stroke and one undo, nothing is left to undo and the stroke can be redone.
        view.getOnUndoClick().onUndo();
        assertNotEquals(Color.RED, view.getOriginalBitmap().getPixel(49, 20));
        assertFalse(state.undo);
        assertTrue(state.redo);

        view.getOnUndoClick().onRedo();
        assertEquals(Color.RED, view.getOriginalBitmap().getPixel(49, 20));
        // The photo given to the constructor still holds its own red, so the blurred layer is not
        // written into it.
        assertEquals(Color.RED, photo.getPixel(49, 20));

        // What the canvas shows is what save returns.
        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(shown));
        assertTrue(shown.sameAs(view.getOriginalBitmap()));
    }

    @Test
    public void colourSplashIsGreyUntilPaintedAndTheToggleInvertsIt() {
        DrawView view = new DrawView(RuntimeEnvironment.getApplication(), halves(), Boolean.FALSE);
        view.setStrokeWidth(20);
        view.setBlurRadius(100);
        // Grey is checked as equal red and green channels.
        int grey = view.getOriginalBitmap().getPixel(20, 20);
        assertEquals(Color.red(grey), Color.green(grey));

        BrushViewTest.stroke(view, 10, 20, 30, 20);
        assertEquals(Color.RED, view.getOriginalBitmap().getPixel(20, 20));

        // The effect of mode 2, as the assertions show, is that the unpainted right half now shows
        // its blue and the painted spot loses its colour.
        view.setMode(2);
        assertEquals(Color.BLUE, view.getOriginalBitmap().getPixel(80, 80));
        assertNotEquals(Color.RED, view.getOriginalBitmap().getPixel(20, 20));
        // Toggled, erasing the kept layer is what lays the effect on.
        view.setRestore(false);
        BrushViewTest.stroke(view, 70, 80, 90, 80);
        int painted = view.getOriginalBitmap().getPixel(80, 80);
        // The painted pixel was blue before; equal red and blue means it is grey again.
        assertEquals(Color.red(painted), Color.blue(painted));
    }
}
