/*
 * Parses a colour string into the fill paint used for the next group drawn.
 */
package shapes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class CheckmarkDrawer {

    /** Sets the fill colour of the next group drawn on the canvas. */
    public static void applyColor(String color, Paint fill, Canvas canvas) {
        // Color.parseColor throws IllegalArgumentException for a colour string it does not
        // recognise.
        fill.setColor(Color.parseColor(color));
    }
}
