/*
 * Robolectric tests that drive the frame editor the way a user does. Each test opens the editor
 * with openRedBlue, saves once to get a baseline picture, presses one tool's button, finds that
 * tool's fragment by its tag, confirms or cancels it, and saves again. changed compares the two
 * saved pictures on a sampled grid. Each test then asserts a clear difference, or none after a
 * cancel.
 */
package hair.color.editor.different.inter.nav.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.click;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.clickSave;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.idle;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.openRedBlue;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.readSaved;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.setUpPicasso;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.blur.BlurEffectFragment;
import app.blur.BlurEraserFragment;
import app.blur.BrushViewTest;
import app.blur.StickerEditFragment;
import app.brush.BrushFragment;
import app.maskedit.MaskEditFragment;
import app.maskedit.MaskEditFragmentTest;
import app.sticker.AssetListShadow;
import hair.color.editor.different.base.model.SaveAndShareActivity;
import hair.color.editor.different.gallery.animation.services.WaterMarkView;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/** Each tool opened from its editor button changes the saved picture when confirmed, and cancel leaves it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AssetListShadow.class)
public class FrameEditorToolsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        setUpPicasso();
    }

    /** Save as the user does: the image the share screen is started with. */
    private Bitmap save(FrameEditorActivity editor) throws Exception {
        // idle runs first so that work a tool posted to the main looper is done before saving;
        // otherwise the save could capture the picture from before the tool's result.
        idle();
        Intent share = clickSave(editor, 100);
        // A save that starts any other screen fails here, before any pixels are compared.
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        return readSaved(context, share);
    }

    /** How many sampled pixels differ clearly (more than JPEG noise) between the two pictures, b scaled to a's size. */
    private static int changed(Bitmap a, Bitmap b) {
        // a tool may hand back the photo at screen size: the saved size can differ by rounding
        b = Bitmap.createScaledBitmap(b, a.getWidth(), a.getHeight(), true);
        // Only every fourth pixel in each direction is compared: a 400 x 300 picture gives 100 x
        // 75 = 7500 samples.
        int n = 0;
        for (int y = 0; y < a.getHeight(); y += 4) {
            for (int x = 0; x < a.getWidth(); x += 4) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                // A sample counts when the summed channel differences exceed 60. Red (255,0,0)
                // against blue (0,0,255) gives 255 + 0 + 255 = 510 and counts, while (200,40,40)
                // against (185,50,30) gives 15 + 10 + 10 = 35 and does not.
                if (Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
                        + Math.abs(Color.blue(p) - Color.blue(q)) > 60) {
                    n++;
                }
            }
        }
        return n;
    }

    private static Fragment tool(FrameEditorActivity editor, String tag) {
        // Fragment transactions are committed on the main looper, so idle comes first or the tool
        // just opened would not be found yet; the tag is the assertion message when the fragment
        // is missing.
        idle();
        Fragment fragment = editor.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return fragment;
    }

    private static void touch(View view, int action, float x, float y) {
        // One event whose down time and event time are both now, with no meta state, fed straight
        // to onTouchEvent so no parent view can intercept it.
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void brush() throws Exception {
        FrameEditorActivity editor = openRedBlue();
        Bitmap before = save(editor);
        click(editor, R.id.button_pip_brush);
        BrushFragment brush = (BrushFragment) tool(editor, "brushFragment");
        View view = brush.brushView;
        // A horizontal stroke across the full width at mid-height, so the brush crosses both
        // halves of the picture.
        BrushViewTest.stroke(view, 0, view.getHeight() / 2f, view.getWidth(), view.getHeight() / 2f);
        brush.saveButton.performClick();
        assertTrue(changed(before, save(editor)) > 20);
    }

    @Test
    public void crop() throws Exception {
        FrameEditorActivity editor = openRedBlue();
        Bitmap before = save(editor);
        click(editor, R.id.button_pip_crop);
        View crop = tool(editor, "crop_fragment").requireView();
        // button2 then apply must leave a square picture whose content differs from the baseline;
        // the width and height check is exact, so even one pixel of rounding fails it.
        crop.findViewById(R.id.button2).performClick();
        crop.findViewById(R.id.button_apply_action).performClick();
        Bitmap after = save(editor);
        assertEquals(after.getWidth(), after.getHeight());
        assertTrue(changed(before, after) > 20);
    }

    @Test
    public void blur() throws Exception {
        FrameEditorActivity editor = openRedBlue();
        Bitmap before = save(editor);
        click(editor, R.id.button_pip_blur);
        ((BlurEraserFragment) tool(editor, "blur_fragment")).saveButton.performClick();
        assertTrue(changed(before, save(editor)) > 20);
    }

    @Test
    public void colourSplash() throws Exception {
        FrameEditorActivity editor = openRedBlue();
        Bitmap before = save(editor);
        // The colour button opens the same BlurEraserFragment class under the same blur_fragment
        // tag as the blur button; only confirming it is checked here.
        click(editor, R.id.button_pip_color);
        ((BlurEraserFragment) tool(editor, "blur_fragment")).saveButton.performClick();
        assertTrue(changed(before, save(editor)) > 20);
    }

    @Test
    public void cancelLeavesThePicture() throws Exception {
        FrameEditorActivity editor = openRedBlue();
        Bitmap before = save(editor);
        click(editor, R.id.button_pip_blur);
        ((BlurEraserFragment) tool(editor, "blur_fragment")).backButton.performClick();
        idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("blur_fragment"));
        // Zero changed samples still allows up to 60 of summed difference per sample, which
        // re-encoding the same picture may produce.
        assertEquals(0, changed(before, save(editor)));
    }

    @Test
    public void focalMotionAndRadialBlur() throws Exception {
        FrameEditorActivity editor = openRedBlue();
        Bitmap before = save(editor);
        // Three passes pick the focal, motion and radial modes in turn, reopening the effect tool
        // from its button each pass.
        for (int mode = 0; mode < 3; mode++) {
            click(editor, R.id.button_pip_blur_effect);
            BlurEffectFragment effect = (BlurEffectFragment) tool(editor, "effect_fragment");
            (mode == 0 ? effect.imvFocal : mode == 1 ? effect.imvMotion : effect.imvRadius).performClick();
            effect.btnSave.performClick();
            Bitmap after = save(editor);
            assertTrue("mode " + mode, changed(before, after) > 20);
            // The baseline moves forward, so each mode must change the result of the previous
            // mode, not only the first picture.
            before = after;
        }
    }

    @Test
    public void theEffectsEraserAppliesTheEffect() throws Exception {
        FrameEditorActivity editor = openRedBlue();
        Bitmap before = save(editor);
        // The effect tool's eraser hands over to BlurEraserFragment under blur_fragment, and
        // confirming there is what must put the effect into the saved picture.
        click(editor, R.id.button_pip_blur_effect);
        ((BlurEffectFragment) tool(editor, "effect_fragment")).btnEraser.performClick();
        ((BlurEraserFragment) tool(editor, "blur_fragment")).saveButton.performClick();
        assertTrue(changed(before, save(editor)) > 20);
    }

    @Test
    public void motionTrail() throws Exception {
        FrameEditorActivity editor = openRedBlue();
        Bitmap before = save(editor);
        click(editor, R.id.button_pip_motion);
        MaskEditFragment motion = (MaskEditFragment) tool(editor, "motion_fragment");
        View mask = motion.maskView;
        // The mask's size is read before the lasso so the drag below is placed relative to it: on
        // a 400 pixel wide view the drag runs from x 80 to x 280 at half height.
        float w = mask.getWidth(), h = mask.getHeight();
        MaskEditFragmentTest.lasso(mask);
        touch(mask, MotionEvent.ACTION_DOWN, w * 0.2f, h * 0.5f);
        touch(mask, MotionEvent.ACTION_MOVE, w * 0.7f, h * 0.5f);
        motion.rootView.findViewById(R.id.button_apply_action).performClick();
        assertTrue(changed(before, save(editor)) > 20);
    }

    @Test
    public void glitch() throws Exception {
        FrameEditorActivity editor = openRedBlue();
        Bitmap before = save(editor);
        click(editor, R.id.button_pip_glitch);
        // Glitch and picture-in-picture are confirmed without changing any setting, so their
        // defaults alone must alter the picture.
        tool(editor, "glitch_fragment").requireView().findViewById(R.id.button_apply_action).performClick();
        assertTrue(changed(before, save(editor)) > 20);
    }

    @Test
    public void pictureInPicture() throws Exception {
        FrameEditorActivity editor = openRedBlue();
        Bitmap before = save(editor);
        click(editor, R.id.button_pip_pip);
        tool(editor, "pip_fragment").requireView().findViewById(R.id.button_apply_action).performClick();
        assertTrue(changed(before, save(editor)) > 20);
    }
    @Test
    public void echo() throws Exception {
        FrameEditorActivity editor = openRedBlue();
        // A plain green 200 x 200 sticker is added before the baseline so the baseline already
        // contains it; only what the echo tool adds then counts as a change.
        Bitmap sticker = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.GREEN);
        editor.addStickerBitmap(sticker, false);
        Bitmap before = save(editor);
        click(editor, R.id.btn_sticker_echo);
        ((StickerEditFragment) tool(editor, "echoFragment")).saveButton.performClick();
        assertTrue(changed(before, save(editor)) > 20);
    }

    @Test
    public void watermark() throws Exception {
        FrameEditorActivity editor = openRedBlue();
        click(editor, R.id.button_pip_watermark);
        FrameLayout container = editor.findViewById(R.id.watermark_view_container);
        // Pressing the watermark button must place exactly one WaterMarkView in its container.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof WaterMarkView);
        // the mark is drawn in white over the blue right half of the saved picture
        Bitmap saved = save(editor);
        // Only the right half is scanned, and a pixel counts when both red and green exceed 200:
        // white (255,255,255) passes, while the blue (0,0,255) under it does not.
        int white = 0;
        for (int y = 0; y < saved.getHeight(); y++) {
            for (int x = saved.getWidth() / 2; x < saved.getWidth(); x++) {
                if (Color.red(saved.getPixel(x, y)) > 200 && Color.green(saved.getPixel(x, y)) > 200) {
                    white++;
                }
            }
        }
        assertTrue(white > 20);
    }
}
