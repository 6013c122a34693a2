/*
 * Starts one filled contour: it sets the fill colour, saves the canvas, and resets the path so it
 * begins at the given point.
 */
package shapes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class TextDrawer {

    /** Starts a new filled contour at (x, y) in the colour given, in a canvas state of its own. */
    public static void beginPath(String color, Paint fill, Canvas canvas, Path path, float x, float y) {
        fill.setColor(Color.parseColor(color));
        // Each call opens a canvas save, so the caller must balance it with a restore.
        canvas.save();
        path.reset();
        path.moveTo(x, y);
    }
}
