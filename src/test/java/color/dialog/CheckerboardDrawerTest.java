/*
 * Checks that createCheckerboard(12) gives a 12-pixel-wide bitmap whose four quadrants alternate:
 * white at top-left and bottom-right, grey 0xFFD0D0D0 at the other two.
 */
package color.dialog;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckerboardDrawerTest {

    @Test
    public void checkerboardAlternatesWhiteAndGreySquares() {
        Bitmap board = CheckerboardDrawer.createCheckerboard(12);

        assertEquals(12, board.getWidth());
        // Points 2 and 8 fall inside separate 6-pixel quadrants.
        assertEquals(0xFFFFFFFF, board.getPixel(2, 2));
        assertEquals(0xFFD0D0D0, board.getPixel(8, 2));
        assertEquals(0xFFD0D0D0, board.getPixel(2, 8));
        assertEquals(0xFFFFFFFF, board.getPixel(8, 8));
    }
}
