/*
 * Attaches BlurEffectFragment to a Robolectric activity with a test bitmap from ToolResult.halves.
 * It checks that Save hands a changed bitmap to the callback, and that Back reports finished
 * without applying anything and leaves the input bitmap's pixels as they were.
 */
package app.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BlurEffectFragmentTest {

    @Test
    public void theFocalBlurIsSavedAndBackClosesWithoutIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap photo = ToolResult.halves(400);
        // An immutable copy taken before editing, used to compare both the saved result and the
        // untouched source.
        Bitmap before = photo.copy(Bitmap.Config.ARGB_8888, false);
        ToolResult result = new ToolResult();
        BlurEffectFragment fragment = BlurEffectFragment.newInstance();
        fragment.setBitmap(photo);
        fragment.setCallback(result);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs the work the fragment posted during attach before any button is clicked.
        ShadowLooper.idleMainLooper();

        fragment.btnSave.performClick();
        assertNotNull(result.applied);
        assertTrue(ToolResult.differs(before, result.applied));

        // Cleared so the Back step can show that Back applies nothing.
        result.applied = null;
        fragment.btnBack.performClick();
        assertEquals(Boolean.TRUE, result.finished);
        assertEquals(null, result.applied);
        assertTrue(photo.sameAs(before));
    }
}
