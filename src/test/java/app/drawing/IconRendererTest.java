/*
 * Draws the icon onto a blank 100 by 100 bitmap and checks that the renderer undoes every canvas
 * save it makes, that a pixel at the top centre is opaque black, and that a corner pixel stays
 * fully transparent.
 */
package app.drawing;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IconRendererTest {

    @Test
    public void shapeIsDrawnCentredAndLeavesTheCanvasStateAsItWas() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Read before drawing, so a save inside draw without a matching restore shows up as a
        // higher count afterwards.
        int saves = canvas.getSaveCount();

        new IconRenderer().draw(canvas, 100, 100, 0, 0, false);

        assertEquals(saves, canvas.getSaveCount());
        // The outline ring is black; the hollow between the dots stays clear.
        assertEquals(0xFF000000, bitmap.getPixel(50, 3));
        assertEquals(0, bitmap.getPixel(1, 1));
    }
}
