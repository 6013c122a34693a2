/*
 * Drives the frame editor the way the app reaches it. cameraIntent writes a photo as the camera's
 * JPEG, feeds the home screen request 509 and takes the intent that is started, and open builds
 * the editor from that intent. clickSave and readSaved return the exported picture. Each step that
 * posts work to the main looper ends with idle, and waitUntil polls for work that finishes off it.
 * near and count let tests judge colours by counting matching samples instead of comparing whole
 * images.
 */
package hair.color.editor.different.inter.nav.dynamic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

import ads.AdGate;
import f5.DisplayUtils;
import hair.color.editor.different.frames.motion.configs.StartHomeActivity;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/** The frame editor tests' shared steps: the editor as the home screen's camera result starts it, Save, pixel counts. */
public final class EditorTestSupport {

    private EditorTestSupport() {
    }

    static void idle() {
        // Runs every task queued on the main looper now, so clicks and posted callbacks have taken
        // effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric does not start Picasso's provider, which gives Picasso its context. */
    public static void setUpPicasso() {
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
            // set by an earlier test
        }
    }

    /** A photo: left half red, right half blue. */
    static Bitmap redBluePhoto(int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.RED);
        // After the clip, only x from width/2 on is painted again: for 800 wide, columns 0 to 399
        // stay red and 400 to 799 turn blue.
        canvas.clipRect(width / 2, 0, width, height);
        canvas.drawColor(Color.BLUE);
        return photo;
    }

    static void write(Bitmap image, File target, Bitmap.CompressFormat format, int quality) throws IOException {
        try (FileOutputStream out = new FileOutputStream(target)) {
            image.compress(format, quality, out);
        }
    }

    /** The home screen's camera result (request 509) on this photo as the camera's JPEG: the intent it starts the editor with. */
    public static Intent cameraIntent(Bitmap photo) throws Exception {
        AdGate.appContext = null;
        StartHomeActivity home = Robolectric.buildActivity(StartHomeActivity.class).setup().get();
        // The photo is stored as a quality-95 JPEG, so its colours come back slightly shifted;
        // this is why callers compare with a tolerance.
        write(photo, DisplayUtils.createFile("tmppic141218.jpg", home, "", ""), Bitmap.CompressFormat.JPEG, 95);
        home.onActivityResult(509, Activity.RESULT_OK, null);
        idle();
        // getNextStartedActivity removes the intent from the shadow's queue and gives null if the
        // home screen started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    public static FrameEditorActivity open(Intent intent) {
        // setup runs create, start and resume; the idle afterwards lets any work the editor posted
        // during startup run.
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    /** The editor on an 800x600 red/blue photo from the camera. */
    static FrameEditorActivity openRedBlue() throws Exception {
        return open(cameraIntent(redBluePhoto(800, 600)));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Lets the looper and background work run, 20 ms at a time, until done or after that many turns. */
    public static void waitUntil(int turns, BooleanSupplier done) throws InterruptedException {
        // The check comes before each sleep, so a condition that is already true costs nothing. A
        // false one ends after turns x 20 ms (50 turns is about one second) without failing, so
        // the caller's own assertion reports the timeout.
        for (int i = 0; i < turns && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** Clicks Save and waits (that many turns) for the next screen: the intent it is started with. */
    public static Intent clickSave(FrameEditorActivity editor, int turns) throws InterruptedException {
        editor.findViewById(R.id.button_save_pip_image).performClick();
        // peek leaves the intent queued, so the get below can still return it; if Save started
        // nothing, the result is null.
        waitUntil(turns, () -> shadowOf(editor).peekNextStartedActivity() != null);
        return shadowOf(editor).getNextStartedActivity();
    }

    /** The picture at the path the share screen is started with. */
    public static Bitmap readSaved(Context context, Intent share) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(share.getStringExtra("KEY_CHOOSE")))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Lays a list out 1080x200, so its first items have view holders. */
    public static void layOut(RecyclerView list) {
        // Exact specs make the list 1080x200 whatever its parent is, so it binds holders for the
        // items that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
    }

    /** Each of red, green and blue within tolerance of the colour's. */
    public static boolean near(int p, int color, int tolerance) {
        // Alpha is not compared, and the bounds are strict: with tolerance 40, a red of 216
        // against 255 passes (39) but 215 does not (40).
        return Math.abs(Color.red(p) - Color.red(color)) < tolerance && Math.abs(Color.green(p) - Color.green(color)) < tolerance
                && Math.abs(Color.blue(p) - Color.blue(color)) < tolerance;
    }

    /** How many pixels match, every step-th pixel of every step-th row sampled. */
    public static int count(Bitmap bitmap, int step, IntPredicate match) {
        int n = 0;
        // With step 2 on an 800x600 bitmap, this samples 400 x 300 = 120000 pixels, so a threshold
        // such as more than 100 is a small share of the picture.
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                if (match.test(bitmap.getPixel(x, y))) {
                    n++;
                }
            }
        }
        return n;
    }

    static void touch(View view, int action, float x, float y, long downTime, long time) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
