/*
 * Robolectric tests drive SlimBodyActivity end to end in two modes: hair colouring, when the
 * intent carries "HairColor", and body slimming, when it does not. Each test writes a bitmap to a
 * PNG in the app cache and starts the activity with its path and an "orientationImage" turn. It
 * then flushes the main looper so work posted during startup has run. Hair tests paint with
 * BrushViewTest.stroke at view coordinates built from fitScale, fitLeft and fitTop, and read back
 * drawView.getOriginalBitmap(). Slim tests drag cropView's corner and read slimBitmap. The save
 * test registers FakeMediaStore before the activity opens, so the save can insert into it.
 */
package hair.color.editor.different.presenter.viewholder.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.blur.BrushViewTest;
import hair.color.editor.different.frames.motion.configs.FakeMediaStore;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

@RunWith(RobolectricTestRunner.class)
public class SlimBodyActivityTest {

    private static String writePng(Bitmap photo) throws Exception {
        // Every call writes the same file name, so each call replaces the photo written by the
        // previous one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect and the pixels read
            // back match the bitmap exactly.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Started as BaseActivity2.startSlimBodyHairColor / startSlimBody start it. */
    private static SlimBodyActivity open(Bitmap photo, boolean hairColor) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlimBodyActivity.class);
        intent.putExtra("path", writePng(photo));
        intent.putExtra("orientationImage", 0);
        if (hairColor) {
            intent.putExtra("HairColor", true);
        }
        // setup() runs the activity through create, start and resume, and the idle that follows
        // drains anything it posted, so fields such as fitScale and drawView are ready when the
        // test reads them.
        SlimBodyActivity activity = Robolectric.buildActivity(SlimBodyActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Top half: three bands of hair, dark to light; bottom half the same, never painted. */
    private static Bitmap hairPhoto() {
        // The three bands run down the full height as columns, not across the top half: each is 80
        // px wide and 240 px tall.
        Bitmap photo = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        int[] greys = {30, 60, 90};
        for (int x = 0; x < 240; x++) {
            // x / 80 picks the band: columns 0–79 get 30, 80–159 get 60 and 160–239 get 90, so x =
            // 120 gives index 1 and grey 60.
            int g = greys[x / 80];
            for (int y = 0; y < 240; y++) photo.setPixel(x, y, Color.rgb(g, g, g));
        }
        return photo;
    }

    private static float luminance(int c) {
        // The weights sum to 1, so a grey pixel with all channels at g gives a luminance of g, and
        // the three bands give 30, 60 and 90.
        return 0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c);
    }

