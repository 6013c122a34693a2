/*
 * Checks where the watermark text lands: it is drawn with the text, position and paint the view
 * computes for a 400x300 black photo, and its pixels must all fall in the lower-right region.
 */
package hair.color.editor.different.gallery.animation.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaterMarkViewTest {

    @Test
    public void theSavedImageGetsTheTextInItsLowerRightCorner() {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        WaterMarkView mark = new WaterMarkView(RuntimeEnvironment.getApplication(), photo, 400, 300, 400, true, null);
        assertFalse(mark.isEmpty());

        // The text is drawn on a mutable copy, so photo stays the untouched reference for sameAs
        // and for the pixel scan.
        Bitmap saved = photo.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(saved).drawText(mark.getWaterMarkText(), mark.getWaterMarkPositionX(),
                mark.getWaterMarkPositionY(), mark.getWaterMarkTextPaint());
        assertFalse(saved.sameAs(photo));
        boolean lowerRight = false, upperLeft = false;
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                if (saved.getPixel(x, y) != Color.BLACK) {
                    // Every non-black pixel is sorted: x past 200 and y past 200 is the
                    // lower-right block (the right half and the bottom third of 300 rows); any
                    // other position counts as upper-left.
                    if (x > 200 && y > 200) lowerRight = true; else upperLeft = true;
                }
            }
        }
        assertTrue(lowerRight);
        assertFalse(upperLeft);
    }
}
