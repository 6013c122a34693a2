/*
 * Drives CutActivity through its cut-out flow: a lasso traced on a generated photo, erasing and
 * restoring with undo and redo, edge smoothing, panning in zoom mode, and the save paths picked by
 * the "from" extra. The helpers write the photo, start the activity, replay strokes given in
 * bitmap coordinates, and pump the main looper while saving runs. The static
 * CutActivity.drawMatrix maps bitmap points to the screen and is shared by every test and helper,
 * so tearDown resets it.
 */
package hair.color.editor.different.frames.motion.configs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hair.color.editor.different.base.model.SaveAndShareActivity;
import hair.color.editor.different.inter.nav.dynamic.FrameEditorActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CutActivityTest {

    /** A 200x100 photo: red left half, blue right half, a green bar across the middle. */
    static String writePhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 100, 100, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(100, 0, 200, 100, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, 45, 200, 55, paint);
        // Every call overwrites the same photo.png in the cache, so a second call yields an
        // identical picture at the same path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    static CutActivity start(int from) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutActivity.class);
        intent.putExtra("path", writePhoto());
        intent.putExtra("orientationImage", 0);
        intent.putExtra("from", from);
        CutActivity activity = Robolectric.buildActivity(CutActivity.class, intent).setup().get();
        // Idling the main looper lets work posted during setup finish before the test reads
        // loadedBitmap or the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A touch gesture through the given bitmap points, mapped to the screen by drawMatrix. */
    public static void stroke(View view, float... bitmapPoints) {
        // Cloned because mapPoints overwrites the array in place, and the caller's bitmap
        // coordinates must stay unchanged.
        float[] points = bitmapPoints.clone();
        CutActivity.drawMatrix.mapPoints(points);
        long time = SystemClock.uptimeMillis();
        // The first point is the press, the last the release, and every point between is a move,
        // each 10 ms after the one before. A single point gives only a press, so callers pass at
        // least two.
        int last = points.length / 2 - 1;
        for (int i = 0; i <= last; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(time, time + i * 10, action, points[2 * i], points[2 * i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Touch handling can post updates to the main looper, so the looper is drained before the
        // caller reads any pixels.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The triangle (80,10) (240,10) (80,150) on the loaded (screen-wide) bitmap. */
    static void drawLasso(CutActivity activity) {
        // Traced through (160, 10), (160, 80) and (80, 80) and back to the first point, so the
        // path closes on itself.
        stroke(activity.cutView, 80, 10, 160, 10, 240, 10, 160, 80, 80, 150, 80, 80, 80, 10);
    }

    static void saveAndWait(CutActivity activity) throws Exception {
        activity.saveButton.performClick();
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 seconds for the activity to finish, idling the looper so work the save
        // posts back to the main thread can run.
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() {
        // drawMatrix is static and changed by lassos and pans, so leaving it set would shift the
        // strokes of the next test.
        CutActivity.drawMatrix.reset();
    }

    @Test
    public void theLassoCutsOutThePhotoAndTheSavedCutOutGoesBackToTheEditor() throws Exception {
        CutActivity activity = start(-2);
        Bitmap photo = activity.loadedBitmap;
        // The 200-pixel-wide photo is loaded 320 wide, so every coordinate below refers to the
        // loaded bitmap, not the file.
        assertEquals(320, photo.getWidth());
        drawLasso(activity);

        Bitmap cut = activity.currentBitmap;
        assertNotNull(activity.eraserView1);
        // (100, 30) and (90, 80) lie inside the triangle, whose slanted side sits at x = 160 when
        // y = 80. At y = 130 that side is near x = 103, so (220, 130) is outside, as are (20, 20),
        // left of x = 80, and (300, 80).
        assertEquals(photo.getPixel(100, 30), cut.getPixel(100, 30));
        assertEquals(photo.getPixel(90, 80), cut.getPixel(90, 80));
        assertEquals(0, Color.alpha(cut.getPixel(220, 130)));
        assertEquals(0, Color.alpha(cut.getPixel(20, 20)));
        assertEquals(0, Color.alpha(cut.getPixel(300, 80)));

        saveAndWait(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // On the -2 path the cut-out is left in the private file tmp191119.
        Bitmap saved = BitmapFactory.decodeFile(activity.getFileStreamPath("tmp191119").getAbsolutePath());
        assertNotNull(saved);
        // The file holds the bounds of the lasso: 160 x 140 from (80, 10).
        assertEquals(160, saved.getWidth(), 1);
        assertEquals(140, saved.getHeight(), 1);
        // Saved pixel (10, 10) is photo pixel (90, 20) after the (80, 10) offset, and saved (150,
        // 130) is photo (230, 140), outside the slanted side, so it is clear.
        assertEquals(photo.getPixel(90, 20), saved.getPixel(10, 10));
        assertEquals(0, Color.alpha(saved.getPixel(150, 130)));
    }

    @Test
    public void erasingClearsTheCutOutUndoBringsItBackAndRestoreStaysInsideTheLasso() {
        CutActivity activity = startQuietly(-2);
        Bitmap photo = activity.loadedBitmap;
        drawLasso(activity);
        // Width 10 with radius 100 are the settings under which the test expects the pixel on the
        // stroke line to be fully clear.
        activity.eraserView1.setStrokeWidth(10);
        activity.eraserView1.setBlurRadius(100);

        stroke(activity.eraserView1, 90, 30, 150, 30);
        assertEquals(0, Color.alpha(activity.currentBitmap.getPixel(120, 30)));
        assertTrue(activity.settingsFragment.undoButton.isEnabled());

        // Undo brings back the photo pixel; with only one step recorded, undo disables itself and
        // redo becomes enabled.
        activity.settingsFragment.undoButton.performClick();
        assertEquals(photo.getPixel(120, 30), activity.currentBitmap.getPixel(120, 30));
        assertFalse(activity.settingsFragment.undoButton.isEnabled());
        assertTrue(activity.settingsFragment.redoButton.isEnabled());
        activity.settingsFragment.redoButton.performClick();
        assertEquals(0, Color.alpha(activity.currentBitmap.getPixel(120, 30)));

        // redrawButton switches the brush to restoring. The stroke from x = 100 to 300 brings back
        // (120, 30), but (280, 30) stays clear because at y = 30 the lasso's slanted side is near
        // x = 217.
        activity.settingsFragment.redrawButton.performClick();
        stroke(activity.eraserView1, 100, 30, 300, 30);
        assertEquals(photo.getPixel(120, 30), activity.currentBitmap.getPixel(120, 30));
        assertEquals(0, Color.alpha(activity.currentBitmap.getPixel(280, 30)));
    }

    @Test
    public void theSmoothTabFeathersTheEdgeOfTheCutOut() {
        CutActivity activity = startQuietly(-2);
        drawLasso(activity);
        // Selecting tab 1 opens smoothing, and the lasso path must still be held by cutView.
        activity.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.cutView.getPath() != null);
        // (82, 80) is two pixels inside the left side at x = 80. It is fully opaque before
        // smoothing and partly transparent after blur level 60, while (110, 60), far from every
        // side, stays opaque.
        int hardEdge = Color.alpha(activity.currentBitmap.getPixel(82, 80));

        activity.cutView.setBlurLevel(60);
        int soft = Color.alpha(activity.currentBitmap.getPixel(82, 80));
        assertEquals(255, hardEdge);
        assertTrue(soft > 0 && soft < 255);
        assertEquals(255, Color.alpha(activity.currentBitmap.getPixel(110, 60)));
    }

    @Test
    public void aCutOutForSharingIsSavedInTheAppsStorage() throws Exception {
        CutActivity activity = start(0);
        drawLasso(activity);
        saveAndWait(activity);
        // With from 0, the saved file path goes to SaveAndShareActivity in the KEY_CHOOSE extra.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        File file = new File(share.getStringExtra("KEY_CHOOSE"));
        assertTrue(file.isFile());
        assertNotNull(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    @Test
    public void aCutOutForANewBackgroundOpensTheEditorWithTheCutOutInPrivateFiles() throws Exception {
        CutActivity activity = start(-3);
        drawLasso(activity);
        saveAndWait(activity);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        // From -3 the editor gets the same number in fromFrame, while the cut-out itself lands in
        // the private file tmp191119.
        assertEquals(-3, editor.getIntExtra("fromFrame", 0));
        assertEquals("", editor.getStringExtra("selectedImagePath"));
        assertNotNull(BitmapFactory.decodeFile(activity.getFileStreamPath("tmp191119").getAbsolutePath()));
    }

    @Test
    public void aPickedBackgroundIsCopiedAndHandedToTheEditorWithTheSavedCutOut() throws Exception {
        CutActivity activity = start(-4);
        drawLasso(activity);
        activity.saveButton.performClick();
        long end = System.currentTimeMillis() + 10000;
        // On this path the activity stays open until a background is picked, so the loop waits for
        // the chooser request instead of for finishing.
        while (shadowOf(activity).peekNextStartedActivityForResult() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(999, chooser.requestCode);
        assertFalse(activity.isFinishing());

        // The pick is answered with a freshly written photo file, which the activity copies before
        // finishing.
        Intent picked = new Intent().setData(android.net.Uri.fromFile(new File(writePhoto())));
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor now gets fromFrame -2, an existing file as selectedImagePath and a decodable
        // background file.
        assertEquals(-2, editor.getIntExtra("fromFrame", 0));
        assertTrue(new File(editor.getStringExtra("selectedImagePath")).isFile());
        assertNotNull(BitmapFactory.decodeFile(editor.getStringExtra("background")));
    }

    @Test
    public void backAfterALassoStartsOverAndOnlyThenCloses() {
        CutActivity activity = startQuietly(-2);
        drawLasso(activity);
        assertEquals(View.VISIBLE, activity.tabLayout.getVisibility());

        // The first back only discards the lasso: the tabs hide and cutView returns as the first
        // child. Only the second back closes the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.tabLayout.getVisibility());
        assertEquals(activity.cutView, activity.contentLayout.getChildAt(0));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCutOutHandedInForErasingIsReturnedCroppedToItsOutline() throws Exception {
        Bitmap handed = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        handed.eraseColor(Color.MAGENTA);
        // Mode 0 is Context.MODE_PRIVATE, so the handed cut-out sits in the same private file the
        // activity saves to.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("tmp191119", 0)) {
            handed.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        java.util.ArrayList<android.graphics.Point> points = new java.util.ArrayList<>();
        points.add(new android.graphics.Point(210, 110));
        points.add(new android.graphics.Point(290, 110));
        points.add(new android.graphics.Point(290, 170));
        points.add(new android.graphics.Point(210, 170));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutActivity.class);
        intent.putExtra("from", 999);
        // Each point minus (200, 100) places the outline in handed-bitmap coordinates; for
        // example, (290, 170) becomes (90, 70).
        intent.putExtra("boundLeft", 200);
        intent.putExtra("boundTop", 100);
        intent.putParcelableArrayListExtra("points", points);
        CutActivity activity = Robolectric.buildActivity(CutActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.eraserView1.setStrokeWidth(6);
        activity.eraserView1.setBlurRadius(100);
        // The width-6 stroke at y = 30 runs across the outline's interior.
        stroke(activity.eraserView1, 10, 30, 80, 30);

        saveAndWait(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("bitmap"));
        Bitmap saved = BitmapFactory.decodeFile(activity.getFileStreamPath("tmp191119").getAbsolutePath());
        // The outline (10, 10) - (90, 70) of the handed bitmap, with the stroke erased at y = 30.
        assertEquals(80, saved.getWidth(), 1);
        assertEquals(60, saved.getHeight(), 1);
        // Saved (40, 40) is handed (50, 50), untouched magenta, and saved (40, 20) is handed (50,
        // 30), on the erased stroke.
        assertEquals(Color.MAGENTA, saved.getPixel(40, 40));
        assertEquals(0, Color.alpha(saved.getPixel(40, 20)));
    }

    @Test
    public void zoomModePansTheCutOutAndTheEraserFollowsThePan() {
        CutActivity activity = startQuietly(-2);
        Bitmap photo = activity.loadedBitmap;
        drawLasso(activity);
        activity.settingsFragment.zoomButton.performClick();
        View pan = activity.contentLayout.getChildAt(0);
        // The zoom button swaps a crop.CropView in as the first child, and dragging it moves the
        // image by rewriting drawMatrix.
        assertTrue(pan instanceof crop.CropView);
        float[] before = {100, 30};
        CutActivity.drawMatrix.mapPoints(before);
        stroke(pan, 100, 30, 90, 25, 80, 20);
        float[] after = {100, 30};
        CutActivity.drawMatrix.mapPoints(after);
        // The stroke's points were mapped once before the drag, so an up-and-left drag must move
        // the mapped bitmap point up and left on screen.
        assertTrue(after[0] < before[0] && after[1] < before[1]);

        activity.settingsFragment.eraserButton.performClick();
        assertEquals(activity.eraserView1, activity.contentLayout.getChildAt(0));
        activity.eraserView1.setStrokeWidth(8);
        activity.eraserView1.setBlurRadius(100);
        // This stroke is mapped through the panned drawMatrix, so clearing bitmap pixel (100, 30)
        // shows the eraser follows the same pan.
        stroke(activity.eraserView1, 100, 30, 101, 30);
        assertEquals(0, Color.alpha(activity.currentBitmap.getPixel(100, 30)));
        assertEquals(photo.getPixel(100, 60), activity.currentBitmap.getPixel(100, 60));
    }

    @Test
    public void aPhotoThatCannotBeReadClosesTheCutScreen() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Four bytes that form no image, so decoding the photo fails.
            out.write(new byte[]{1, 2, 3, 4});
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutActivity.class);
        intent.putExtra("path", file.getAbsolutePath());
        intent.putExtra("from", -3);
        CutActivity activity = Robolectric.buildActivity(CutActivity.class, intent).setup().get();
        // The activity is already finishing once setup returns.
        assertTrue(activity.isFinishing());
    }

    static CutActivity startQuietly(int from) {
        try {
            return start(from);
        } catch (Exception e) {
            // Wraps the checked exception from start in an AssertionError, so tests without a
            // throws clause can call it.
            throw new AssertionError(e);
        }
    }
}