    private static void pickColour(SlimBodyActivity activity, int position) {
        RecyclerView colors = activity.findViewById(R.id.slim_rcv_hair_color);
        // The idle lets the RecyclerView lay out its rows first, because
        // findViewHolderForAdapterPosition returns null for a row that is not laid out and the
        // click would then throw.
        shadowOf(Looper.getMainLooper()).idle();
        colors.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void paintedHairTurnsRedKeepingItsShadesAndTheRestStays() throws Exception {
        Bitmap photo = hairPhoto();
        SlimBodyActivity activity = open(photo, true);
        SeekBar size = activity.findViewById(R.id.slim_seek_brush_size);
        // The brush size is set in view pixels: 60 photo pixels times fitScale, so a fitScale of 2
        // gives a progress of 120.
        size.setProgress(Math.round(60 * activity.fitScale));
        float s = activity.fitScale;
        // Photo coordinates map to view coordinates as value × fitScale plus the fit offset. The
        // stroke runs along photo row 40 from x = −20 to 260, overshooting both edges so that all
        // three bands are painted, while row 180 lies far below it.
        BrushViewTest.stroke(activity.drawView, -20 * s + activity.fitLeft, 40 * s + activity.fitTop,
                260 * s + activity.fitLeft, 40 * s + activity.fitTop);
        pickColour(activity, 5);
        // The checks below expect a clearly red result once both picks have been made.
        pickColour(activity, 3);

        Bitmap result = activity.drawView.getOriginalBitmap();
        int[] painted = {result.getPixel(40, 40), result.getPixel(120, 40), result.getPixel(200, 40)};
        for (int c : painted) {
            // In each band, red must exceed both green and blue by more than 40. The hex string of
            // the pixel is the failure message.
            assertTrue(Integer.toHexString(c), Color.red(c) > Color.green(c) + 40 && Color.red(c) > Color.blue(c) + 40);
        }
        // After colouring, the bands must keep their order of 30 < 60 < 90, so the shading of the
        // hair survives.
        assertTrue(luminance(painted[0]) < luminance(painted[1]));
        assertTrue(luminance(painted[1]) < luminance(painted[2]));
        // The columns 0, 7, …, 238 of row 180 are sampled, and each must be identical to the
        // input.
        for (int x = 0; x < 240; x += 7) {
            assertEquals(photo.getPixel(x, 180), result.getPixel(x, 180));
        }
    }

    @Test
    public void theEraserAndUndoTakeThePaintedColourOff() throws Exception {
        Bitmap photo = hairPhoto();
        SlimBodyActivity activity = open(photo, true);
        float s = activity.fitScale, left = activity.fitLeft, y = 40 * s + activity.fitTop;
        ((SeekBar) activity.findViewById(R.id.slim_seek_brush_size)).setProgress(Math.round(60 * s));
        // No colour is picked in this test, so any red seen later comes from the colour the screen
        // starts with.
        BrushViewTest.stroke(activity.drawView, -20 * s + left, y, 260 * s + left, y);

        activity.findViewById(R.id.slim_btn_eraser).performClick();
        // The eraser stroke ends at photo x = 100, so it covers the first band at x = 40 but not
        // the third band at x = 200.
        BrushViewTest.stroke(activity.drawView, -20 * s + left, y, 100 * s + left, y);
        Bitmap erased = activity.drawView.getOriginalBitmap();
        // Erasing must restore the exact original pixel, not just an approximation of it.
        assertEquals(photo.getPixel(40, 40), erased.getPixel(40, 40));
        assertTrue(Color.red(erased.getPixel(200, 40)) > Color.green(erased.getPixel(200, 40)) + 40);

        activity.findViewById(R.id.slim_btn_undo).performClick();
        // Undo takes back only the eraser stroke, so the paint returns at (40, 40). The original
        // green there is 30, so the red must now be above 70.
        assertTrue(Color.red(activity.drawView.getOriginalBitmap().getPixel(40, 40)) > Color.green(photo.getPixel(40, 40)) + 40);
    }

    @Test
    public void thePhotoIsTurnedByOrientationImageAndAnUnreadableOneClosesTheScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlimBodyActivity.class);
        intent.putExtra("path", writePng(Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888)));
        // A turn of 90 must swap the sides of the 120 × 60 photo, giving a 60 × 120
        // originalBitmap.
        intent.putExtra("orientationImage", 90);
        SlimBodyActivity turned = Robolectric.buildActivity(SlimBodyActivity.class, intent).setup().get();
        assertEquals(60, turned.originalBitmap.getWidth());
        assertEquals(120, turned.originalBitmap.getHeight());

        // The same intent is reused with only the path changed, pointing at a file that is never
        // written, so loading fails and the activity must finish itself.
        intent.putExtra("path", new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.png").getAbsolutePath());
        assertTrue(Robolectric.buildActivity(SlimBodyActivity.class, intent).setup().get().isFinishing());
    }

    /** White, with a black bar 20 px wide down the middle. */
    private static Bitmap bodyPhoto() {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        // Columns 90 to 109 are black on every row, which makes the bar exactly 20 px wide
        // everywhere.
        for (int x = 90; x < 110; x++) for (int y = 0; y < 200; y++) photo.setPixel(x, y, Color.BLACK);
        return photo;
    }

    private static int barWidth(Bitmap bitmap, int y) {
        int count = 0;
        // Counts the dark pixels (red below 128) across a row, which gives the bar's width on that
        // row.
        for (int x = 0; x < bitmap.getWidth(); x++) if (Color.red(bitmap.getPixel(x, y)) < 128) count++;
        return count;
    }

    @Test
    public void sliderNarrowsOnlyTheBoxedPart() throws Exception {
        SlimBodyActivity activity = open(bodyPhoto(), false);
        // The box starts over the whole photo; its bottom-right corner is dragged up to mid-height.
        float w = activity.cropView.getMeasuredWidth(), h = activity.cropView.getMeasuredHeight();
        long t = SystemClock.uptimeMillis();
        // The touch starts 1 px inside the bottom-right corner so that it lands on the box's
        // corner handle.
        activity.cropView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 1, h - 1, 0));
        activity.cropView.onTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, w - 1, h / 2, 0));
        activity.cropView.onTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_UP, w - 1, h / 2, 0));

        ((SeekBar) activity.findViewById(R.id.slim_seek_amount)).setProgress(50);

        // Row 50 lies inside the box, which now covers the top half, and at amount 50 its bar
        // halves from 20 to 10 px. Row 150 lies outside the box and must keep all 20 px.
        assertEquals(10, barWidth(activity.slimBitmap, 50));
        assertEquals(20, barWidth(activity.slimBitmap, 150));
    }

    @Test
    public void saveWritesThePhotoAndOpensSaveAndShareOnIt() throws Exception {
        // The provider has to be registered before the activity opens, so that the save can insert
        // into MediaStore.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        SlimBodyActivity activity = open(bodyPhoto(), false);
        ((SeekBar) activity.findViewById(R.id.slim_seek_amount)).setProgress(50);

        activity.findViewById(R.id.slim_btn_save).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("hair.color.editor.different.base.model.SaveAndShareActivity", next.getComponent().getClassName());
        // KEY_CHOOSE carries the saved image's content URI as a string, and the test reads that
        // URI back through the resolver.
        Uri saved = Uri.parse(next.getStringExtra("KEY_CHOOSE"));
        try (InputStream in = activity.getContentResolver().openInputStream(saved)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            assertNotNull(bitmap);
            // The saved image keeps the photo's full width of 200 px.
            assertEquals(200, bitmap.getWidth());
        }
    }
}
