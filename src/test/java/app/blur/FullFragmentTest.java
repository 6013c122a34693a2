/*
 * Tests FullFragment's adjustment panel: an adjustment button selects what the shared seek bar
 * controls, OK hands the adjusted copy and its Parameter to onApply, and Cancel goes back to the
 * opening settings. The @Before step attaches the fragment, sets the listener and loads an 8×8
 * photo of a single colour with a default Parameter.
 */
package app.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.photo.frame.collageFunction.helper.Parameter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

@RunWith(RobolectricTestRunner.class)
public class FullFragmentTest {
    private FullFragment fragment;
    private Bitmap photo;
    private Bitmap applied;
    private Parameter appliedParameter;
    private boolean cancelled;

    @Before
    public void openPanel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new FullFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "FULL_FRAGMENT").commitNow();
        fragment.setListener(new FullFragment.OnResultListener() {
            @Override
            public void onApply(Bitmap bitmap, Parameter parameter) {
                applied = bitmap;
                appliedParameter = parameter;
            }

            @Override
            public void onValueChanged(int value) {
            }

            @Override
            public void onCancel() {
                cancelled = true;
            }
        });
        photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(100, 120, 140));
        // Called after setListener so that later results reach the recording listener.
        fragment.applyEffect(photo, new Parameter());
    }

    private void dragSlider(int adjustmentButton, int progress) {
        // The button is clicked first so the bar is bound to that adjustment. The listener
        // Robolectric stored on the bar is then called directly with fromUser true, as a drag
        // would.
        fragment.myClickHandler(fragment.requireView().findViewById(adjustmentButton));
        SeekBar slider = fragment.requireView().findViewById(R.id.full_seekbar);
        Shadows.shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, progress, true);
    }

    @Test
    public void brightnessUpAppliesALighterPhoto() {
        dragSlider(R.id.full_brightness, 150);
        fragment.myClickHandler(fragment.requireView().findViewById(R.id.full_ok));

        assertEquals(50, appliedParameter.brightness);
        int pixel = applied.getPixel(3, 3);
        // +50 of -100..100 lifts each channel by 50 * 1.275 = 63.75
        assertEquals(164, Color.red(pixel), 1);
        assertEquals(184, Color.green(pixel), 1);
        assertEquals(204, Color.blue(pixel), 1);
        // The photo passed to applyEffect keeps its colour.
        assertEquals(Color.rgb(100, 120, 140), photo.getPixel(3, 3));
        assertFalse(fragment.hasChanges());
    }

    @Test
    public void cancelReturnsToTheSettingsThePanelOpenedWith() {
        // Progress 30 sits 70 below the zero point, which is enough for hasChanges to report true
        // until cancel.
        dragSlider(R.id.full_contrast, 30);
        assertTrue(fragment.hasChanges());

        fragment.myClickHandler(fragment.requireView().findViewById(R.id.full_cancel));

        assertTrue(cancelled);
        assertEquals(0, fragment.parameter.contrast);
        assertFalse(fragment.hasChanges());
        SeekBar slider = fragment.requireView().findViewById(R.id.full_seekbar);
        assertEquals(100, slider.getProgress());
    }
}
