/*
 * Robolectric tests that drive the collage screen end to end, from opening through editing to
 * saving. setUp saves three solid red, green and blue photos into a fake media store, and start
 * opens the screen with their ids. Tests then click buttons, dispatch touches and idle the main
 * looper, then read the saved picture back through the URI carried by the share intent and count
 * matching pixels. setUp must run before start because the intent carries the ids field. One test
 * changes the static IconRendererBase.lineColor and resets it before it ends.
 */
package hair.color.editor.different.scope.receivers.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import android.provider.MediaStore;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.blur.CollageStateSaver;
import app.blur.StickerListFragment;
import app.blur.StickerView2;
import app.blur.TextPanelFragment;
import app.sticker.AssetListShadow;
import texts.TextOverlayView;
import java.util.ArrayList;
import java.util.List;
import hair.color.editor.different.frames.motion.configs.FakeMediaStore;
import icons.IconRendererBase;
import imaging.ImageSaver;
import java.io.InputStream;
import java.util.function.IntPredicate;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import m5.AppInitializer;
import hair.color.editor.different.inter.nav.dynamic.EditorTestSupport;
import hair.color.editor.different.policy.check.ShopActivity;

/** The collage opens with the picked photos, changes layout, and saves. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AssetListShadow.class)
public class CollageArtActivityTest {

    /**
     * Media store ids of the red, green and blue photos in that order, so cell 0 is expected red
     * and cell 1 green.
     */
    private long[] ids;

    @Before
    public void setUp() {
        // With Runnable::run as the executor, each AsyncTask's background work runs inline on the
        // calling thread, so loading and saving finish inside the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the start screen measures the screen once for every later screen
        AppInitializer.init(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        EditorTestSupport.setUpPicasso();
        // Content URIs under the MediaStore authority resolve to FakeMediaStore, so the saves
        // below and the later reads of saved pictures go to it.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        ids = new long[colors.length];
        for (int i = 0; i < colors.length; i++) {
            // A 120 x 90 photo is 4:3, the ratio the screen mode test expects in its saved
            // picture.
            Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colors[i]);
            Uri uri = ImageSaver.saveImage(RuntimeEnvironment.getApplication(), photo, "p" + i + ".jpg", "/Camera", false);
            // The id is the last path segment of the URI that saveImage returns.
            ids[i] = ContentUris.parseId(uri);
        }
    }

    private CollageArtActivity open() {
        return start().get();
    }

    /**
     * setup() runs the screen through create, start and resume, and idling runs the work it
     * posted. Returning the controller lets a test recreate the screen.
     */
    private ActivityController<CollageArtActivity> start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageArtActivity.class);
        intent.putExtra("photo_id_list", ids);
        // One orientation per photo, all zero.
        intent.putExtra("photo_orientation_list", new int[ids.length]);
        ActivityController<CollageArtActivity> controller = Robolectric.buildActivity(CollageArtActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void opensWithACellPerPhotoAndAnotherLayoutMovesTheCells() {
        CollageArtActivity activity = open();
        CollageArtActivity.CollageView collage = activity.collageView2;
        assertNotNull(collage);
        // Three ids give three cells in the active layout group.
        assertEquals(3, collage.cellGroups.get(collage.activeIndex).cells.length);
        // the screen draws the photos with the handles of the shared edges
        Bitmap screen = Bitmap.createBitmap(activity.canvasWidth2, activity.canvasHeight2, Bitmap.Config.ARGB_8888);
        // The view is laid out by hand at the canvas size so that draw renders into a bitmap of
        // exactly that size.
        collage.layout(0, 0, activity.canvasWidth2, activity.canvasHeight2);
        collage.draw(new Canvas(screen));
        RectF first = collage.cellGroups.get(collage.activeIndex).cells[0].bounds;
        // Five pixels below the top edge of the first cell, at its centre x, lies inside the first
        // (red) photo rather than on an edge handle.
        int shown = screen.getPixel((int) first.centerX(), (int) first.top + 5);
        assertTrue(Color.red(shown) > 240 && Color.green(shown) < 20 && Color.blue(shown) < 20);
        // Copied so the comparison still holds if the layout change updates the same RectF in
        // place.
        RectF before = new RectF(collage.cellGroups.get(collage.activeIndex).cells[0].bounds);
        collage.setSelectedIndex(1);
        assertNotEquals(before, collage.cellGroups.get(collage.activeIndex).cells[0].bounds);
    }

    /** Saves through the save button; returns the intent that opens the share screen. */
    private static Intent save(CollageArtActivity activity) {
        activity.findViewById(R.id.button_save_collage_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each save returns the intent
        // started by that click.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** How many pixels of the saved picture match, every step-th pixel of every step-th row sampled. */
    private static int pixels(Uri uri, int step, IntPredicate match) throws Exception {
        // With step 2, about one pixel in four is counted.
        return EditorTestSupport.count(decode(uri), step, match);
    }

    private static Bitmap decode(Uri uri) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static int whitePixels(Uri uri) throws Exception {
        // All three channels above 230 counts near-white pixels, so a wider border shows as more
        // white ground.
        return pixels(uri, 2, c -> Color.red(c) > 230 && Color.green(c) > 230 && Color.blue(c) > 230);
    }

    @Test
    public void saveWritesTheImageAndOpensTheShareScreenWithItAndTheBorderWidthShowsInIt() throws Exception {
        CollageArtActivity activity = open();
        SeekBar border = activity.findViewById(R.id.seekbar_padding);
        border.setProgress(0);
        Intent share = save(activity);
        assertEquals("hair.color.editor.different.base.model.SaveAndShareActivity", share.getComponent().getClassName());
        // KEY_CHOOSE carries the saved picture's URI as a string.
        Uri thin = Uri.parse(share.getStringExtra("KEY_CHOOSE"));

        border.setProgress(80);
        Uri wide = Uri.parse(save(activity).getStringExtra("KEY_CHOOSE"));
        // The two saves get distinct URIs, so the thin picture stays readable for the comparison.
        assertNotEquals(thin, wide);
        // The wide border must add over 100 white pixels among the quarter sampled.
        assertTrue(whitePixels(wide) > whitePixels(thin) + 100);
    }

    /** Pixels of a yellow pen (opacity at most 200 of 255) over any of the photos or the white ground. */
    private static int yellowish(Uri uri) throws Exception {
        // At opacity 200, #FFEB3B over white gives about (255, 239, 101). Over the red photo it
        // gives (255, 184, 46), and over the blue photo (200, 184, 101). Each passes red and green
        // at least 150 and blue under 120.
        return pixels(uri, 1, c -> Color.red(c) >= 150 && Color.green(c) >= 150 && Color.blue(c) < 120);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same instant for each single event.
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPenStrokeIsSavedInItsColour() throws Exception {
        CollageArtActivity activity = open();
        activity.findViewById(R.id.button_mirror_pen).performClick();
        activity.findViewById(R.id.btn_pen_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView colours = activity.findViewById(R.id.list_color);
        // The colour list is measured and laid out at 1080 x 600 so that a view holder exists for
        // position 10. findViewHolderForAdapterPosition returns null for positions that were never
        // laid out.
        colours.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        colours.layout(0, 0, 1080, 600);
        // #FFEB3B
        colours.findViewHolderForAdapterPosition(10).itemView.performClick();

        View canvas = activity.canvasLayout;
        float cx = activity.collageView2.offsetX + activity.canvasWidth2 / 2f;
        float cy = activity.collageView2.offsetY + activity.canvasWidth2 / 2f;
        // The stroke starts 100 px left of the computed centre.
        touch(canvas, MotionEvent.ACTION_DOWN, cx - 100, cy);
        for (int i = 1; i <= 20; i++) {
            // Each move steps 10 px right and 2 px down; at i = 20 it reaches (cx + 100, cy + 40),
            // the point of the ACTION_UP.
            touch(canvas, MotionEvent.ACTION_MOVE, cx - 100 + i * 10, cy + i * 2);
        }
        touch(canvas, MotionEvent.ACTION_UP, cx + 100, cy + 40);

        Uri saved = Uri.parse(save(activity).getStringExtra("KEY_CHOOSE"));
        // Every pixel is sampled here, so over 1000 yellow pixels means the stroke made it into
        // the saved picture.
        assertTrue(yellowish(saved) > 1000);
    }

    private static List<TextOverlayView> texts(CollageArtActivity activity) {
        List<TextOverlayView> texts = new ArrayList<>();
        for (int i = 0; i < activity.stickerContainer.getChildCount(); i++) {
            // Only text overlays are collected; other children of the container, such as stickers,
            // are skipped.
            if (activity.stickerContainer.getChildAt(i) instanceof TextOverlayView) {
                texts.add((TextOverlayView) activity.stickerContainer.getChildAt(i));
            }
        }
        return texts;
    }

    /** Adds the text "Hello collage" from the text button's panel. */
    private static void addText(CollageArtActivity activity) {
        activity.findViewById(R.id.button_mirror_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The text panel is looked up by the same tag the state saver uses.
        TextPanelFragment panel = (TextPanelFragment) activity.getSupportFragmentManager().findFragmentByTag(CollageStateSaver.PANEL_TAG);
        panel.editText.setText("Hello collage");
        // The OK button commits the typed text as an overlay.
        panel.getView().findViewById(R.id.text_lib_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTextIsKeptWhenTheScreenIsRecreated() {
        // start is used instead of open so the controller stays available for recreate.
        ActivityController<CollageArtActivity> controller = start();
        CollageArtActivity activity = controller.get();
        addText(activity);
        assertEquals(1, texts(activity).size());

        // After recreate, controller.get() returns a new screen instance, so the old activity
        // reference is not read again.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        List<TextOverlayView> kept = texts(controller.get());
        assertEquals(1, kept.size());
        assertEquals("Hello collage", kept.get(0).getTextData().message);
    }

    /**
     * Unlike the other touch, this one takes explicit times and does not idle, so the two taps of
     * a double tap keep a set spacing.
     */
    private static void touch(View view, int action, float x, float y, long downTime, long eventTime) {
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aTextUnderEditWhenTheScreenIsRecreatedIsChangedNotAddedAgain() {
        ActivityController<CollageArtActivity> controller = start();
        CollageArtActivity activity = controller.get();
        addText(activity);

        // a double tap opens the panel on the text again
        TextOverlayView text = texts(activity).get(0);
        // The text's bounds are mapped through its canvas matrix into view coordinates, so the
        // taps land on the text.
        RectF bounds = TextOverlayView.textBounds(text.getTextData());
        text.getTextData().getCanvasMatrix().mapRect(bounds);
        long t = SystemClock.uptimeMillis();
        // Two 30 ms taps start 100 ms apart, inside the usual 300 ms double-tap timeout.
        touch(text, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), t, t);
        touch(text, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), t, t + 30);
        touch(text, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), t + 100, t + 100);
        touch(text, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), t + 100, t + 130);
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        TextPanelFragment panel = (TextPanelFragment) activity.getSupportFragmentManager().findFragmentByTag(CollageStateSaver.PANEL_TAG);
        // The recreated panel shows the text under edit, which proves the edit state survived
        // recreation.
        assertEquals("Hello collage", panel.editText.getText().toString());
        panel.editText.setText("Bye collage");
        panel.getView().findViewById(R.id.text_lib_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<TextOverlayView> kept = texts(activity);
        // A single overlay holding the new message means the commit replaced the text rather than
        // adding a second one.
        assertEquals(1, kept.size());
        assertEquals("Bye collage", kept.get(0).getTextData().message);
    }

    @Test
    public void theScreenModeButtonSavesTheCollageInTheFirstPhotosShape() throws Exception {
        CollageArtActivity activity = open();
        activity.findViewById(R.id.button_collage_screen_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap saved = decode(Uri.parse(save(activity).getStringExtra("KEY_CHOOSE")));
        // the photos are 120 x 90
        assertEquals(4 / 3F, saved.getWidth() / (float) saved.getHeight(), 0.01F);
    }

    private static int pixelsNear(Uri uri, int color) throws Exception {
        // Each channel must be within 29 of the target colour.
        return pixels(uri, 1, c -> Math.abs(Color.red(c) - Color.red(color)) < 30 && Math.abs(Color.green(c) - Color.green(color)) < 30
                && Math.abs(Color.blue(c) - Color.blue(color)) < 30);
    }

    @Test
    public void aStickerPickedInThePanelIsInTheSavedImage() throws Exception {
        CollageArtActivity activity = open();
        activity.findViewById(R.id.button_mirror_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the second sticker of the first bundled pack (hearts)
        StickerListFragment page = (StickerListFragment) activity.adapterHelper.pagerAdapter.getItem(0);
        // measure(0, 0) passes UNSPECIFIED specs; the explicit 1000 x 1000 layout makes the holder
        // at position 1 exist.
        page.stickerList.measure(0, 0);
        page.stickerList.layout(0, 0, 1000, 1000);
        page.stickerList.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        StickerView2 sticker = (StickerView2) activity.stickerContainer.getChildAt(0);
        // The pixel at (64, 64) of the sticker bitmap is the reference colour searched for in the
        // saved picture.
        int colour = sticker.getSavedStickerBitmap().getPixel(64, 64);

        Uri saved = Uri.parse(save(activity).getStringExtra("KEY_CHOOSE"));
        // Over 5000 near-matching pixels at full sampling shows the sticker was drawn into the
        // saved picture.
        assertTrue(pixelsNear(saved, colour) > 5000);
    }

    @Test
    public void theStickerPanelsShopButtonOpensTheStickerShop() {
        CollageArtActivity activity = open();
        activity.findViewById(R.id.button_mirror_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View shop = activity.findViewById(R.id.btn_sticker_shop);
        // isShown is true only if the button and every ancestor are visible and attached.
        assertTrue(shop.isShown());

        shop.performClick();

        // The shop is started for a result, so it is read from the for-result queue.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShopActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2311, started.requestCode);
        // A default of 0 makes a missing "request" extra fail the check.
        assertEquals(2311, started.intent.getIntExtra("request", 0));
    }

    @Test
    public void aTappedCellIsFlippedFromItsContextMenu() {
        CollageArtActivity activity = open();
        CollageArtActivity.CollageView collage = activity.collageView2;
        RectF cell = new RectF(collage.cellGroups.get(collage.activeIndex).cells[1].bounds);
        // A tap on cell 1 makes it the preview cell and shows the context menu.
        touch(collage, MotionEvent.ACTION_DOWN, cell.centerX(), cell.centerY());
        touch(collage, MotionEvent.ACTION_UP, cell.centerX(), cell.centerY());
        assertEquals(1, collage.previewIndex);
        assertEquals(View.VISIBLE, activity.contextMenu.getVisibility());

        float[] before = new float[9];
        // Value 0 of a Matrix is its x scale, which a horizontal flip negates.
        collage.cellGroups.get(collage.activeIndex).cells[1].matrix.getValues(before);
        activity.findViewById(R.id.button_collage_context_flip_horizontal).performClick();
        float[] after = new float[9];
        collage.cellGroups.get(collage.activeIndex).cells[1].matrix.getValues(after);
        assertEquals(-before[0], after[0], 0.0001F);
    }

    @Test
    public void swapThenATapOnTheSecondCellSavesTheTwoPhotosInEachOthersCells() throws Exception {
        CollageArtActivity activity = open();
        CollageArtActivity.CollageView collage = activity.collageView2;
        // Both cell rectangles are copied before the swap, in case the swap changes the bounds
        // objects.
        RectF first = new RectF(collage.cellGroups.get(collage.activeIndex).cells[0].bounds);
        RectF second = new RectF(collage.cellGroups.get(collage.activeIndex).cells[1].bounds);
        touch(collage, MotionEvent.ACTION_DOWN, first.centerX(), first.centerY());
        touch(collage, MotionEvent.ACTION_UP, first.centerX(), first.centerY());
        // The first tap selects cell 0 and swap is armed; the tap on cell 1 then picks the
        // partner.
        activity.findViewById(R.id.button_collage_context_swap).performClick();
        touch(collage, MotionEvent.ACTION_DOWN, second.centerX(), second.centerY());
        touch(collage, MotionEvent.ACTION_UP, second.centerX(), second.centerY());
        Bitmap saved = decode(Uri.parse(save(activity).getStringExtra("KEY_CHOOSE")));
        // the saved picture is the square collage at a larger scale
        float scale = saved.getWidth() / (float) activity.canvasWidth2;
        // The collage offsets are subtracted to turn view coordinates into canvas coordinates
        // before scaling.
        int atFirst = saved.getPixel((int) ((first.centerX() - collage.offsetX) * scale), (int) ((first.centerY() - collage.offsetY) * scale));
        int atSecond = saved.getPixel((int) ((second.centerX() - collage.offsetX) * scale), (int) ((second.centerY() - collage.offsetY) * scale));
        // After the swap, the first cell shows the green photo and the second the red one.
        assertTrue(Color.green(atFirst) > 200 && Color.red(atFirst) < 60);
        assertTrue(Color.red(atSecond) > 200 && Color.green(atSecond) < 60);
    }

    @Test
    public void aLineColourAndTheWidthBarSaveLinesOfThatColourWiderAtAHigherWidth() throws Exception {
        CollageArtActivity activity = open();
        activity.findViewById(R.id.button_collage_border).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View strip = activity.findViewById(R.id.line_color_picker);
        // the sixth colour of the strip, #9C27B0
        touch(strip, MotionEvent.ACTION_DOWN, strip.getWidth() * 5.5F / 21, strip.getHeight() / 2F);
        SeekBar width = activity.findViewById(R.id.seekbar_collage_border);
        // Saves at widths 8 and then 20 are compared.
        width.setProgress(8);
        int thin = pixelsNear(Uri.parse(save(activity).getStringExtra("KEY_CHOOSE")), 0xFF9C27B0);
        width.setProgress(20);
        int wide = pixelsNear(Uri.parse(save(activity).getStringExtra("KEY_CHOOSE")), 0xFF9C27B0);
        assertTrue(thin > 10000);
        // Lines at width 20 must give more than twice as many purple pixels as at width 8.
        assertTrue(wide > thin * 2);
        // the line colour is shared by every collage drawn later
        IconRendererBase.lineColor = 0;
    }
}
