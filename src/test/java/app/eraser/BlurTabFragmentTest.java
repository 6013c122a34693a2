/*
 * Drives the blur tab fragment through a controller that records its calls and through a real
 * DrawView. It checks that the seek bars start at the values given to create without firing
 * callbacks, that the redraw, zoom and eraser buttons switch the controller's mode and panel
 * state, and that the undo and redo buttons follow the canvas history. The tab and the canvas are
 * wired both ways: the tab forwards button clicks to the canvas's undo handler, and the canvas
 * reports its undo state back to the tab.
 */
package app.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.blur.BrushViewTest;
import app.blur.DrawView;
import editor.EraserView;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

@RunWith(RobolectricTestRunner.class)
public class BlurTabFragmentTest {

    /**
     * Keeps the last value each callback received; size and hardness start at -1 so the test can
     * tell "never called" from a real progress, and editEnabled starts true so a disable call is
     * visible.
     */
    static class Controller implements BlurTabFragment.BlurTabListener {
        int size = -1, hardness = -1;
        boolean restore, editEnabled = true;
        EraserView attached;

        @Override public void onHardnessChangeEnd() { }
        @Override public void onSizeChangeEnd() { }
        @Override public void setRedrawMode() { restore = true; }
        @Override public void setPanelEnabled(boolean enabled) { editEnabled = enabled; }
        @Override public void setEraserMode() { restore = false; }
        @Override public void attachView(EraserView eraserView) { attached = eraserView; }
        @Override public void onHardnessChanged(int value) { hardness = value; }
        @Override public void onSizeChanged(int value) { size = value; }
    }

    @Test
    public void theTabStartsAtTheSavedSettingsAndItsButtonsUndoAndRedoTheCanvas() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        DrawView canvas = new DrawView(activity, photo, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        BlurTabFragment tab = BlurTabFragment.create(30, 70);
        Controller controller = new Controller();
        tab.setController(controller);
        // setController alone hands the fragment to attachView, before the fragment has been
        // committed or has a view.
        assertEquals(tab, controller.attached);
        tab.setUndoRedoListener(canvas.getOnUndoClick());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Set once commitNow has built the fragment's view, so the state the canvas reports can
        // reach the tab's buttons.
        canvas.setOnUndoStateListener(tab);

        SeekBar size = tab.requireView().findViewById(R.id.seekbar_size_cut);
        SeekBar hardness = tab.requireView().findViewById(R.id.seekbar_hardness_cut);
        assertEquals(30, size.getProgress());
        assertEquals(70, hardness.getProgress());
        // Still -1: placing the saved size on the bar did not call onSizeChanged, while the
        // setProgress(40) below does.
        assertEquals(-1, controller.size);
        size.setProgress(40);
        assertEquals(40, controller.size);

        tab.requireView().findViewById(R.id.btn_redraw_cut).performClick();
        assertTrue(controller.restore);
        tab.requireView().findViewById(R.id.btn_zoom_cut).performClick();
        // Zoom turns the editing panel off; the eraser button then clears restore and turns the
        // panel back on.
        assertFalse(controller.editEnabled);
        tab.requireView().findViewById(R.id.btn_eraser_cut).performClick();
        assertFalse(controller.restore);
        assertTrue(controller.editEnabled);

        assertFalse(tab.undoButton.isEnabled());
        // A stroke 20 wide from (10,10) to (90,10) adds one history entry, which enables undo.
        canvas.setStrokeWidth(20);
        BrushViewTest.stroke(canvas, 10, 10, 90, 10);
        assertTrue(tab.undoButton.isEnabled());
        // One undo empties the history, so undo goes grey and redo becomes available; redo then
        // reverses both.
        tab.undoButton.performClick();
        assertFalse(tab.undoButton.isEnabled());
        assertTrue(tab.redoButton.isEnabled());
        tab.redoButton.performClick();
        assertTrue(tab.undoButton.isEnabled());
        assertFalse(tab.redoButton.isEnabled());
    }
}
