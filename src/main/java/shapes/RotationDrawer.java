/*
 * Sets a uniform path scale on the matrix and saves the canvas; the caller must balance that save
 * with a restore.
 */
package shapes;

import android.graphics.Canvas;
import android.graphics.Matrix;

public class RotationDrawer {

    /**
     * Sets the path matrix to scale the design units (scale x factor = pathScale) and opens the
     * canvas state of the shape group.
     */
    public static void applyScale(float scale, float factor, Matrix matrix, float pathScale, Canvas canvas) {
        matrix.setScale(pathScale, pathScale);
        canvas.save();
    }
}
