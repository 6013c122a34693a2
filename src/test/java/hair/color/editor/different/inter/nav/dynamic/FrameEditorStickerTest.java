/*
 * Robolectric tests of stickers in FrameEditorActivity on a grey 800x600 camera photo. They cover
 * picking from the sticker panel, cut-outs returned from CutActivity, packs from the shop, the
 * edit bar's eraser and transparency panels, and how stickers follow the photo's matrix. A point
 * of a sticker's bitmap is placed on screen through its StickerData: first the xPos/yPos offset,
 * then the canvas matrix, and touches are sent there. Other activities are faked through the
 * shadow activity: each started-for-result intent is read, then answered with receiveResult.
 */
package hair.color.editor.different.inter.nav.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.cameraIntent;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.clickSave;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.idle;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.near;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.readSaved;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.setUpPicasso;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.waitUntil;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.write;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.blur.StickerListFragment;
import app.blur.StickerView2;
import app.sticker.AssetListShadow;
import f5.DisplayUtils;
import hair.color.editor.different.frames.motion.configs.CutActivity;
import hair.color.editor.different.frames.motion.configs.CutActivityTest;
import org.robolectric.shadows.ShadowActivity;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/** In the frame editor: stickers from the sticker panel and from the cut-out land on the photo and are saved with it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AssetListShadow.class)
public class FrameEditorStickerTest {

    /**
     * Application context used for the cache directory and the shadow content resolver.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        setUpPicasso();
    }

    /** The editor as the home screen's camera result opens it, on a grey 800x600 photo. */
    static FrameEditorActivity open() throws Exception {
        // A uniform grey photo lets sticker pixels and photo pixels be counted apart by colour.
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        FrameEditorActivity editor = EditorTestSupport.open(cameraIntent(photo));
        // the home screen's own start of the editor is not one of the editor's
        shadowOf(editor).clearNextStartedActivities();
        return editor;
    }

    private static Bitmap save(FrameEditorActivity editor) throws Exception {
        shadowOf(editor).clearNextStartedActivities();
        return readSaved(editor, clickSave(editor, 50));
    }

    private static int count(Bitmap bitmap, int color) {
        return EditorTestSupport.count(bitmap, 2, p -> near(p, color, 30));
    }

    /** Opens the sticker panel and picks the second sticker of the first bundled pack (hearts). */
    static void pickSticker(FrameEditorActivity editor) {
        editor.findViewById(R.id.button_pip_sticker).performClick();
        idle();
        StickerListFragment page = (StickerListFragment) editor.shopFragment.pagerAdapter.getItem(0);
        // measure(0, 0) and a fixed 1000x1000 layout make the RecyclerView bind its holders
        // without a real window layout, so position 1 can be found.
        page.stickerList.measure(0, 0);
        page.stickerList.layout(0, 0, 1000, 1000);
        page.stickerList.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
    }

    static void touch(android.view.View view, int action, float x, float y) {
        long time = SystemClock.uptimeMillis();
        EditorTestSupport.touch(view, action, x, y, time, time);
    }

    /** Where a point of the sticker's bitmap is on the screen. */
    static float[] onScreen(StickerView2 sticker, float x, float y) {
        // The bitmap point is shifted by xPos/yPos and then mapped by the canvas matrix. For
        // example, with xPos 100, yPos 0 and an identity matrix, the point (20, 0) lands at x=120.
        float[] p = {sticker.getStickerData().xPos + x, sticker.getStickerData().yPos + y};
        sticker.getStickerData().getCanvasMatrix().mapPoints(p);
        return p;
    }

    @Test
    public void aStickerPickedInTheStickerPanelIsOnThePhotoAndInTheSavedImage() throws Exception {
        FrameEditorActivity editor = open();
        pickSticker(editor);

        assertEquals(1, editor.stickerContainer.getChildCount());
        StickerView2 sticker = (StickerView2) editor.stickerContainer.getChildAt(0);
        Bitmap stickerBitmap = sticker.getSavedStickerBitmap();
        int colour = stickerBitmap.getPixel(stickerBitmap.getWidth() / 2, stickerBitmap.getHeight() / 2);

        Bitmap saved = save(editor);
        assertNotNull(saved);
        // More than 500 sticker-coloured and 1000 grey pixels, at tolerance 30, show both layers
        // were saved.
        assertTrue("the sticker is in the saved picture", count(saved, colour) > 500);
        assertTrue("the photo is in the saved picture", count(saved, Color.GRAY) > 1000);
    }

    /** The lasso (80,10) (240,10) (80,150) on the cut screen's loaded bitmap. */
    private static void drawLasso(CutActivity cut) {
        // Seven points at midpoints along the triangle's sides: (80,10) to (240,10), to (80,150),
        // and back up to (80,10), closing the lasso.
        CutActivityTest.stroke(cut.cutView, 80, 10, 160, 10, 240, 10, 160, 80, 80, 150, 80, 80, 80, 10);
    }

    @Test
    public void aCutOutOfAPickedPhotoComesBackAsAStickerAndIsSaved() throws Exception {
        File picked = new File(context.getCacheDir(), "picked.png");
        // The PNG is written to the cache directory, so the picker answers with a file Uri that
        // has a real path.
        write(greenPhoto(), picked, Bitmap.CompressFormat.PNG, 100);
        cutOutOfThePickedPhoto(Uri.fromFile(picked));
    }

    /** A picker's content Uri whose provider gives no file path: its EXIF can't be read, the copy is cut. */
    @Test
    public void aCutOutOfAContentUriWithNoFilePathComesBackAsASticker() throws Exception {
        Uri picked = Uri.parse("content://picker.test/image/1");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        greenPhoto().compress(Bitmap.CompressFormat.PNG, 100, png);
        // The shadow resolver serves the PNG bytes for this content Uri, so the image can only be
        // read as a stream.
        shadowOf(context.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(png.toByteArray()));
        cutOutOfThePickedPhoto(picked);
    }

    private static Bitmap greenPhoto() {
        // A plain 200x100 green image means whatever the lasso cuts is pure green.
        Bitmap green = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        return green;
    }

    /** Editor → Cut → the picker answers with the photo's Uri → lasso on the cut screen → Done. */
    private void cutOutOfThePickedPhoto(Uri picked) throws Exception {
        FrameEditorActivity editor = open();
        editor.findViewById(R.id.button_pip_cut).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        // The Cut button first starts a picker for result with code 9, answered here with the
        // photo's Uri.
        assertEquals(9, picker.requestCode);
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The cut screen is started only after the picked image is handled, so the test waits up
        // to 100 for the next started activity instead of reading it at once.
        waitUntil(100, () -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cutRequest = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(10, cutRequest.requestCode);
        assertEquals(CutActivity.class.getName(), cutRequest.intent.getComponent().getClassName());

        // CutActivity is built from the editor's own intent, so it receives exactly what the
        // editor sent.
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, cutRequest.intent).setup().get();
        idle();
        try {
            drawLasso(cut);
            cut.saveButton.performClick();
            // Done finishes the cut screen after its work, so the test waits up to 500 for
            // isFinishing.
            waitUntil(500, cut::isFinishing);
        } finally {
            // drawMatrix is static on CutActivity, so it is reset in finally; otherwise later
            // tests would start from this test's transform.
            CutActivity.drawMatrix.reset();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        // The cut screen's result intent is handed back to the editor as the answer to request
        // code 10.
        shadowOf(editor).receiveResult(cutRequest.intent, Activity.RESULT_OK, shadowOf(cut).getResultIntent());
        idle();

        assertEquals(1, editor.stickerContainer.getChildCount());
        StickerView2 sticker = (StickerView2) editor.stickerContainer.getChildAt(0);
        Bitmap stickerBitmap = sticker.getSavedStickerBitmap();
        assertEquals(Color.GREEN, stickerBitmap.getPixel(10, 10));
        assertTrue("the cut-out is in the saved picture", count(save(editor), Color.GREEN) > 500);
    }

    /**
     * A tap on the sticker opened no edit bar (onEditStart hid a panel no field held), the eraser's
     * size slider threw (it measured a sticker field nothing set), the undo/redo buttons never
     * changed and Done made the sticker opaque (the eraser was not given the listener nor the alpha).
     */
    @Test
    public void theStickerEraserFromTheEditBarErasesUndoesAndApplies() throws Exception {
        FrameEditorActivity editor = open();
        pickSticker(editor);
        StickerView2 sticker = (StickerView2) editor.stickerContainer.getChildAt(0);
        // A copy of the untouched bitmap, taken before erasing, is what the undo is checked
        // against.
        Bitmap before = sticker.getSavedStickerBitmap().copy(Bitmap.Config.ARGB_8888, false);
        int w = before.getWidth();
        int h = before.getHeight();
        // a tap on the sticker shows its edit bar
        float[] centre = onScreen(sticker, w / 2f, h / 2f);
        touch(sticker, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        touch(sticker, MotionEvent.ACTION_UP, centre[0], centre[1]);
        assertTrue(editor.findViewById(R.id.ll_sticker_edit_option).isShown());

        // the sticker was made half transparent first
        editor.findViewById(R.id.btn_sticker_transparent).performClick();
        ((android.widget.SeekBar) editor.findViewById(R.id.seekbar_sticker_opacity)).setProgress(128);
        // Opacity is set to 128 before erasing, so Done must keep it after the eraser applies.
        editor.findViewById(R.id.btn_transparent_sticker_done).performClick();

        editor.findViewById(R.id.btn_sticker_eraser).performClick();
        assertNotNull(editor.eraserView);
        assertTrue(editor.findViewById(R.id.ll_sticker_edit_eraser).isShown());
        ((android.widget.SeekBar) editor.findViewById(R.id.seekbar_size_cut)).setProgress(80);
        // The stroke runs from the sticker's left edge to its right edge at half height, both
        // mapped to screen coordinates.
        float[] from = onScreen(sticker, 0, h / 2f);
        float[] to = onScreen(sticker, w, h / 2f);
        touch(editor.eraserView, MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(editor.eraserView, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(editor.eraserView, MotionEvent.ACTION_UP, to[0], to[1]);
        // After one stroke, the centre is transparent in the eraser's source bitmap, undo is
        // enabled and redo is not.
        assertEquals(0, Color.alpha(editor.eraserView.getSourceBitmap().getPixel(w / 2, h / 2)));
        assertTrue(editor.findViewById(R.id.btn_eraser_undo).isEnabled());
        assertTrue(!editor.findViewById(R.id.btn_eraser_redo).isEnabled());

        editor.findViewById(R.id.btn_eraser_undo).performClick();
        // Undo must restore the exact original pixel and enable redo; redo then reapplies the
        // stroke before Done.
        assertEquals(before.getPixel(w / 2, h / 2), editor.eraserView.getSourceBitmap().getPixel(w / 2, h / 2));
        assertTrue(editor.findViewById(R.id.btn_eraser_redo).isEnabled());
        editor.findViewById(R.id.btn_eraser_redo).performClick();
        editor.findViewById(R.id.btn_eraser_sticker_done).performClick();
        assertEquals("the sticker keeps its transparency", 128, sticker.getBitmapAlpha());

        // Done releases eraserView, leaves the erased centre in the sticker's bitmap and shows the
        // sticker again.
        assertEquals(null, editor.eraserView);
        assertEquals(0, Color.alpha(sticker.getSavedStickerBitmap().getPixel(w / 2, h / 2)));
        assertEquals(android.view.View.VISIBLE, sticker.getVisibility());
    }

    @Test
    public void backClosesTheStickersTransparencyPanel() throws Exception {
        FrameEditorActivity editor = open();
        pickSticker(editor);
        StickerView2 sticker = (StickerView2) editor.stickerContainer.getChildAt(0);
        Bitmap bitmap = sticker.getSavedStickerBitmap();
        float[] centre = onScreen(sticker, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        touch(sticker, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        touch(sticker, MotionEvent.ACTION_UP, centre[0], centre[1]);
        editor.findViewById(R.id.btn_sticker_transparent).performClick();
        assertTrue(editor.findViewById(R.id.ll_sticker_edit_transparent).isShown());

        // Back closes only the transparency panel and returns to the sticker's option bar.
        editor.onBackPressed();
        assertTrue(!editor.findViewById(R.id.ll_sticker_edit_transparent).isShown());
        assertTrue(editor.findViewById(R.id.ll_sticker_edit_option).isShown());
    }

    @Test
    public void aStickerStaysOnItsPlaceOfThePhotoWhenThePhotoIsRefitted() throws Exception {
        FrameEditorActivity editor = open();
        pickSticker(editor);
        StickerView2 sticker = (StickerView2) editor.stickerContainer.getChildAt(0);
        int w = sticker.getSavedStickerBitmap().getWidth();
        int h = sticker.getSavedStickerBitmap().getHeight();
        // a tap records where the photo was when the sticker was let go
        float[] centre = onScreen(sticker, w / 2f, h / 2f);
        touch(sticker, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        touch(sticker, MotionEvent.ACTION_UP, centre[0], centre[1]);

        // the photo is refitted unchanged: the sticker stays
        editor.findViewById(R.id.button_pip_sticker).performClick();
        // Reopening the sticker page refits the unchanged photo; the sticker's centre must stay
        // within 1 pixel.
        float[] after = onScreen(sticker, w / 2f, h / 2f);
        assertEquals(centre[0], after[0], 1f);
        assertEquals(centre[1], after[1], 1f);

        // the photo moves: the sticker moves with it
        editor.imageMatrix2.postTranslate(30f, -20f);
        // After the photo matrix moves by (30, -20), the sticker must move by the same amount. The
        // second call at the same matrix must not add the offset again, so x stays at +30.
        editor.updateStickerMatrices(editor.getStickerMatrix());
        after = onScreen(sticker, w / 2f, h / 2f);
        assertEquals(centre[0] + 30f, after[0], 1f);
        assertEquals(centre[1] - 20f, after[1], 1f);
        editor.updateStickerMatrices(editor.getStickerMatrix());
        after = onScreen(sticker, w / 2f, h / 2f);
        assertEquals(centre[0] + 30f, after[0], 1f);
    }

    @Test
    public void aStickerTurnedWithThePhotoIsTurnedBackWhenThePhotoIsRefitted() throws Exception {
        FrameEditorActivity editor = open();
        pickSticker(editor);
        StickerView2 sticker = (StickerView2) editor.stickerContainer.getChildAt(0);
        float[] before = new float[9];
        sticker.getStickerData().getCanvasMatrix().getValues(before);

        editor.findViewById(R.id.button_straighten_rotate_left).performClick();
        float[] turned = new float[9];
        sticker.getStickerData().getCanvasMatrix().getValues(turned);
        // After a quarter turn, the former x scale shows up in the MSKEW_Y entry of the sticker's
        // canvas matrix.
        assertEquals(before[Matrix.MSCALE_X], turned[Matrix.MSKEW_Y], 0.001f);

        // a tool result refits the photo
        editor.editorView.setScaleMatrix(0);
        float[] after = new float[9];
        sticker.getStickerData().getCanvasMatrix().getValues(after);
        for (int i = 0; i < 9; i++) {
            assertEquals(before[i], after[i], 0.5f);
        }
    }

    @Test
    public void aPackDownloadedInTheShopIsInTheStickerPanel() throws Exception {
        FrameEditorActivity editor = open();
        editor.findViewById(R.id.button_pip_sticker).performClick();
        idle();
        editor.findViewById(R.id.btn_sticker_shop).performClick();
        ShadowActivity.IntentForResult shop = shadowOf(editor).getNextStartedActivityForResult();
        // The shop is started for result with code 2311, and the test then acts as the shop.
        assertEquals(2311, shop.requestCode);

        // the shop unpacked a pack of two cyan stickers into the app's storage
        File pack = DisplayUtils.getDirectory(editor, "/s/", "cyan pack");
        Bitmap cyan = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        cyan.eraseColor(Color.CYAN);
        for (String name : new String[]{"1.png", "2.png"}) {
            write(cyan, new File(pack, name), Bitmap.CompressFormat.PNG, 100);
        }
        shadowOf(editor).receiveResult(shop.intent, Activity.RESULT_OK,
                new Intent().putExtra("is_download_completed", true).putExtra("is_use_sticker", "cyan pack"));
        idle();

        // The page at the pager's current item is expected to be the new pack, and its first
        // sticker must be cyan at its centre (30, 30).
        StickerListFragment page = (StickerListFragment) editor.shopFragment.pagerAdapter.getItem(editor.shopFragment.viewPager.getCurrentItem());
        page.stickerList.measure(0, 0);
        page.stickerList.layout(0, 0, 1000, 1000);
        page.stickerList.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        StickerView2 sticker = (StickerView2) editor.stickerContainer.getChildAt(0);
        assertEquals(Color.CYAN, sticker.getSavedStickerBitmap().getPixel(30, 30));
    }

    @Test
    public void theEditBarWorksOnTheTappedStickerNotTheLastAdded() throws Exception {
        FrameEditorActivity editor = open();
        pickSticker(editor);
        pickSticker(editor);
        StickerView2 first = (StickerView2) editor.stickerContainer.getChildAt(0);
        StickerView2 second = (StickerView2) editor.stickerContainer.getChildAt(1);
        int w = first.getSavedStickerBitmap().getWidth();
        int h = first.getSavedStickerBitmap().getHeight();
        // Both stickers come from the same pick, so the first's size fits the second. The second's
        // centre colour is read before erasing and must be unchanged afterwards.
        int colour = second.getSavedStickerBitmap().getPixel(w / 2, h / 2);
        float[] centre = onScreen(first, w / 2f, h / 2f);
        touch(first, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        touch(first, MotionEvent.ACTION_UP, centre[0], centre[1]);

        editor.findViewById(R.id.btn_sticker_eraser).performClick();
        float[] from = onScreen(first, 0, h / 2f);
        float[] to = onScreen(first, w, h / 2f);
        touch(editor.eraserView, MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(editor.eraserView, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(editor.eraserView, MotionEvent.ACTION_UP, to[0], to[1]);
        editor.findViewById(R.id.btn_eraser_sticker_done).performClick();

        // Only the tapped first sticker is erased at its centre; the second, last-added sticker
        // keeps its colour.
        assertEquals(0, Color.alpha(first.getSavedStickerBitmap().getPixel(w / 2, h / 2)));
        assertEquals(colour, second.getSavedStickerBitmap().getPixel(w / 2, h / 2));
    }
}
