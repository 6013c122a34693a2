/*
 * Moves the canvas so that a scaled design sits vertically centred inside its bounds.
 */
package shapes;

import android.graphics.Canvas;

public class RoundedShapeDrawer {

    /** Moves the canvas to x and to the top edge that centres a design of designHeight units in boundHeight. */
    public static void translate(float scale, int designHeight, float boundHeight, int divisor, float offsetY,
                                 Canvas canvas, float x) {
        // With divisor 2, boundHeight 100, designHeight 40 and scale 2, the top is offsetY + (100
        // - 80) / 2 = offsetY + 10.
        canvas.translate(x, offsetY + (boundHeight - designHeight * scale) / divisor);
    }
}
