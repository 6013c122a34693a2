/*
 * Checks MatrixParser's fit matrix, which scales a bitmap by the smaller ratio and centres it, and
 * its parsing of nine comma-separated values.
 */
package app.matrix;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatrixParserTest {

    @Test
    public void fitMatrixScalesToTheSmallerRatioAndCentres() {
        Matrix matrix = MatrixParser.createFitMatrix(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 100, 100);
        RectF rect = new RectF(0, 0, 200, 100);
        matrix.mapRect(rect);

        // 200 by 100 into 100 by 100: scale min(0.5, 1) = 0.5 gives 100 by 50, centred with 25
        // above and below.
        assertEquals(new RectF(0, 25, 100, 75), rect);
    }

    @Test
    public void parsedMatrixMapsLikeItsValues() {
        Matrix matrix = MatrixParser.parse("0.5,0.0,10.0,0.0,0.5,20.0,0.0,0.0,1.0");
        float[] point = {100, 100};
        matrix.mapPoints(point);

        // x: 100 × 0.5 + 10 = 60; y: 100 × 0.5 + 20 = 70.
        assertEquals(60f, point[0], 0.001f);
        assertEquals(70f, point[1], 0.001f);
    }
}
