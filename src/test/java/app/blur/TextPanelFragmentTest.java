/*
 * Robolectric tests that drive TextPanelFragment through its real views: typing into editText,
 * clicking the colour and font grids, and pressing OK, which hands a TextData to the listener
 * installed by openPanel. The main scenario carries that data into a TextOverlayView in a
 * 1080x1920 container, compares glyph pixels before and after a drag, then double-taps to get the
 * data back. That data goes to a second panel through the "text_data" argument. The fields ready
 * and chosen capture the two callbacks.
 */
package app.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import hair.color.editor.different.frames.motion.configs.TextData;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import texts.TextOverlayView;

@RunWith(RobolectricTestRunner.class)
public class TextPanelFragmentTest {
    /**
     * The ARGB value expected from colour grid position 3; it is compared exactly with both the
     * paint colour and rendered pixels.
     */
    private static final int RED = 0xFFF44336;
    private AppCompatActivity activity;
    private TextData ready;
    private TextData chosen;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private TextPanelFragment openPanel(Bundle arguments) {
        TextPanelFragment panel = new TextPanelFragment();
        panel.setArguments(arguments);
        panel.setTextListener(data -> ready = data);
        // commitNow attaches the fragment synchronously, and idling the main looper runs posted
        // work, so the panel's views exist before any click.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, panel).commitNow();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    private static void pick(GridView grid, int position) {
        // With a null view, only the position and id reach the grid's item click listener.
        grid.performItemClick(null, position, position);
    }

    /**
     * All events in one gesture share a downTime, which is how the view groups them; each event is
     * recycled after dispatch.
     */
    private static void touch(View view, int action, float x, float y, long downTime, long time) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Counts exact matches inside the area, clamped to the bitmap's bounds. For example, a left
     * edge of -5 starts at 0. Anti-aliased edge pixels never match exactly, so only solid glyph
     * pixels are counted.
     */
    private static int countColor(Bitmap bitmap, RectF area, int color) {
        int count = 0;
        for (int y = Math.max(0, (int) area.top); y < Math.min(bitmap.getHeight(), (int) area.bottom); y++) {
            for (int x = Math.max(0, (int) area.left); x < Math.min(bitmap.getWidth(), (int) area.right); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void placedTextIsDrawnMovedAndEditedAgain() {
        TextPanelFragment panel = openPanel(new Bundle());
        panel.editText.setText("Hello");
        panel.getView().findViewById(R.id.text_lib_color).performClick();
        pick(panel.colorGrid, 3);
        pick(panel.fontGrid, 0);
        panel.getView().findViewById(R.id.text_lib_ok).performClick();

        assertNotNull(ready);
        assertEquals("Hello", ready.message);
        assertEquals(RED, ready.textPaint.getColor());
        assertEquals("font_text/" + panel.fontNames[0], ready.getFontPath());

        // the host places it in its sticker container
        FrameLayout container = new FrameLayout(activity);
        TextOverlayView textView = new TextOverlayView(activity, ready);
        textView.setTextDataListener(data -> chosen = data);
        container.addView(textView, new FrameLayout.LayoutParams(-1, -1));
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 1080, 1920);
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(screen));
        // The count is limited to the bounds the overlay reports for this data, so stray pixels
        // elsewhere on the screen are ignored.
        RectF bounds = TextOverlayView.textBounds(ready);
        assertTrue("red glyphs drawn", countColor(screen, bounds, RED) > 20);

        // drag it 100 px right and 50 px down
        long t = SystemClock.uptimeMillis();
        touch(textView, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), t, t);
        touch(textView, MotionEvent.ACTION_MOVE, bounds.centerX() + 100, bounds.centerY() + 50, t, t + 20);
        touch(textView, MotionEvent.ACTION_UP, bounds.centerX() + 100, bounds.centerY() + 50, t, t + 40);
        Bitmap moved = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(moved));
        RectF shifted = new RectF(bounds);
        shifted.offset(100, 50);
        // Equal counts at the bounds shifted by (100, 50) show that the glyphs moved by exactly
        // the drag distance without being drawn differently.
        assertEquals(countColor(screen, bounds, RED), countColor(moved, shifted, RED));

        // a double tap on it hands its data back for editing
        long t2 = t + 1000;
        touch(textView, MotionEvent.ACTION_DOWN, shifted.centerX(), shifted.centerY(), t2, t2);
        touch(textView, MotionEvent.ACTION_UP, shifted.centerX(), shifted.centerY(), t2, t2 + 30);
        touch(textView, MotionEvent.ACTION_DOWN, shifted.centerX(), shifted.centerY(), t2 + 100, t2 + 100);
        touch(textView, MotionEvent.ACTION_UP, shifted.centerX(), shifted.centerY(), t2 + 100, t2 + 130);
        assertSame(ready, chosen);

        Bundle arguments = new Bundle();
        arguments.putSerializable("text_data", chosen);
        // ready is cleared so the next assertions can only see the result of the second panel.
        ready = null;
        TextPanelFragment editor = openPanel(arguments);
        assertEquals("Hello", editor.editText.getText().toString());
        assertEquals(RED, editor.editText.getCurrentTextColor());
        editor.editText.setText("Hello again");
        editor.getView().findViewById(R.id.text_lib_ok).performClick();
        textView.setTextData(ready);

        TextData shown = textView.getTextData();
        assertEquals("Hello again", shown.message);
        assertEquals(RED, shown.textPaint.getColor());
        assertEquals(chosen.getFontPath(), shown.getFontPath());
        float[] values = new float[9];
        shown.getCanvasMatrix().getValues(values);
        // Matrix entries 2 and 5 are the x and y translation. Keeping 100 and 50 shows that
        // replacing the text data preserved the dragged position.
        assertEquals(100f, values[2], 0.01f);
        assertEquals(50f, values[5], 0.01f);
    }

    @Test
    public void alignButtonCyclesLeftCenterRight() {
        TextPanelFragment panel = openPanel(new Bundle());
        View align = panel.getView().findViewById(R.id.text_lib_align);

        // Alignment starts at LEFT. Each click advances LEFT to CENTER to RIGHT, and the third
        // click wraps back to LEFT with alignment index 0.
        align.performClick();
        assertEquals(Paint.Align.CENTER, panel.textData.textPaint.getTextAlign());
        assertEquals(Gravity.CENTER, panel.editText.getGravity());
        align.performClick();
        assertEquals(Paint.Align.RIGHT, panel.textData.textPaint.getTextAlign());
        align.performClick();
        assertEquals(Paint.Align.LEFT, panel.textData.textPaint.getTextAlign());
        assertEquals(0, panel.alignment);
    }

    @Test
    public void emptyTextIsRefusedWithAToast() {
        TextPanelFragment panel = openPanel(new Bundle());
        panel.editText.setText("");
        panel.getView().findViewById(R.id.text_lib_ok).performClick();

        // With empty text, OK never calls the listener and shows the canvas_text_enter_text
        // message instead.
        assertNull(ready);
        assertEquals(activity.getString(R.string.canvas_text_enter_text), ShadowToast.getTextOfLatestToast());
    }
}
