/*
 * Robolectric tests of what FrameEditorActivity draws and saves: flips and rotations of the
 * red/blue photo, a hair-colour tint on a sticker, the colour panel's marked swatch, and the
 * watermark's none option. Most checks save the picture through clickSave and readSaved, then
 * sample pixels at relative positions with at, or count near-colour pixels. The sticker tests
 * reuse FrameEditorStickerTest's grey photo, sticker pick, touch and screen-mapping helpers.
 */
package hair.color.editor.different.inter.nav.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.click;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.clickSave;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.count;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.layOut;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.near;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.openRedBlue;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.readSaved;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.setUpPicasso;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.blur.StickerView2;
import app.sticker.AssetListShadow;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/** The frame editor's picture: rotate and flip, a tinted sticker, the colour panel's mark and the watermark's "none". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AssetListShadow.class)
public class FrameEditorPictureTest {

    @Before
    public void setUp() {
        setUpPicasso();
    }

    private static Bitmap save(FrameEditorActivity editor) throws Exception {
        // Started activities are cleared before every save, so one editor can be saved several
        // times in a test and each read sees only its own save.
        shadowOf(editor).clearNextStartedActivities();
        return readSaved(editor, clickSave(editor, 100));
    }

    private static boolean at(Bitmap saved, float x, float y, int color) {
        // Samples at fractions of the saved size, so checks hold at any saved resolution; for
        // example, x=0.1 on an 800-wide picture reads column 80. The colour tolerance is 60.
        return near(saved.getPixel((int) (saved.getWidth() * x), (int) (saved.getHeight() * y)), color, 60);
    }

    /** A tap on the sticker shows its edit bar; then the hair-colour panel's swatch at that position. */
    private static RecyclerView tint(FrameEditorActivity editor, StickerView2 sticker, int position) {
        Bitmap bitmap = sticker.getSavedStickerBitmap();
        // The tap goes to the centre of the sticker's bitmap, mapped to the screen, so it hits the
        // sticker whatever its matrix.
        float[] centre = FrameEditorStickerTest.onScreen(sticker, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        FrameEditorStickerTest.touch(sticker, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        FrameEditorStickerTest.touch(sticker, MotionEvent.ACTION_UP, centre[0], centre[1]);
        click(editor, R.id.btn_frame_hair_color);
        RecyclerView swatches = editor.findViewById(R.id.rcv_frame_hair_color);
        layOut(swatches);
        // Position 0 only opens the panel and returns the swatch list without picking or closing
        // it, so a caller can inspect which swatch is marked.
        if (position > 0) {
            swatches.findViewHolderForAdapterPosition(position).itemView.performClick();
            // After a pick, back closes the colour panel so the next tap can reach a sticker
            // again.
            click(editor, R.id.btn_frame_hair_color_back);
        }
        return swatches;
    }

    @Test
    public void flipAndRotateChangeTheSavedPicture() throws Exception {
        FrameEditorActivity editor = openRedBlue();
        click(editor, R.id.button_straighten_flip_horizontal);
        Bitmap saved = save(editor);
        // The assertions take red as the left and blue as the right half; a horizontal flip must
        // swap them.
        assertTrue("FlipH: blue left, red right", at(saved, 0.1f, 0.5f, Color.BLUE) && at(saved, 0.9f, 0.5f, Color.RED));
        // A vertical flip swaps top and bottom only, so the left and right colours from the
        // previous flip must stay.
        click(editor, R.id.button_straighten_flip_vertical);
        saved = save(editor);
        assertTrue("FlipV keeps left and right", at(saved, 0.1f, 0.5f, Color.BLUE) && at(saved, 0.9f, 0.5f, Color.RED));
        // Turning the landscape picture left makes it portrait and brings the right side, red
        // after the flip, to the top.
        click(editor, R.id.button_straighten_rotate_left);
        saved = save(editor);
        assertTrue("Left: portrait", saved.getHeight() > saved.getWidth());
        assertTrue("Left: the right side on top", at(saved, 0.5f, 0.1f, Color.RED) && at(saved, 0.5f, 0.9f, Color.BLUE));
    }

    @Test
    public void aTintedStickerKeepsItsShape() throws Exception {
        FrameEditorActivity editor = FrameEditorStickerTest.open();
        FrameEditorStickerTest.pickSticker(editor);
        StickerView2 sticker = (StickerView2) editor.stickerContainer.getChildAt(0);
        // The sticker's centre colour is read before tinting; its count in the saved picture is
        // what must drop.
        int heart = sticker.getSavedStickerBitmap().getPixel(sticker.getSavedStickerBitmap().getWidth() / 2, sticker.getSavedStickerBitmap().getHeight() / 2);
        Bitmap before = save(editor);
        tint(editor, sticker, 13);
        Bitmap after = save(editor);
        // Grey pixels stand for the photo; at least 98% must remain after the tint, so the tint
        // cannot spread beyond the sticker's shape.
        int grey = count(before, 2, p -> near(p, Color.GRAY, 30));
        assertTrue("the photo around the sticker stays", count(after, 2, p -> near(p, Color.GRAY, 30)) > grey * 0.98);
        // The tint counts as shown when fewer than half the pixels near the heart's original
        // colour are left after picking swatch 13.
        assertTrue("the tint shows", count(after, 2, p -> near(p, heart, 30)) < count(before, 2, p -> near(p, heart, 30)) / 2);
    }

    @Test
    public void reopeningTheColourPanelMarksTheTappedStickersColour() throws Exception {
        FrameEditorActivity editor = FrameEditorStickerTest.open();
        FrameEditorStickerTest.pickSticker(editor);
        FrameEditorStickerTest.pickSticker(editor);
        StickerView2 first = (StickerView2) editor.stickerContainer.getChildAt(0);
        // The two stickers get different swatches, 4 and 9. Tapping the first again must mark
        // swatch 4, not the last-picked 9.
        tint(editor, first, 4);
        tint(editor, (StickerView2) editor.stickerContainer.getChildAt(1), 9);
        RecyclerView swatches = tint(editor, first, 0);
        View swatch = swatches.findViewHolderForAdapterPosition(4).itemView;
        // The swatch view is drawn into its own bitmap, and more than 20 near-white pixels count
        // as the selection ring.
        Bitmap drawn = Bitmap.createBitmap(swatch.getWidth(), swatch.getHeight(), Bitmap.Config.ARGB_8888);
        swatch.draw(new Canvas(drawn));
        assertTrue("the white ring of the marked swatch", count(drawn, 1, p -> near(p, Color.WHITE, 30)) > 20);
    }

    @Test
    public void theWatermarksNoneDropsTheMarkFromTheSavedPicture() throws Exception {
        FrameEditorActivity editor = openRedBlue();
        click(editor, R.id.button_pip_watermark);
        click(editor, R.id.imvNone);
        // With tolerance 80, no near-white pixel may remain once none is picked; picking mark 0
        // must bring more than 20 back.
        assertEquals("no white mark", 0, count(save(editor), 1, p -> near(p, Color.WHITE, 80)));
        RecyclerView marks = editor.findViewById(R.id.recyclerView_Watermark);
        layOut(marks);
        marks.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue("a picked mark shows again", count(save(editor), 1, p -> near(p, Color.WHITE, 80)) > 20);
    }
}
