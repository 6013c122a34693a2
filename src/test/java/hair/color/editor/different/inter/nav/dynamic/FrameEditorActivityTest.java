/*
 * Runs the frame editor end to end from the home screen's camera intent. Each test builds that
 * intent, may change its extras (orientation, size bound, Uri, shop mode, unreadable bytes), opens
 * the editor, and inspects originalBitmap or what editorView draws. Frame packs come from the
 * lists served under the AssetListShadow configuration. draw renders a view into a bitmap that
 * count then samples for colours near a target.
 */
package hair.color.editor.different.inter.nav.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.clickSave;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.idle;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.layOut;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.open;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.readSaved;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.redBluePhoto;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.setUpPicasso;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.waitUntil;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.write;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.sticker.AssetListShadow;
import b5.OverlayConfig;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;
import hair.color.editor.different.base.model.SaveAndShareActivity;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/** The camera photo opens in the frame editor, a frame from the list is applied, Save exports and shares. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AssetListShadow.class)
public class FrameEditorActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The home screen's camera result (request 509) with a photo of that size: the intent it starts the editor with. */
    private Intent cameraIntent(int width, int height) throws Exception {
        Intent intent = EditorTestSupport.cameraIntent(redBluePhoto(width, height));
        // Fails early if the home screen routed the camera result anywhere but the frame editor.
        assertEquals(FrameEditorActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Bitmap draw(View view) {
        // The view must already be laid out, because a width or height of 0 makes createBitmap
        // throw.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen;
    }

    private static boolean near(int p, int color) {
        // Requiring alpha 255 keeps half-transparent pixels out of the count.
        return EditorTestSupport.near(p, color, 40) && Color.alpha(p) == 255;
    }

    private static int count(Bitmap bitmap, int color) {
        return EditorTestSupport.count(bitmap, 2, p -> near(p, color));
    }

    private static void clickItem(RecyclerView list, int position) {
        layOut(list);
        // The list is laid out first, because an unlaid list has no view holder and the lookup
        // would give null. The click goes to the item's imvCover, not to the item view.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imvCover).performClick();
        idle();
    }

    @Before
    public void setUp() {
        setUpPicasso();
    }

    @Test
    public void cameraPhotoGetsAFrameAndSaveOpensTheShareScreen() throws Exception {
        FrameEditorActivity editor = open(cameraIntent(800, 600));

        // the photo is shown
        assertEquals(800, editor.originalBitmap.getWidth());
        Bitmap shown = draw(editor.editorView);
        assertTrue("red half shown", count(shown, Color.RED) > 100);
        assertTrue("blue half shown", count(shown, Color.BLUE) > 100);

        // the frame list lists the packs; a pack opens its frames, a frame is applied over the photo
        RecyclerView frames = editor.findViewById(R.id.recyclerView_pattern);
        // There are two items at the top level. After the first pack opens, the list still has two
        // items, now that pack's frames, and position 1 of those is the one applied.
        assertEquals(2, frames.getAdapter().getItemCount());
        clickItem(frames, 0);
        assertEquals(2, frames.getAdapter().getItemCount());
        clickItem(frames, 1);
        assertNotNull(editor.firstBitmap);
        Bitmap framed = draw(editor.editorView);
        assertTrue("green frame border drawn", count(framed, Color.rgb(40, 200, 40)) > 100);
        assertTrue("photo still inside the frame", count(framed, Color.RED) + count(framed, Color.BLUE) > 100);

        // Save exports the picture and opens the share screen with it
        Intent share = clickSave(editor, 50);
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = readSaved(context, share);
        assertNotNull(saved);
        // The saved file is a decoded JPEG, so the tolerance of 40 also absorbs compression shifts
        // in the frame and photo colours.
        assertTrue("saved picture has the frame", count(saved, Color.rgb(40, 200, 40)) > 100);
        assertTrue("saved picture has the photo", count(saved, Color.RED) + count(saved, Color.BLUE) > 100);
    }

    @Test
    public void thePhotoIsTurnedByItsOrientation() throws Exception {
        Intent intent = cameraIntent(800, 600);
        // With 90, the 800x600 photo comes out 600x800; below, y 100 lies in the top 400 rows and
        // y 700 in the bottom ones.
        intent.putExtra("orientationImage", 90);
        Bitmap photo = open(intent).originalBitmap;

        assertEquals(600, photo.getWidth());
        assertEquals(800, photo.getHeight());
        // turned clockwise: the red left half is now on top
        assertTrue(near(photo.getPixel(300, 100), Color.RED));
        assertTrue(near(photo.getPixel(300, 700), Color.BLUE));
    }

    @Test
    public void thePhotoIsBoundedByTheLauncherMaxSize() throws Exception {
        Intent intent = cameraIntent(2000, 1000);
        // The longer side is brought down to MAX_SIZE with the ratio kept: 2000x1000 scaled by
        // 600/2000 = 0.3 gives 600x300.
        intent.putExtra("MAX_SIZE", 600);
        Bitmap photo = open(intent).originalBitmap;

        assertEquals(600, photo.getWidth());
        assertEquals(300, photo.getHeight());
    }

    @Test
    public void aPackIsOpenedByItsListPositionAndBackListsThePacksAgain() throws Exception {
        FrameEditorActivity editor = open(cameraIntent(800, 600));
        RecyclerView frames = editor.findViewById(R.id.recyclerView_pattern);

        clickItem(frames, 1);
        // The second pack holds one frame, so position 0 is its only frame, drawn in rgb(40, 40,
        // 220).
        assertEquals(1, frames.getAdapter().getItemCount());
        clickItem(frames, 0);
        assertTrue("blue frame of the second pack", count(draw(editor.editorView), Color.rgb(40, 40, 220)) > 100);

        // back_frame1 takes the list from a pack's frames back to the two packs.
        editor.findViewById(R.id.back_frame1).performClick();
        idle();
        assertEquals(2, frames.getAdapter().getItemCount());
    }

    @Test
    public void aChosenOverlayIsDrawnOverThePhoto() throws Exception {
        List<StickerGridItem> overlays = new ArrayList<>();
        overlays.add(new StickerGridItem(R.drawable.cnoverlay_1));
        // The overlay list is static state shared with the app, so it is set before the editor
        // opens and reset to null in finally, even when an assertion fails.
        OverlayConfig.overlayItems = overlays;
        try {
            FrameEditorActivity editor = open(cameraIntent(800, 600));
            int before = count(draw(editor.editorView), Color.RED);

            RecyclerView list = editor.findViewById(R.id.rcv_overlay_list);
            layOut(list);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            // The test takes workBitmap turning non-null as the end of the overlay work, waiting
            // up to 100 turns, about two seconds.
            waitUntil(100, () -> editor.workBitmap != null);
            // The blend must change the red half enough that fewer than three quarters of its
            // samples stay near red: with 60000 before, fewer than 45000 may remain.
            assertTrue("the red half is blended with the overlay", count(draw(editor.editorView), Color.RED) < before * 3 / 4);
        } finally {
            OverlayConfig.overlayItems = null;
        }
    }

    @Test
    public void aPickedBackgroundReplacesThePhoto() throws Exception {
        FrameEditorActivity editor = open(cameraIntent(800, 600));
        editor.findViewById(R.id.btnAddBackground).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        // The background button starts a picker for a result with request code 216, the same code
        // the result below is delivered under.
        assertEquals(216, picker.requestCode);

        Bitmap green = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        File file = new File(context.getCacheDir(), "background.jpg");
        write(green, file, Bitmap.CompressFormat.JPEG, 95);
        // The picked file is handed back as a file Uri in the result's data.
        editor.onActivityResult(216, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();

        Bitmap shown = draw(editor.editorView);
        assertTrue(count(shown, Color.GREEN) > 100);
        // Not a single red sample remains, so the green picture replaced the photo instead of
        // being drawn beside it.
        assertEquals(0, count(shown, Color.RED));
    }

    @Test
    public void aPhotoThatCannotBeDecodedClosesTheEditor() throws Exception {
        Intent intent = cameraIntent(800, 600);
        // The JPEG at selectedImagePath is overwritten with text, so decoding fails when the
        // editor opens.
        try (FileOutputStream out = new FileOutputStream(intent.getStringExtra("selectedImagePath"))) {
            out.write("not a picture".getBytes());
        }
        FrameEditorActivity editor = open(intent);

        assertTrue(editor.isFinishing());
    }

    @Test
    public void aPickedPhotoOpensByItsUri() throws Exception {
        Intent intent = cameraIntent(800, 600);
        // a gallery pick hands the picker's Uri, not a file path
        intent.putExtra("selectedImagePath", Uri.fromFile(new File(intent.getStringExtra("selectedImagePath"))).toString());
        intent.putExtra("fromFile", false);
        FrameEditorActivity editor = open(intent);

        assertEquals(800, editor.originalBitmap.getWidth());
        assertTrue(count(draw(editor.editorView), Color.BLUE) > 100);
    }

    @Test
    public void aFrameFromTheShopIsChosenInTheFramePickerAndAppliedToThePhoto() throws Exception {
        Intent intent = cameraIntent(800, 600);
        // shop with typeItem frame opens the editor on a frame picker fragment tagged
        // frameImageFragment; its list shows two entries, and the first is opened before its
        // second entry is chosen.
        intent.putExtra("shop", true);
        intent.putExtra("typeItem", "frame");
        FrameEditorActivity editor = open(intent);
        View picker = editor.getSupportFragmentManager().findFragmentByTag("frameImageFragment").getView();
        RecyclerView frames = picker.findViewById(R.id.rcv_frame_overlay_list);
        assertEquals(2, frames.getAdapter().getItemCount());

        clickItem(frames, 0);
        clickItem(frames, 1);
        // Done is pressed only once it shows; the 200 ms sleep and the idle give the picker's
        // remaining work time to settle first.
        waitUntil(50, () -> picker.findViewById(R.id.buttonDone).isShown());
        Thread.sleep(200);
        idle();
        picker.findViewById(R.id.buttonDone).performClick();
        idle();

        assertTrue("green frame in the photo", count(draw(editor.editorView), Color.rgb(40, 200, 40)) > 100);
    }
}
