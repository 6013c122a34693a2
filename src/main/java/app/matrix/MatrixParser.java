/*
 * Static helpers around android.graphics.Matrix: parsing one from text, building a fit-and-centre
 * matrix, and reading back a scale.
 */
package app.matrix;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Matrices written as text, the fit-centre matrix of a bitmap in a box, and a matrix's scale.
 */
public class MatrixParser {

    /** A matrix from its nine values, comma-separated, row by row. */
    public static Matrix parse(String values) {
        // Needs at least nine comma-separated numbers: fewer throw ArrayIndexOutOfBoundsException,
        // extra ones are ignored, and text that is not a number throws NumberFormatException.
        String[] parts = values.split(",");
        float[] v = new float[9];
        for (int i = 0; i < 9; i++) {
            v[i] = Float.parseFloat(parts[i].trim());
        }
        Matrix matrix = new Matrix();
        matrix.setValues(v);
        return matrix;
    }

    /** Scales the bitmap to fit inside width x height, keeping its aspect ratio, and centres it. */
    public static Matrix createFitMatrix(Bitmap bitmap, int width, int height) {
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        // The smaller ratio keeps both sides inside the box, e.g. a 200x100 bitmap in a 400x400
        // box gives min(2, 4) = 2 and a translation of (0, 100).
        float scale = Math.min(width / bw, height / bh);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bw * scale) / 2f, (height - bh * scale) / 2f);
        return matrix;
    }

    /** The scale factor of the matrix along x (rotation taken out). */
    public static float computeScale(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        // hypot of MSCALE_X and MSKEW_Y is the length of the mapped x unit vector, so a 2x scale
        // turned by 90 degrees still reads 2.
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }
}
