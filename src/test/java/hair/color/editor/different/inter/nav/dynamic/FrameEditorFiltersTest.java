/*
 * Exercises the editor's overlay, adjust and text panels on an 800x600 red and blue camera photo,
 * always judging the result from the picture that Save writes and the share screen reads back.
 * Each test opens its panel from the toolbar button and drives the panel's widgets or fields. It
 * waits through waitUntil where the work ends off the main looper. It then compares saved pixels
 * with numbers worked out from the photo's known colours. The overlay test shares
 * OverlayConfig.overlayItems with the app and puts back null when it ends.
 */
package hair.color.editor.different.inter.nav.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.click;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.clickSave;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.count;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.idle;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.layOut;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.near;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.openRedBlue;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.readSaved;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.setUpPicasso;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.touch;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.blur.CollageStateSaver;
import app.blur.FullFragment;
import app.blur.TextPanelFragment;
import app.sticker.AssetListShadow;
import b5.OverlayConfig;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;
import hair.color.editor.different.base.model.SaveAndShareActivity;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import texts.TextOverlayView;

/** In the editor as the app starts it: the overlay filter list, adjustments and text, each opened from its button and saved. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AssetListShadow.class)
public class FrameEditorFiltersTest {
    /**
     * The colour the text's paint must carry after the fourth swatch of the colour grid is chosen;
     * the last test asserts exactly this value.
     */
    private static final int TEXT_RED = 0xFFF44336;

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        setUpPicasso();
    }

    /** Save, then the picture read back from the path the share screen is started with. */
    private Bitmap save(FrameEditorActivity editor) throws Exception {
        // 100 turns of 20 ms, about two seconds, for the export to start the share screen.
        Intent share = clickSave(editor, 100);
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = readSaved(context, share);
        assertNotNull(saved);
        return saved;
    }

    @Test
    public void anOverlayFromTheListScreensTheSavedPhotoByItsRule() throws Exception {
        List<StickerGridItem> overlays = new ArrayList<>();
        overlays.add(new StickerGridItem(R.drawable.cnoverlay_1));
        overlays.add(new StickerGridItem(R.drawable.cnoverlay_3));
        OverlayConfig.overlayItems = overlays;
        try {
            FrameEditorActivity editor = openRedBlue();
            click(editor, R.id.button_overlay);
            // The overlay button must turn the flipper to child 8 before the overlay list is used.
            assertEquals(8, ((ViewFlipper) editor.findViewById(R.id.pip_view_flipper)).getDisplayedChild());

            // each overlay of the list shows its thumbnail
            RecyclerView list = editor.findViewById(R.id.rcv_overlay_list);
            layOut(list);
            for (int i = 0; i < overlays.size(); i++) {
                assertNotNull(((ImageView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.img)).getDrawable());
            }
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            // The test treats the blend as done when editedBitmap exists and blurFragment no
            // longer reports isProcessing.
            waitUntil(100, () -> editor.editedBitmap != null && !editor.blurFragment.isProcessing);
            Bitmap saved = save(editor);

            // SCREEN blend, the overlay (a bright blob on dark) scaled to cover the 800x600 photo
            // (96 px -> 800 px): on the red half a pixel is (255, overlay green, overlay blue)
            Bitmap overlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.cnoverlay_1);
            float scale = saved.getWidth() / 800f;
            int[][] photoPoints = {{300, 400}, {50, 50}};
            for (int[] point : photoPoints) {
                // The overlay is read at the photo point scaled by 96/800, so (300, 400) maps to
                // (36, 48) and (50, 50) maps to (6, 6). Both points lie in the red half (x < 400).
                // There, SCREEN, 255 - (255 - a)(255 - b) / 255, keeps red at 255 and leaves green
                // and blue equal to the overlay's, because the photo's are 0.
                int o = overlay.getPixel(point[0] * 96 / 800, point[1] * 96 / 800);
                // The saved picture need not be exactly 800 wide, so the point is scaled by its
                // width; a 1600-wide save would sample (600, 800).
                int p = saved.getPixel(Math.round(point[0] * scale), Math.round(point[1] * scale));
                assertEquals(255, Color.red(p), 8);
                assertEquals(Color.green(o), Color.green(p), 8);
                assertEquals(Color.blue(o), Color.blue(p), 8);
            }

            // the opacity slider released at 0: the overlay is gone from the next save
            SeekBar opacity = editor.findViewById(R.id.skb_overlay_transparent);
            assertEquals(View.VISIBLE, ((View) opacity.getParent()).getVisibility());
            opacity.setProgress(0);
            // setProgress alone does not call onStopTrackingTouch, so the listener is invoked by
            // hand, as a released drag would invoke it.
            shadowOf(opacity).getOnSeekBarChangeListener().onStopTrackingTouch(opacity);
            waitUntil(100, () -> !editor.blurFragment.isProcessing);
            idle();
            Bitmap plain = save(editor);
            // This is the same red-half point as before; with opacity 0 it must read pure red,
            // (255, 0, 0) within 8.
            int p = plain.getPixel(Math.round(300 * scale), Math.round(400 * scale));
            assertEquals(255, Color.red(p), 8);
            assertEquals(0, Color.green(p), 8);
            assertEquals(0, Color.blue(p), 8);
        } finally {
            OverlayConfig.overlayItems = null;
        }
    }

    @Test
    public void brightnessFromTheAdjustPanelBrightensTheSavedPhoto() throws Exception {
        FrameEditorActivity editor = openRedBlue();
        // The unadjusted save is the baseline that each channel is compared against.
        Bitmap before = save(editor);

        click(editor, R.id.button_pip_adj);
        FullFragment panel = (FullFragment) editor.getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
        assertTrue("adjust panel shows", panel.isVisible());
        click(editor, R.id.full_brightness);
        // The value is set on the panel directly, not through a slider; full_ok then applies it
        // and hides the panel.
        panel.setAdjustmentValue(40);
        panel.getView().findViewById(R.id.full_ok).performClick();
        idle();
        Bitmap after = save(editor);

        // brightness 40 adds 40 * 1.275 = 51 to each channel: the red half's green and blue rise
        int x = before.getWidth() / 4, y = before.getHeight() / 2;
        int was = before.getPixel(x, y), now = after.getPixel(x, y);
        assertEquals(Color.green(was) + 51, Color.green(now), 6);
        assertEquals(Color.blue(was) + 51, Color.blue(now), 6);
        assertTrue(Color.red(now) >= Color.red(was));

        // the panel closed with OK; the next tap on Adjust shows it again
        assertTrue(panel.isHidden());
        click(editor, R.id.button_pip_adj);
        assertTrue("adjust panel shows again", panel.isVisible());
    }

    private static TextOverlayView placedText(FrameEditorActivity editor) {
        // Returns the first TextOverlayView among stickerContainer's children, or null when none
        // has been placed.
        for (int i = 0; i < editor.stickerContainer.getChildCount(); i++) {
            if (editor.stickerContainer.getChildAt(i) instanceof TextOverlayView) {
                return (TextOverlayView) editor.stickerContainer.getChildAt(i);
            }
        }
        return null;
    }

    private static int countNear(Bitmap bitmap, int color) {
        // Every pixel is sampled (step 1) with a tolerance of 30 per channel, so thin text is not
        // skipped between samples.
        return count(bitmap, 1, p -> near(p, color, 30));
    }

    @Test
    public void aTextIsPlacedMovedSavedInThePhotoAndEditedAgain() throws Exception {
        FrameEditorActivity editor = openRedBlue();
        click(editor, R.id.button_pip_text);
        TextPanelFragment panel = (TextPanelFragment) editor.getSupportFragmentManager().findFragmentByTag(CollageStateSaver.PANEL_TAG);
        panel.editText.setText("WWWW");
        panel.getView().findViewById(R.id.text_lib_color).performClick();
        // Picks position 3, the fourth swatch, with null as the clicked view; font 0 is picked the
        // same way, so the font path below is font_text/ plus fontNames[0].
        panel.colorGrid.performItemClick(null, 3, 3);
        GridView fonts = panel.fontGrid;
        fonts.performItemClick(null, 0, 0);
        panel.getView().findViewById(R.id.text_lib_ok).performClick();
        idle();

        TextOverlayView text = placedText(editor);
        assertNotNull("text placed on the photo", text);
        assertEquals("WWWW", text.getTextData().message);
        assertEquals("font_text/" + panel.fontNames[0], text.getTextData().getFontPath());

        // dragged from where the panel puts it (above the photo) down onto the photo
        RectF bounds = TextOverlayView.textBounds(text.getTextData());
        // dy takes the text's centre to offsetY + 100; with offsetY 150 and a centre at 40, dy is
        // 210.
        float dy = editor.editorView.offsetY + 100 - bounds.centerY();
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one downTime and are 20 ms apart, which makes a drag rather than
        // a tap.
        touch(text, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), t, t);
        touch(text, MotionEvent.ACTION_MOVE, bounds.centerX(), bounds.centerY() + dy, t, t + 20);
        touch(text, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY() + dy, t, t + 40);
        float[] values = new float[9];
        text.getTextData().getCanvasMatrix().getValues(values);
        // Index 5 of a Matrix's values is the y translation. It must equal dy, so the text had no
        // y translation before the drag and then moved exactly with the finger.
        assertEquals(dy, values[5], 0.01f);

        Bitmap saved = save(editor);
        assertTrue("the red text is in the saved picture", countNear(saved, TEXT_RED) > 20);

        // a double tap opens the panel on it again
        bounds.offset(0, dy);
        // Starting a second later keeps these taps from pairing with the drag; the two taps are
        // 100 ms apart and 30 ms long each, to count as a double tap.
        long t2 = t + 1000;
        touch(text, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), t2, t2);
        touch(text, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), t2, t2 + 30);
        touch(text, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), t2 + 100, t2 + 100);
        touch(text, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), t2 + 100, t2 + 130);
        idle();
        // The panel is fetched by tag again after the double tap; its field must hold the text's
        // current message.
        TextPanelFragment again = (TextPanelFragment) editor.getSupportFragmentManager().findFragmentByTag(CollageStateSaver.PANEL_TAG);
        assertEquals("WWWW", again.editText.getText().toString());
        again.editText.setText("MMMM");
        again.getView().findViewById(R.id.text_lib_ok).performClick();
        idle();

        assertEquals("MMMM", placedText(editor).getTextData().message);
        // Editing the message keeps the colour chosen when the text was placed.
        assertEquals(TEXT_RED, placedText(editor).getTextData().textPaint.getColor());
        assertTrue("the edited text is saved", countNear(save(editor), TEXT_RED) > 20);
    }
}
