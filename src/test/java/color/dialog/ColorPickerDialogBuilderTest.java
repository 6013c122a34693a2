/*
 * Shows a colour picker dialog built as the app builds it, then taps the flower wheel and the
 * lightness slider at points found from their rendered pixels. The first test checks that the
 * colour drawn under the tapped dot is what both the OK callback and the change listener receive.
 * The second checks that the slider keeps hue and saturation, brings the value to about one half,
 * and that the wheel is redrawn to match. showDialog runs before each test and idles the looper,
 * so both views are laid out by the time render reads their size.
 */
package color.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogBuilderTest {

    /**
     * Every colour the positive button hands over, in order.
     */
    private final List<Integer> picked = new ArrayList<>();
    /**
     * Every colour the change listener reports, in order.
     */
    private final List<Integer> changed = new ArrayList<>();
    private ColorPickerDialogBuilder builder;
    private AlertDialog dialog;

    @Before
    public void showDialog() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Built as the brush and collage screens build it.
        builder = ColorPickerDialogBuilder.create(activity)
                .setTitle("Choose color")
                .setInitialColor(-1)
                .setWheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .setDensity(12)
                .setOnColorChangedListener(changed::add)
                .setPositiveButton("OK", (d, color, colors) -> picked.add(color))
                .setNegativeButton("Cancel", (d, which) -> { });
        dialog = builder.build();
        dialog.show();
        // Runs the posted layout so the wheel and the slider have a non-zero size for render and
        // touch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view at its current size, so the test reads the same pixels the view shows.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down followed by an up at one point, sent through dispatchTouchEvent as a tap; each
        // event is recycled once sent.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Middle of the first whole dot drawn right of the centre, past half the radius. */
    private static int[] dotRightOfCentre(Bitmap wheel) {
        int y = wheel.getHeight() / 2;
        // Starts a quarter of the smaller side right of the centre: on a 400 by 400 wheel, at x =
        // 300, y = 200.
        int x = wheel.getWidth() / 2 + Math.min(wheel.getWidth(), wheel.getHeight()) / 4;
        // Skips pixels that are not fully opaque, such as gaps and soft rims, until it reaches a
        // dot; this assumes a dot lies on this row before the edge.
        while (Color.alpha(wheel.getPixel(x, y)) != 255) {
            x++;
        }
        int start = x;
        while (Color.alpha(wheel.getPixel(x, y)) == 255) {
            x++;
        }
        // Midpoint of the opaque run: a dot opaque from 310 through 319 stops x at 320 and gives
        // 315.
        return new int[]{(start + x) / 2, y};
    }

    @Test
    public void okHandsTheListenerTheColourDrawnWhereTheWheelWasTouched() {
        ColorPickerView wheel = builder.colorPickerView;
        Bitmap before = render(wheel);
        int[] point = dotRightOfCentre(before);
        int drawn = before.getPixel(point[0], point[1]);

        touch(wheel, point[0], point[1]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The initial colour -1 is opaque white, so a drawn colour other than white shows that the
        // tap picked something new.
        assertNotEquals(Color.WHITE, drawn);
        // Exactly one change event and one OK delivery, both carrying the drawn colour.
        assertEquals(List.of(drawn), picked);
        assertEquals(List.of(drawn), changed);
    }

    @Test
    public void lightnessSliderDarkensThePickedHueAndTheWheel() {
        ColorPickerView wheel = builder.colorPickerView;
        int[] point = dotRightOfCentre(render(wheel));
        touch(wheel, point[0], point[1]);
        float[] bright = new float[3];
        Color.colorToHSV(wheel.getSelectedColor(), bright);

        View slider = builder.lightnessSlider;
        // A tap in the slider's middle sets the lightness to about half.
        touch(slider, slider.getWidth() / 2f, slider.getHeight() / 2f);

        float[] dark = new float[3];
        Color.colorToHSV(wheel.getSelectedColor(), dark);
        // Hue within 2 degrees and saturation within 0.02 stay as before; only the HSV value
        // moves, to about 0.5.
        assertEquals(bright[0], dark[0], 2f);
        assertEquals(bright[1], dark[1], 0.02f);
        assertEquals(0.5f, dark[2], 0.02f);
        // The wheel is redrawn at the new lightness, so the touched dot shows the picked colour.
        assertEquals(wheel.getSelectedColor(), render(wheel).getPixel(point[0], point[1]));
    }
}
