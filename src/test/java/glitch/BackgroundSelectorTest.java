/*
 * Mounts the glitch fragment BackgroundSelector and the picture-in-picture fragment
 * LayerSettingsView in a real activity and presses their apply and cancel buttons. The outcome is
 * read from a ToolResult that both fragments report to. Each test keeps a copy of the input photo
 * so it can check that the fragments leave the photo untouched.
 */
package glitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.blur.LayerSettingsView;
import app.blur.ToolResult;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

@RunWith(RobolectricTestRunner.class)
public class BackgroundSelectorTest {

    @Test
    public void theGlitchIsAppliedAndCancelOrBackCloseWithoutIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap photo = ToolResult.halves(100);
        Bitmap before = photo.copy(Bitmap.Config.ARGB_8888, false);
        ToolResult result = new ToolResult();
        BackgroundSelector glitch = new BackgroundSelector();
        glitch.setSourceBitmap(photo);
        glitch.setListener(result);
        // commitNow creates the fragment's view at once, so requireView and the button lookups
        // below work without idling the looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, glitch).commitNow();

        glitch.requireView().findViewById(R.id.button_apply_action).performClick();
        assertNotNull(result.applied);
        assertTrue(ToolResult.differs(before, result.applied));

        glitch.requireView().findViewById(R.id.button_cancel_action).performClick();
        // Cancel alone reports finished as FALSE; only closeOptions reports TRUE.
        assertEquals(Boolean.FALSE, result.finished);
        glitch.closeOptions();
        assertEquals(Boolean.TRUE, result.finished);
        // The applied result is a separate bitmap, and the photo passed in still matches its copy.
        assertTrue(photo.sameAs(before));
    }

    @Test
    public void noStrengthLeavesThePhotoAsItIs() {
        Bitmap photo = ToolResult.halves(60);
        // A strength of 0 returns a bitmap equal to the input, while a strength of 50 changes it.
        assertTrue(BackgroundSelector.glitch(photo, 0, 1).sameAs(photo));
        assertFalse(BackgroundSelector.glitch(photo, 50, 1).sameAs(photo));
    }

    @Test
    public void pictureInPictureIsAppliedAndCancelClosesWithoutIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap photo = ToolResult.halves(100);
        Bitmap before = photo.copy(Bitmap.Config.ARGB_8888, false);
        ToolResult result = new ToolResult();
        LayerSettingsView pip = new LayerSettingsView();
        pip.setSourceBitmap(photo);
        pip.setCallback(result);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pip).commitNow();

        pip.requireView().findViewById(R.id.button_apply_action).performClick();
        assertNotNull(result.applied);
        assertEquals(photo.getWidth(), result.applied.getWidth());
        assertEquals(0xFFFFFFFF, result.applied.getPixel(11, 50));
        assertEquals(0xFFFF0000, result.applied.getPixel(20, 50));

        pip.requireView().findViewById(R.id.button_cancel_action).performClick();
        assertEquals(Boolean.FALSE, result.finished);
        // Cancelling after an apply still leaves the original photo unchanged.
        assertTrue(photo.sameAs(before));
    }
}
