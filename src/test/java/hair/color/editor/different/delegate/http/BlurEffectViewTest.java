/*
 * Renders BlurEffectView on 80 by 80 two-tone photos in focal, motion and radial modes. Each test
 * reads single pixels next to the black-white edge to see whether that mode kept the edge sharp or
 * smeared it.
 */
package hair.color.editor.different.delegate.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlurEffectViewTest {

    /** Left half black, right half white. */
    private static Bitmap halves() {
        return blackUpTo(40);
    }

    /**
     * Columns 0 to edge - 1 are black and the rest white, so blackUpTo(40) splits the picture in
     * the middle and blackUpTo(60) moves the edge to column 60.
     */
    private static Bitmap blackUpTo(int edge) {
        Bitmap photo = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        for (int x = 0; x < edge; x++) for (int y = 0; y < 80; y++) photo.setPixel(x, y, Color.BLACK);
        return photo;
    }

    @Test
    public void focalModeKeepsTheCentreSharpAndBlursOutside() {
        Bitmap photo = halves();
        BlurEffectView view = new BlurEffectView(RuntimeEnvironment.getApplication(), photo, 80, 80);
        view.setModeView(BlurEffectView.MODE_FOCAL);
        view.setBlurFocal(0.002f);
        view.setFadeFocal(255);
        view.setSizeFocal(60);
        view.setHardness(100);
        Bitmap result = view.getBitmap();
        // With size 60 and hardness 100, the two pixels on either side of the edge in the centre
        // row stay pure black and pure white.
        assertEquals(Color.BLACK, result.getPixel(39, 40));
        assertEquals(Color.WHITE, result.getPixel(40, 40));
        // Row 2 lies near the top, outside the sharp area, so white bleeds into the black column
        // and its red channel rises above 0, while the source photo keeps pure black there.
        int blurredEdge = Color.red(result.getPixel(39, 2));
        assertNotEquals(0, blurredEdge);
        assertEquals(Color.BLACK, photo.getPixel(39, 2));
    }

    @Test
    public void motionAndRadialModesSmearTheEdge() {
        BlurEffectView view = new BlurEffectView(RuntimeEnvironment.getApplication(), halves(), 80, 80);
        view.setModeView(BlurEffectView.MODE_MOTION);
        view.setMotionBlur(1f, 100);
        assertEquals(8f, view.getDistanceMotion(), 0.01f);
        int motion = Color.red(view.getBitmap().getPixel(38, 40));
        assertNotEquals(0, motion);

        BlurEffectView radial = new BlurEffectView(RuntimeEnvironment.getApplication(), blackUpTo(60), 80, 80);
        radial.setModeView(BlurEffectView.MODE_RADIAL);
        radial.setValueBlurRadius(0.1f);
        // (62, 40) is two columns right of the edge at 60, so the radial blur pulls black into it
        // and its red drops below 255.
        assertNotEquals(255, Color.red(radial.getBitmap().getPixel(62, 40)));
    }
}
