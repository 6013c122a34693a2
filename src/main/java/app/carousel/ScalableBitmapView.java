/*
 * Builds a layered picture from one source image in an offscreen 2000 by 1000 bitmap, crops it to
 * its non-transparent area and shows the result in a view the user can pan and pinch-zoom. The
 * constructor draws the given bitmap once into a 1000-pixel square through
 * MatrixParser.createFitMatrix. Each frame clears the offscreen canvas and draws that square
 * several times, with matrices parsed from fixed strings that the current mode selects. Frames are
 * requested through scheduleFrame, which advanceMode and setTargetSize call; it shows progress on
 * the ActivityHelper and posts drawFrame 100 ms later, and drawFrame hides progress again. Each
 * rendered frame rebuilds the shared view matrix to fit the crop into the target size, and touch
 * gestures then change that matrix until the next frame replaces it.
 */
package app.carousel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.matrix.MatrixParser;
import helper.ActivityHelper;

public class ScalableBitmapView extends View {
    /**
     * Highest mode number; advanceMode wraps past it back to 1. Modes run from 1 up to this value,
     * and drawFrame has one branch for each of them.
     */
    public int maxMode = 21;
    /**
     * Field initializers run in declaration order, so maxMode is already 21 here and the view
     * starts in mode 21.
     */
    public int mode = maxMode;
    /**
     * sourceBitmap is the bitmap passed to the constructor; squareBitmap is the copy every mode
     * draws from; displayBitmap is the cropped result of the latest rendered frame and stays null
     * until the first frame renders.
     */
    public Bitmap sourceBitmap, squareBitmap, displayBitmap;
    /**
     * Offscreen target that every frame is composed into. It is twice bitmapSize wide and
     * bitmapSize tall, and the field canvas draws into it.
     */
    public Bitmap workBitmap;
    public Canvas canvas;
    public final ActivityHelper controller;
    /**
     * View transform used by onDraw. drawFrame replaces it after each rendered frame, and
     * translateMatrix and ScaleListener change it in place between frames.
     */
    public Matrix matrix;
    /**
     * Midpoint of the two pointers from the latest two-finger touch event, in view coordinates.
     * ScaleListener uses it as the zoom pivot.
     */
    public float pinchCenterX = 0;
    public float pinchCenterY = 0;
    /**
     * Display size in pixels, read once in the constructor.
     */
    public int screenWidth, screenHeight;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    /**
     * Side length of squareBitmap and height of workBitmap, both sized in the constructor.
     * drawFrame also uses it for the square's centre in modes 16 and 19.
     */
    public int bitmapSize = 1000;
    /**
     * Size that each rendered frame's crop is fitted into. Both values stay 0 until setTargetSize
     * is called.
     */
    public int targetWidth, targetHeight;

    public ScalableBitmapView(Context context, Bitmap bitmap, ActivityHelper controller) {
        super(context);
        this.controller = controller;
        sourceBitmap = bitmap;

        // 1000 * 2 = 2000 wide by 1000 tall.
        int canvasWidth = bitmapSize * 2;
        int canvasHeight = bitmapSize;

        // cropToOpaqueBounds finds the picture's edges by reading alpha from this bitmap, so its
        // config must carry an alpha channel. With a config that has none, every pixel reads as
        // fully opaque and the crop keeps the whole 2000 by 1000 area.
        workBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, bitmap.getConfig());
        // The Canvas is kept as a field so drawFrame can reuse it on every frame instead of
        // wrapping workBitmap again.
        canvas = new Canvas(workBitmap);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        matrix = new Matrix();


        // The square copy is built only here. drawFrame never rebuilds it, so later changes to
        // sourceBitmap or bitmapSize do not reach the drawn frames.
        squareBitmap = toSquareBitmap(bitmap);

        // Both listeners are inner classes, so their callbacks change this view's matrix directly.
        // onTouchEvent feeds every event to both detectors.
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    /**
     * Static entry point used by GestureListener.onScroll; it forwards to translateMatrix, which
     * also invalidates the view.
     */
    public static void panView(ScalableBitmapView view, float dx, float dy) {
        view.translateMatrix(dx, dy);
    }

    /**
     * Static accessors used by ScaleListener to read the pivot that onTouchEvent stores.
     */
    public static float getPinchCenterX(ScalableBitmapView view) {
        return view.pinchCenterX;
    }

    public static float getPinchCenterY(ScalableBitmapView view) {
        return view.pinchCenterY;
    }

    /**
     * Returns a new bitmapSize square in ARGB_8888. A newly created bitmap of this config starts
     * fully transparent, so any area the fitted source leaves uncovered stays transparent. Those
     * margins therefore add nothing to the bounds that cropToOpaqueBounds finds later.
     */
    public final Bitmap toSquareBitmap(Bitmap source) {
        int size = bitmapSize;
        Bitmap squareBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(squareBitmap);

        // Where the source lands inside the square is decided entirely by
        // MatrixParser.createFitMatrix.
        Matrix matrix = MatrixParser.createFitMatrix(source, size, size);
        // A null paint draws the source at full opacity with default filtering.
        canvas.drawBitmap(source, matrix, null);

        return squareBitmap;
    }




    private void drawFrame() {
        // Clears every pixel of workBitmap to transparent. Without this, copies left from the
        // previous mode would stay in the image and widen the opaque bounds that
        // cropToOpaqueBounds measures.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // Only modes 1 to 21 draw. Any other value (reachable only through setMode) falls to the
        // final branch: workBitmap is already cleared, but displayBitmap and matrix keep the last
        // rendered frame, and hideProgress is still called.
        if (mode == 1) {
            // Mode 1: six placements of the square come from fixed strings through
            // MatrixParser.parse. They are parsed fresh on every call, so nothing carries over
            // between frames.
            Matrix matrix1 = MatrixParser.parse("0.2828782,0.0,33.20094,0.0,0.2828782,467.20114,0.0,0.0,1.0");
            Matrix matrix2 = MatrixParser.parse("0.23976001,0.0,155.76001,0.0,0.23976001,490.76,0.0,0.0,1.0");
            Matrix matrix3 = MatrixParser.parse("0.2074231,0.0,256.92847,0.0,0.2074231,508.9284,0.0,0.0,1.0");
            Matrix matrix4 = MatrixParser.parse("0.1647894,0.0,374.2453,0.0,0.1647894,530.2451,0.0,0.0,1.0");
            Matrix matrix5 = MatrixParser.parse("0.13469481,0.0,480.29254,0.0,0.13469481,540.2927,0.0,0.0,1.0");
            Matrix matrix6 = MatrixParser.parse("0.08649379,0.0,575.393,0.0,0.08649379,556.8931,0.0,0.0,1.0");

            // One Paint is reused across the draws. Each drawBitmap uses the alpha set at the time
            // of the call, so a setAlpha affects only the draws after it. Alpha runs from 0 to
            // 255, so 100 draws a copy at about 39% opacity.
            Paint paint = new Paint();
            paint.setAlpha(100);
            // Copies are drawn back to front: matrix6 first, matrix1 last and fully opaque, so
            // matrix1's copy covers any copy it overlaps.
            canvas.drawBitmap(squareBitmap, matrix6, paint);
            paint.setAlpha(150);
            canvas.drawBitmap(squareBitmap, matrix5, paint);
            paint.setAlpha(200);
            canvas.drawBitmap(squareBitmap, matrix4, paint);
            paint.setAlpha(150);
            canvas.drawBitmap(squareBitmap, matrix3, paint);
            paint.setAlpha(200);
            canvas.drawBitmap(squareBitmap, matrix2, paint);
            paint.setAlpha(255);
            canvas.drawBitmap(squareBitmap, matrix1, paint);
        } else if (mode == 2) {
            // Mode 2 uses the same six-copy order and alpha sequence as mode 1 (100, 150, 200,
            // 150, 200, 255); only the parsed strings differ.
            Matrix matrix1 = MatrixParser.parse("0.2828782,0.0,443.20093,0.0,0.2828782,462.20114,0.0,0.0,1.0");
            Matrix matrix2 = MatrixParser.parse("0.23976001,0.0,353.22827,0.0,0.23976001,484.76,0.0,0.0,1.0");
            Matrix matrix3 = MatrixParser.parse("0.2074231,0.0,256.92847,0.0,0.2074231,497.9284,0.0,0.0,1.0");
            Matrix matrix4 = MatrixParser.parse("0.1647894,0.0,156.40009,0.0,0.1647894,517.2451,0.0,0.0,1.0");
            Matrix matrix5 = MatrixParser.parse("0.11598736,0.0,72.0,0.0,0.13469481,526.2927,0.0,0.0,1.0");
            Matrix matrix6 = MatrixParser.parse("0.06830872,0.0,19.485596,0.0,0.06830872,560.4857,0.0,0.0,1.0");

            Paint paint = new Paint();
            paint.setAlpha(100);
            canvas.drawBitmap(squareBitmap, matrix6, paint);
            paint.setAlpha(150);
            canvas.drawBitmap(squareBitmap, matrix5, paint);
            paint.setAlpha(200);
            canvas.drawBitmap(squareBitmap, matrix4, paint);
            paint.setAlpha(150);
            canvas.drawBitmap(squareBitmap, matrix3, paint);
            paint.setAlpha(200);
            canvas.drawBitmap(squareBitmap, matrix2, paint);
            paint.setAlpha(255);
            canvas.drawBitmap(squareBitmap, matrix1, paint);
        } else if (mode == 3) {
            // Mode 3 keeps mode 1's draw order and alpha sequence with its own placements.
            Matrix matrix1 = MatrixParser.parse("0.2828782,0.0,73.20093,0.0,0.2828782,465,0.0,0.0,1.0");
            Matrix matrix2 = MatrixParser.parse("0.26195738,0.0,156.6613,0.0,0.26195738,465,0.0,0.0,1.0");
            Matrix matrix3 = MatrixParser.parse("0.23976001,0.0,248.76001,0.0,0.23976001,465,0.0,0.0,1.0");
            Matrix matrix4 = MatrixParser.parse("0.20705438,0.0,343.6128,0.0,0.20705438,465,0.0,0.0,1.0");
            Matrix matrix5 = MatrixParser.parse("0.17912123,0.0,429.07944,0.0,0.17912123,465,0.0,0.0,1.0");
            Matrix matrix6 = MatrixParser.parse("0.13032876,0.0,547.4755,0.0,0.13032876,465,0.0,0.0,1.0");

            Paint paint = new Paint();
            paint.setAlpha(100);
            canvas.drawBitmap(squareBitmap, matrix6, paint);
            paint.setAlpha(150);
            canvas.drawBitmap(squareBitmap, matrix5, paint);
            paint.setAlpha(200);
            canvas.drawBitmap(squareBitmap, matrix4, paint);
            paint.setAlpha(150);
            canvas.drawBitmap(squareBitmap, matrix3, paint);
            paint.setAlpha(200);
            canvas.drawBitmap(squareBitmap, matrix2, paint);
            paint.setAlpha(255);
            canvas.drawBitmap(squareBitmap, matrix1, paint);
        } else if (mode == 4) {
            // Mode 4 keeps mode 1's draw order and alpha sequence with its own placements.
            Matrix matrix1 = MatrixParser.parse("0.2828782,0.0,406.20093,0.0,0.2828782,465,0.0,0.0,1.0");
            Matrix matrix2 = MatrixParser.parse("0.26195738,0.0,336.66132,0.0,0.26195738,465,0.0,0.0,1.0");
            Matrix matrix3 = MatrixParser.parse("0.23976001,0.0,266.76,0.0,0.23976001,465,0.0,0.0,1.0");
            Matrix matrix4 = MatrixParser.parse("0.20705438,0.0,190.6128,0.0,0.20705438,465,0.0,0.0,1.0");
            Matrix matrix5 = MatrixParser.parse("0.17912123,0.0,123.07944,0.0,0.17912123,465,0.0,0.0,1.0");
            Matrix matrix6 = MatrixParser.parse("0.13032876,0.0,52.475525,0.0,0.13032876,465,0.0,0.0,1.0");

            Paint paint = new Paint();
            paint.setAlpha(100);
            canvas.drawBitmap(squareBitmap, matrix6, paint);
            paint.setAlpha(150);
            canvas.drawBitmap(squareBitmap, matrix5, paint);
            paint.setAlpha(200);
            canvas.drawBitmap(squareBitmap, matrix4, paint);
            paint.setAlpha(150);
            canvas.drawBitmap(squareBitmap, matrix3, paint);
            paint.setAlpha(200);
            canvas.drawBitmap(squareBitmap, matrix2, paint);
            paint.setAlpha(255);
            canvas.drawBitmap(squareBitmap, matrix1, paint);
        } else if (mode == 5) {
            // Mode 5 parses nine placements, but they are not drawn in numeric order.
            Matrix matrix1 = MatrixParser.parse("0.23976001,0.0,7.26001,0.0,0.23976001,489.56207,0.0,0.0,1.0");
            Matrix matrix2 = MatrixParser.parse("0.19918555,0.0,73.04721,0.0,0.19918555,507.04694,0.0,0.0,1.0");
            Matrix matrix3 = MatrixParser.parse("0.1432302,0.0,171.00002,0.0,0.17518054,519.04956,0.0,0.0,1.0");
            Matrix matrix4 = MatrixParser.parse("0.1323785,0.0,218.45078,0.0,0.1323785,541.4508,0.0,0.0,1.0");
            Matrix matrix5 = MatrixParser.parse("0.10816084,0.0,315.77533,0.0,0.10816084,549.55975,0.0,0.0,1.0");
            Matrix matrix6 = MatrixParser.parse("0.14895558,0.0,378.00003,0.0,0.12863131,546.8246,0.0,0.0,1.0");
            Matrix matrix7 = MatrixParser.parse("0.19567911,0.0,412.50003,0.0,0.16507775,523.10095,0.0,0.0,1.0");
            Matrix matrix8 = MatrixParser.parse("0.23352869,0.0,446.0,0.0,0.19577786,500.34802,0.0,0.0,1.0");
            Matrix matrix9 = MatrixParser.parse("0.28975666,0.0,480.76324,0.0,0.23976001,472.76,0.0,0.0,1.0");

            // Seven copies go down at alpha 200 in the order 5, 6, 7, 8, 2, 3, 4. Then matrix1 and
            // matrix9 are drawn fully opaque, so those two end on top.
            Paint paint = new Paint();
            paint.setAlpha(200);
            canvas.drawBitmap(squareBitmap, matrix5, paint);
            canvas.drawBitmap(squareBitmap, matrix6, paint);
            canvas.drawBitmap(squareBitmap, matrix7, paint);
            canvas.drawBitmap(squareBitmap, matrix8, paint);
            canvas.drawBitmap(squareBitmap, matrix2, paint);
            canvas.drawBitmap(squareBitmap, matrix3, paint);
            canvas.drawBitmap(squareBitmap, matrix4, paint);
            paint.setAlpha(255);
            canvas.drawBitmap(squareBitmap, matrix1, paint);
            canvas.drawBitmap(squareBitmap, matrix9, paint);
        } else if (mode == 6) {
            // Mode 6 has three placements.
            Matrix matrix1 = MatrixParser.parse("0.23976001,0.0,5.76001,0.0,0.23976001,476,0.0,0.0,1.0");
            Matrix matrix2 = MatrixParser.parse("0.15396817,0.0,364.24185,0.0,0.15396817,476,0.0,0.0,1.0");
            Matrix matrix3 = MatrixParser.parse("0.101038486,0.0,615.1208,0.0,0.101038486,476,0.0,0.0,1.0");

            // A new Paint has alpha 255, so every copy in this branch is fully opaque. matrix1 is
            // drawn last and covers the other two where they overlap.
            Paint paint = new Paint();
            canvas.drawBitmap(squareBitmap, matrix2, paint);
            canvas.drawBitmap(squareBitmap, matrix3, paint);
            canvas.drawBitmap(squareBitmap, matrix1, paint);
        }  else if (mode == 7) {

            // Mode 7 uses the same three-copy pattern as mode 6, with its own placements.
            Matrix matrix1 = MatrixParser.parse("0.23976001,0.0,473.76,0.0,0.23976001,476,0.0,0.0,1.0");
            Matrix matrix2 = MatrixParser.parse("0.15396817,0.0,220.24185,0.0,0.15396817,476,0.0,0.0,1.0");
            Matrix matrix3 = MatrixParser.parse("0.101038486,0.0,3.1207886,0.0,0.101038486,476,0.0,0.0,1.0");


            Paint paint = new Paint();
            // Same order as mode 6: matrix2, then matrix3, then matrix1 on top, all fully opaque.
            canvas.drawBitmap(squareBitmap, matrix2, paint);
            canvas.drawBitmap(squareBitmap, matrix3, paint);
            canvas.drawBitmap(squareBitmap, matrix1, paint);
        } else if (mode == 15) {
            // Mode 15 parses seven placements. The branch order in this if-chain does not follow
            // mode numbers, and that is harmless because each branch tests mode for equality.
            Matrix m1 = MatrixParser.parse("0.21151201,0.0,253.88403,0.0,0.21151201,506.88394,0.0,0.0,1.0");
            Matrix m2 = MatrixParser.parse("0.16181868,0.0,170.73074,0.0,0.16181868,531.7304,0.0,0.0,1.0");
            Matrix m3 = MatrixParser.parse("0.118578695,0.0,111.35071,0.0,0.118578695,553.3503,0.0,0.0,1.0");
            Matrix m4 = MatrixParser.parse("0.07038045,0.0,79.44974,0.0,0.07038045,577.4498,0.0,0.0,1.0");
            Matrix m5 = MatrixParser.parse("0.16718866,0.0,383.0456,0.0,0.16718866,528.04584,0.0,0.0,1.0");
            Matrix m6 = MatrixParser.parse("0.12014589,0.0,488.56705,0.0,0.12014589,552.56714,0.0,0.0,1.0");
            Matrix m7 = MatrixParser.parse("0.07136407,0.0,575.958,0.0,0.07136407,576.95807,0.0,0.0,1.0");

            // Two groups are each drawn with rising alpha 100, 150, 200: first m4, m3, m2, then
            // m7, m6, m5. m1 is drawn last at 255 and sits on top of both groups.
            Paint paint = new Paint();
            paint.setAlpha(100);
            canvas.drawBitmap(squareBitmap, m4, paint);
            paint.setAlpha(150);
            canvas.drawBitmap(squareBitmap, m3, paint);
            paint.setAlpha(200);
            canvas.drawBitmap(squareBitmap, m2, paint);
            paint.setAlpha(100);
            canvas.drawBitmap(squareBitmap, m7, paint);
            paint.setAlpha(150);
            canvas.drawBitmap(squareBitmap, m6, paint);
            paint.setAlpha(200);
            canvas.drawBitmap(squareBitmap, m5, paint);
            paint.setAlpha(255);
            canvas.drawBitmap(squareBitmap, m1, paint);

        } else if (mode == 9) {
            // Mode 9 has six placements.
            Matrix m1 = MatrixParser.parse("0.23976001,0.0,112.76001,0.0,0.23976001,480.76,0.0,0.0,1.0");
            Matrix m2 = MatrixParser.parse("0.23976001,0.0,401.13843,0.0,0.23976001,479.76,0.0,0.0,1.0");
            Matrix m3 = MatrixParser.parse("0.19557838,0.0,55.85084,0.0,0.19557838,497.6752,0.0,0.0,1.0");
            Matrix m4 = MatrixParser.parse("0.16918908,0.0,9.139343,0.0,0.16918908,509.6393,0.0,0.0,1.0");
            Matrix m5 = MatrixParser.parse("0.18833704,0.0,499.97137,0.0,0.18833704,500.47156,0.0,0.0,1.0");
            Matrix m6 = MatrixParser.parse("0.16803461,0.0,551.12274,0.0,0.16803461,510.62244,0.0,0.0,1.0");

            // Every copy is fully opaque. The draw order m4, m3, m5, m6, m2, m1 decides which copy
            // covers which, and m1 ends on top.
            Paint paint = new Paint();
            canvas.drawBitmap(squareBitmap, m4, paint);
            canvas.drawBitmap(squareBitmap, m3, paint);
            canvas.drawBitmap(squareBitmap, m5, paint);
            canvas.drawBitmap(squareBitmap, m6, paint);
            canvas.drawBitmap(squareBitmap, m2, paint);
            canvas.drawBitmap(squareBitmap, m1, paint);
        } else if (mode == 10) {
            // Mode 10 repeats mode 9's draw order with its own placements.
            Matrix m1 = MatrixParser.parse("0.23976001,0.0,13.76001,0.0,0.23976001,478.76,0.0,0.0,1.0");
            Matrix m2 = MatrixParser.parse("0.23976001,0.0,474.13843,0.0,0.23976001,478.76,0.0,0.0,1.0");
            Matrix m3 = MatrixParser.parse("0.19557838,0.0,99.350845,0.0,0.19557838,495.6752,0.0,0.0,1.0");
            Matrix m4 = MatrixParser.parse("0.16918908,0.0,162.13934,0.0,0.16918908,509.6393,0.0,0.0,1.0");
            Matrix m5 = MatrixParser.parse("0.17030841,0.0,437.0,0.0,0.18833704,500.47156,0.0,0.0,1.0");
            Matrix m6 = MatrixParser.parse("0.16803461,0.0,398.12274,0.0,0.16803461,510.62244,0.0,0.0,1.0");

            Paint paint = new Paint();
            canvas.drawBitmap(squareBitmap, m4, paint);
            canvas.drawBitmap(squareBitmap, m3, paint);
            canvas.drawBitmap(squareBitmap, m5, paint);
            canvas.drawBitmap(squareBitmap, m6, paint);
            canvas.drawBitmap(squareBitmap, m2, paint);
            canvas.drawBitmap(squareBitmap, m1, paint);
        } else if (mode == 11) {
            // Mode 11 has nine placements. m8Raw and m9Raw are ordinary parsed matrices like the
            // others.
            Matrix m1 = MatrixParser.parse("0.23976001,0.0,466.51215,0.0,0.23976001,512.76,0.0,0.0,1.0");
            Matrix m2 = MatrixParser.parse("0.23976001,0.0,428.76,0.0,0.23976001,486.76,0.0,0.0,1.0");
            Matrix m3 = MatrixParser.parse("0.23976001,0.0,356.76,0.0,0.23976001,465.76,0.0,0.0,1.0");
            Matrix m4 = MatrixParser.parse("0.23976001,0.0,293.31857,0.0,0.23976001,449.76,0.0,0.0,1.0");
            Matrix m5 = MatrixParser.parse("0.20091113,0.0,208.6844,0.0,0.20091113,488.124,0.0,0.0,1.0");
            Matrix m6 = MatrixParser.parse("0.17267233,0.0,144.30383,0.0,0.17267233,526.8946,0.0,0.0,1.0");
            Matrix m7 = MatrixParser.parse("0.13941385,0.0,100.933075,0.0,0.13941385,549.933,0.0,0.0,1.0");
            Matrix m8Raw =    MatrixParser.parse("0.117302604,0.0,66.98868,0.0,0.117302604,570.9888,0.0,0.0,1.0");
            Matrix m9Raw =    MatrixParser.parse("0.07119946,0.0,46.040405,0.0,0.07119946,610.0402,0.0,0.0,1.0");
            Paint paint = new Paint();

            // m9Raw down to m3 are drawn at alpha 200, back to front. m2 and then m1 follow fully
            // opaque, so m1 ends on top.
            paint.setAlpha(200);
            canvas.drawBitmap(squareBitmap, m9Raw, paint);
            canvas.drawBitmap(squareBitmap, m8Raw, paint);
            canvas.drawBitmap(squareBitmap, m7, paint);
            canvas.drawBitmap(squareBitmap, m6, paint);
            canvas.drawBitmap(squareBitmap, m5, paint);
            canvas.drawBitmap(squareBitmap, m4, paint);
            canvas.drawBitmap(squareBitmap, m3, paint);
            paint.setAlpha(255);
            canvas.drawBitmap(squareBitmap, m2, paint);
            canvas.drawBitmap(squareBitmap, m1, paint);
        } else if (mode == 12) {
            // Mode 12 uses the same nine-copy draw order and alpha split as mode 11, with its own
            // placements.
            Matrix m1 = MatrixParser.parse("0.23976001,0.0,7.512146,0.0,0.23976001,512.76,0.0,0.0,1.0");
            Matrix m2 = MatrixParser.parse("0.23976001,0.0,50.76001,0.0,0.23976001,486.76,0.0,0.0,1.0");
            Matrix m3 = MatrixParser.parse("0.23976001,0.0,104.76001,0.0,0.23976001,465.76,0.0,0.0,1.0");
            Matrix m4 = MatrixParser.parse("0.23976001,0.0,158.31857,0.0,0.23976001,449.76,0.0,0.0,1.0");
            Matrix m5 = MatrixParser.parse("0.20091113,0.0,253.68439,0.0,0.20091113,488.124,0.0,0.0,1.0");
            Matrix m6 = MatrixParser.parse("0.17267233,0.0,342.30383,0.0,0.17267233,526.8946,0.0,0.0,1.0");
            Matrix m7 = MatrixParser.parse("0.13941385,0.0,415.93307,0.0,0.13941385,569.933,0.0,0.0,1.0");
            Matrix m8 = MatrixParser.parse("0.117302604,0.0,489.98865,0.0,0.117302604,607.9888,0.0,0.0,1.0");
            Matrix m9 = MatrixParser.parse("0.07119946,0.0,567.0404,0.0,0.07119946,658.0402,0.0,0.0,1.0");

            Paint paint = new Paint();
            paint.setAlpha(200);
            canvas.drawBitmap(squareBitmap, m9, paint);
            canvas.drawBitmap(squareBitmap, m8, paint);
            canvas.drawBitmap(squareBitmap, m7, paint);
            canvas.drawBitmap(squareBitmap, m6, paint);
            canvas.drawBitmap(squareBitmap, m5, paint);
            canvas.drawBitmap(squareBitmap, m4, paint);
            canvas.drawBitmap(squareBitmap, m3, paint);
            paint.setAlpha(255);
            canvas.drawBitmap(squareBitmap, m2, paint);
            canvas.drawBitmap(squareBitmap, m1, paint);
        } else if (mode == 13) {
            // Mode 13 has five placements.
            Matrix m1 = MatrixParser.parse("0.1994298,0.0,21.954857,0.0,0.1994298,492.42505,0.0,0.0,1.0");
            Matrix m2 = MatrixParser.parse("0.23976001,0.0,234.76001,0.0,0.23976001,485.76,0.0,0.0,1.0");
            Matrix m3 = MatrixParser.parse("0.21116358,0.0,495.0019,0.0,0.21116358,483.55814,0.0,0.0,1.0");
            Matrix m4 = MatrixParser.parse("0.13527659,0.0,159.00174,0.0,0.13527659,511.0016,0.0,0.0,1.0");
            Matrix m5 = MatrixParser.parse("0.13444148,0.0,404.4193,0.0,0.13444148,508.83636,0.0,0.0,1.0");
            // All five copies are opaque. m2 is drawn after m1, so m2 ends on top even though m1
            // comes first in parsing order.
            Paint paint = new Paint();
            canvas.drawBitmap(squareBitmap, m5, paint);
            canvas.drawBitmap(squareBitmap, m4, paint);
            canvas.drawBitmap(squareBitmap, m3, paint);
            canvas.drawBitmap(squareBitmap, m1, paint);
            canvas.drawBitmap(squareBitmap, m2, paint);
        } else if (mode == 14) {
            // Mode 14 has nine placements.
            Matrix m1  = MatrixParser.parse("0.16178426,0.0,6.7478986,0.0,0.16178426,530.74805,0.0,0.0,1.0");
            Matrix m2  = MatrixParser.parse("0.14339666,0.0,80.9418,0.0,0.14339666,540.94165,0.0,0.0,1.0");
            Matrix m3  = MatrixParser.parse("0.13012569,0.0,141.57721,0.0,0.13012569,547.5773,0.0,0.0,1.0");
            Matrix m4  = MatrixParser.parse("0.1162607,0.0,202.50974,0.0,0.1162607,554.5096,0.0,0.0,1.0");
            Matrix m5  = MatrixParser.parse("0.10149577,0.0,254.89218,0.0,0.10149577,561.8921,0.0,0.0,1.0");
            Matrix m6  = MatrixParser.parse("0.078465134,0.0,311.40753,0.0,0.078465134,573.40765,0.0,0.0,1.0");
            Matrix m7  = MatrixParser.parse("0.092946164,0.0,331.16693,0.0,0.092946164,539.16705,0.0,0.0,1.0");
            Matrix m8  = MatrixParser.parse("0.10594857,0.0,378.66583,0.0,0.10594857,496.66577,0.0,0.0,1.0");
            Matrix m9  = MatrixParser.parse("0.10511999,0.0,424.08002,0.0,0.10511999,461.07993,0.0,0.0,1.0");
            Paint paint = new Paint();
            // m9 down to m3 are drawn at alpha 200. Then m2 and m1 follow opaque, with m1 last on
            // top.
            paint.setAlpha(200);
            canvas.drawBitmap(squareBitmap, m9, paint);
            canvas.drawBitmap(squareBitmap, m8, paint);
            canvas.drawBitmap(squareBitmap, m7, paint);
            canvas.drawBitmap(squareBitmap, m6, paint);
            canvas.drawBitmap(squareBitmap, m5, paint);
            canvas.drawBitmap(squareBitmap, m4, paint);
            canvas.drawBitmap(squareBitmap, m3, paint);
            paint.setAlpha(255);
            canvas.drawBitmap(squareBitmap, m2, paint);
            canvas.drawBitmap(squareBitmap, m1, paint);
        } else if (mode == 8) {
            // Mode 8 has seven placements.
            Matrix m1 = MatrixParser.parse("0.16178426,0.0,273.7479,0.0,0.16178426,538.74805,0.0,0.0,1.0");
            Matrix m2 = MatrixParser.parse("0.14097653,0.0,370.15186,0.0,0.13784824,524.15173,0.0,0.0,1.0");
            Matrix m3 = MatrixParser.parse("0.1389819,0.0,207.14902,0.0,0.1389819,528.14905,0.0,0.0,1.0");
            Matrix m4 = MatrixParser.parse("0.13970017,0.0,451.78983,0.0,0.13970017,488.78998,0.0,0.0,1.0");
            Matrix m5 = MatrixParser.parse("0.15431802,0.0,509.48102,0.0,0.15431802,428.48102,0.0,0.0,1.0");
            Matrix m6 = MatrixParser.parse("0.1327035,0.0,128.28822,0.0,0.1327035,504.75253,0.0,0.0,1.0");
            Matrix m7 = MatrixParser.parse("0.14974336,0.0,56.76828,0.0,0.14974336,443.26843,0.0,0.0,1.0");
            // Same alpha pattern as mode 15: m4, m3, m2 at 100, 150, 200, then m7, m6, m5 at the
            // same three values, then m1 opaque on top.
            Paint paint = new Paint();
            paint.setAlpha(100);
            canvas.drawBitmap(squareBitmap, m4, paint);
            paint.setAlpha(150);
            canvas.drawBitmap(squareBitmap, m3, paint);
            paint.setAlpha(200);
            canvas.drawBitmap(squareBitmap, m2, paint);
            paint.setAlpha(100);
            canvas.drawBitmap(squareBitmap, m7, paint);
            paint.setAlpha(150);
            canvas.drawBitmap(squareBitmap, m6, paint);
            paint.setAlpha(200);
            canvas.drawBitmap(squareBitmap, m5, paint);
            paint.setAlpha(255);
            canvas.drawBitmap(squareBitmap, m1, paint);
        } else if (mode == 16) {
            // Mode 16 has ten placements. Five are drawn as parsed and five are mirrored left to
            // right first.
            Matrix m1 = MatrixParser.parse("0.115005895,0.0,356.1371,0.0,0.115005895,555.1372,0.0,0.0,1.0");
            Matrix m2 = MatrixParser.parse("0.11748079,0.0,219.89964,0.0,0.11748079,553.89954,0.0,0.0,1.0");
            Matrix m3 = MatrixParser.parse("0.10616931,0.0,171.55524,0.0,0.10616931,559.5552,0.0,0.0,1.0");
            Matrix m4 = MatrixParser.parse("0.103320226,0.0,415.97977,0.0,0.103320226,560.9801,0.0,0.0,1.0");
            Matrix m5 = MatrixParser.parse("0.094811454,0.0,123.23425,0.0,0.094811454,565.23425,0.0,0.0,1.0");
            Matrix m6 = MatrixParser.parse("0.09054968,0.0,467.36508,0.0,0.09054968,567.3652,0.0,0.0,1.0");
            Matrix m7 = MatrixParser.parse("0.08558476,0.0,82.84755,0.0,0.08558476,551.8478,0.0,0.0,1.0");
            Matrix m8 = MatrixParser.parse("0.08545863,0.0,514.9108,0.0,0.08545863,551.91064,0.0,0.0,1.0");
            Matrix m10 = MatrixParser.parse("0.07781136,0.0,600.7344,0.0,0.07781136,537.73425,0.0,0.0,1.0");
            Matrix m9 = MatrixParser.parse("0.07243802,0.0,8.4210205,0.0,0.07243802,540.421,0.0,0.0,1.0");

            // The unmirrored copies m10, m8, m6, m4, m1 are drawn first, so the mirrored ones
            // drawn below can cover them.
            Paint paint = new Paint();
            paint.setAlpha(150);
            canvas.drawBitmap(squareBitmap, m10, paint);

            paint.setAlpha(200);
            canvas.drawBitmap(squareBitmap, m8, paint);

            paint.setAlpha(255);
            canvas.drawBitmap(squareBitmap, m6, paint);
            canvas.drawBitmap(squareBitmap, m4, paint);
            canvas.drawBitmap(squareBitmap, m1, paint);

            paint.setAlpha(150);
            // The pivot is the centre of the square, mapped into workBitmap coordinates through
            // m9. bitmapSize / 2 is integer division, so with bitmapSize 1000 both entries are
            // 500.
            float[] center = new float[2];
            center[0] = bitmapSize / 2;
            center[1] = bitmapSize / 2;
            // The pivot must come from the unflipped matrix. For a matrix that scales by 0.1 and
            // moves by (10, 20), the centre maps to (60, 70); flipping about x = 60 keeps the copy
            // where it was. Flipping about x = 0 would move it to negative x, off the canvas.
            m9.mapPoints(center);
            // postScale changes the parsed matrix in place. Because every frame parses a fresh
            // matrix, the flip does not build up; a matrix kept across frames would flip back on
            // every second frame.
            m9.postScale(-1, 1, center[0], center[1]);
            canvas.drawBitmap(squareBitmap, m9, paint);

            paint.setAlpha(200);
            // A fresh array is needed because mapPoints overwrote the previous one with m9's
            // mapped centre.
            center = new float[2];
            center[0] = bitmapSize / 2;
            center[1] = bitmapSize / 2;
            m7.mapPoints(center);
            m7.postScale(-1, 1, center[0], center[1]);
            canvas.drawBitmap(squareBitmap, m7, paint);

            // The last three mirrored copies are drawn fully opaque, after all the earlier copies.
            paint.setAlpha(255);
            // Mirror m5, m3 and m2 horizontally around their mapped centres
            float[] mirroredCenter5 = new float[2];
            mirroredCenter5[0] = bitmapSize / 2;
            mirroredCenter5[1] = bitmapSize / 2;
            m5.mapPoints(mirroredCenter5);
            m5.postScale(-1, 1, mirroredCenter5[0], mirroredCenter5[1]);

            float[] mirroredCenter3 = new float[2];
            mirroredCenter3[0] = bitmapSize / 2;
            mirroredCenter3[1] = bitmapSize / 2;
            m3.mapPoints(mirroredCenter3);
            m3.postScale(-1, 1, mirroredCenter3[0], mirroredCenter3[1]);

            float[] mirroredCenter2 = new float[2];
            mirroredCenter2[0] = bitmapSize / 2;
            mirroredCenter2[1] = bitmapSize / 2;
            m2.mapPoints(mirroredCenter2);
            m2.postScale(-1, 1, mirroredCenter2[0], mirroredCenter2[1]);

            // Drawn after every other copy in this mode, so m2 ends on top.
            canvas.drawBitmap(squareBitmap, m5, paint);
            canvas.drawBitmap(squareBitmap, m3, paint);
            canvas.drawBitmap(squareBitmap, m2, paint);

        } else if (mode == 17) {
            // Mode 17 has six placements.
            Matrix m1  = MatrixParser.parse("0.15133102,0.0,282.97443,0.0,0.15133102,534.9744,0.0,0.0,1.0");
            Matrix m2  = MatrixParser.parse("0.1095786,0.0,501.85065,0.0,0.1095786,552.3507,0.0,0.0,1.0");
            Matrix m3  = MatrixParser.parse("0.09898012,0.0,148.15002,0.0,0.09898012,563.14984,0.0,0.0,1.0");
            Matrix m4  = MatrixParser.parse("0.102010965,0.0,623.6345,0.0,0.102010965,561.6347,0.0,0.0,1.0");
            Matrix m5  = MatrixParser.parse("0.078475885,0.0,41.40207,0.0,0.078475885,573.402,0.0,0.0,1.0");
            Matrix m6  = MatrixParser.parse("0.0694296,0.0,432.92523,0.0,0.0694296,577.9251,0.0,0.0,1.0");
            Paint paint = new Paint();
            // m6 down to m2 are drawn at alpha 200, and m1 is drawn last at full opacity.
            paint.setAlpha(200);
            canvas.drawBitmap(squareBitmap, m6, paint);
            canvas.drawBitmap(squareBitmap, m5, paint);
            canvas.drawBitmap(squareBitmap, m4, paint);
            canvas.drawBitmap(squareBitmap, m3, paint);
            canvas.drawBitmap(squareBitmap, m2, paint);
            paint.setAlpha(255);
            canvas.drawBitmap(squareBitmap, m1, paint);
        } else if (mode == 18) {
            // Mode 18 has seven placements.
            Matrix m1  = MatrixParser.parse("0.15133102,0.0,282.97443,0.0,0.15133102,534.9744,0.0,0.0,1.0");
            Matrix m2  = MatrixParser.parse("0.10957861,0.0,501.85065,0.0,0.10957861,552.3507,0.0,0.0,1.0");
            Matrix m3  = MatrixParser.parse("0.09898013,0.0,148.15002,0.0,0.09898013,563.14984,0.0,0.0,1.0");
            Matrix m4  = MatrixParser.parse("0.063466884,0.0,642.90656,0.0,0.063466884,562.90674,0.0,0.0,1.0");
            Matrix m5  = MatrixParser.parse("0.07063138,0.0,45.324326,0.0,0.07063138,577.32416,0.0,0.0,1.0");
            Matrix m6  = MatrixParser.parse("0.049169454,0.0,430.41528,0.0,0.049169454,564.4154,0.0,0.0,1.0");
            Matrix m7  = MatrixParser.parse("0.040694596,0.0,252.29263,0.0,0.040694596,568.2926,0.0,0.0,1.0");
            Paint paint = new Paint();
            // Drawn at alpha 200 in the order m6, m7, m5, m4, m3, m2; m1 follows fully opaque on
            // top.
            paint.setAlpha(200);
            canvas.drawBitmap(squareBitmap, m6, paint);
            canvas.drawBitmap(squareBitmap, m7, paint);
            canvas.drawBitmap(squareBitmap, m5, paint);
            canvas.drawBitmap(squareBitmap, m4, paint);
            canvas.drawBitmap(squareBitmap, m3, paint);
            canvas.drawBitmap(squareBitmap, m2, paint);
            paint.setAlpha(255);
            canvas.drawBitmap(squareBitmap, m1, paint);
        } else if (mode == 19) {
            // Mode 19 repeats mode 16's steps: the same draw order, the same alphas and the same
            // mirroring of m9, m7, m5, m3 and m2. Only some parsed strings differ.
            Matrix m1 = MatrixParser.parse("0.115005895,0.0,356.1371,0.0,0.115005895,555.1372,0.0,0.0,1.0");
            Matrix m2 = MatrixParser.parse("0.11748079,0.0,219.89964,0.0,0.11748079,553.89954,0.0,0.0,1.0");
            Matrix m3 = MatrixParser.parse("0.10616931,0.0,171.55524,0.0,0.10616931,559.5552,0.0,0.0,1.0");
            Matrix m4 = MatrixParser.parse("0.103320226,0.0,415.97977,0.0,0.103320226,560.9801,0.0,0.0,1.0");
            Matrix m5 = MatrixParser.parse("0.094811454,0.0,123.23425,0.0,0.094811454,565.23425,0.0,0.0,1.0");
            Matrix m6 = MatrixParser.parse("0.09054968,0.0,467.36508,0.0,0.09054968,567.3652,0.0,0.0,1.0");
            Matrix m7 = MatrixParser.parse("0.08558476,0.0,82.84755,0.0,0.08558476,569.8478,0.0,0.0,1.0");
            Matrix m8 = MatrixParser.parse("0.08545863,0.0,514.9108,0.0,0.08545863,569.91064,0.0,0.0,1.0");
            Matrix m10 = MatrixParser.parse("0.07781136,0.0,564.7344,0.0,0.07781136,573.73425,0.0,0.0,1.0");
            Matrix m9 = MatrixParser.parse("0.07243802,0.0,44.42102,0.0,0.07243802,576.421,0.0,0.0,1.0");

            // The unmirrored copies are drawn first, as in mode 16.
            Paint paint = new Paint();
            paint.setAlpha(150);
            canvas.drawBitmap(squareBitmap, m10, paint);

            paint.setAlpha(200);
            canvas.drawBitmap(squareBitmap, m8, paint);

            paint.setAlpha(255);
            canvas.drawBitmap(squareBitmap, m6, paint);
            canvas.drawBitmap(squareBitmap, m4, paint);
            canvas.drawBitmap(squareBitmap, m1, paint);

            paint.setAlpha(150);
            // Centre of the square mapped through m9, so the flip happens in place; see mode 16.
            float[] center = new float[2];
            center[0] = bitmapSize / 2;
            center[1] = bitmapSize / 2;
            m9.mapPoints(center);
            m9.postScale(-1, 1, center[0], center[1]);
            canvas.drawBitmap(squareBitmap, m9, paint);

            paint.setAlpha(200);
            // A fresh array is needed because mapPoints overwrote the previous one with m9's
            // mapped centre.
            center = new float[2];
            center[0] = bitmapSize / 2;
            center[1] = bitmapSize / 2;
            m7.mapPoints(center);
            m7.postScale(-1, 1, center[0], center[1]);
            canvas.drawBitmap(squareBitmap, m7, paint);

            // The three remaining mirrored copies are drawn fully opaque on top of everything
            // drawn before.
            paint.setAlpha(255);
            // Mirror m5, m3 and m2 horizontally around their mapped centres
            float[] mirroredCenter5 = new float[2];
            mirroredCenter5[0] = bitmapSize / 2;
            mirroredCenter5[1] = bitmapSize / 2;
            m5.mapPoints(mirroredCenter5);
            m5.postScale(-1, 1, mirroredCenter5[0], mirroredCenter5[1]);

            float[] mirroredCenter3 = new float[2];
            mirroredCenter3[0] = bitmapSize / 2;
            mirroredCenter3[1] = bitmapSize / 2;
            m3.mapPoints(mirroredCenter3);
            m3.postScale(-1, 1, mirroredCenter3[0], mirroredCenter3[1]);

            float[] mirroredCenter2 = new float[2];
            mirroredCenter2[0] = bitmapSize / 2;
            mirroredCenter2[1] = bitmapSize / 2;
            m2.mapPoints(mirroredCenter2);
            m2.postScale(-1, 1, mirroredCenter2[0], mirroredCenter2[1]);

            canvas.drawBitmap(squareBitmap, m5, paint);
            canvas.drawBitmap(squareBitmap, m3, paint);
            canvas.drawBitmap(squareBitmap, m2, paint);
        } else if (mode == 20) {
            // Mode 20 has six placements.
            Matrix m1 = MatrixParser.parse("0.1874215,0.0,54.92931,0.0,0.1874215,438.03723,0.0,0.0,1.0");
            Matrix m2 = MatrixParser.parse("0.12376264,0.0,171.75882,0.0,0.12376264,568.7587,0.0,0.0,1.0");
            Matrix m3 = MatrixParser.parse("0.08277476,0.0,262.2527,0.0,0.08277476,684.2526,0.0,0.0,1.0");
            Matrix m4 = MatrixParser.parse("0.08259644,0.0,367.4474,0.0,0.08259644,683.84204,0.0,0.0,1.0");
            Matrix m5 = MatrixParser.parse("0.13164565,0.0,428.81717,0.0,0.13164565,563.8172,0.0,0.0,1.0");
            Matrix m6 = MatrixParser.parse("0.1847755,0.0,479.82614,0.0,0.1847755,440.25226,0.0,0.0,1.0");
            // All copies are opaque, drawn in the order m3, m4, m5, m2, m1, m6, so m6 ends on top.
            Paint paint = new Paint();
            canvas.drawBitmap(squareBitmap, m3, paint);
            canvas.drawBitmap(squareBitmap, m4, paint);
            canvas.drawBitmap(squareBitmap, m5, paint);
            canvas.drawBitmap(squareBitmap, m2, paint);
            canvas.drawBitmap(squareBitmap, m1, paint);
            canvas.drawBitmap(squareBitmap, m6, paint);

        } else if (mode == 21) {
            // Mode 21 has seven placements. Unlike the other modes, several of these strings carry
            // nonzero values in the second and fourth positions.
            Matrix m1 = MatrixParser.parse("0.23976001,0.0,239.76001,0.0,0.23976001,492.76,0.0,0.0,1.0");
            Matrix m2 = MatrixParser.parse("0.23797292,-0.029219396,321.26318,0.029219396,0.23797292,469.0439,0.0,0.0,1.0");
            Matrix m3 = MatrixParser.parse("0.22383541,-0.08592237,354.18375,0.08592237,0.22383541,445.76086,0.0,0.0,1.0");
            Matrix m4 = MatrixParser.parse("0.1781764,-0.16043077,480.26132,0.16043077,0.1781764,450.83078,0.0,0.0,1.0");
            Matrix m5 = MatrixParser.parse("0.23263817,0.0580032,152.31929,-0.0580032,0.23263817,521.8226,0.0,0.0,1.0");
            Matrix m6 = MatrixParser.parse("0.21169557,0.11256052,75.51204,-0.11256052,0.21169557,579.4236,0.0,0.0,1.0");
            Matrix m7 = MatrixParser.parse("0.15729676,0.18094923,84.51709,-0.18094923,0.15729676,651.4663,0.0,0.0,1.0");
            // m7 down to m2 are drawn at alpha 150, about 59% opacity, and m1 is drawn last at
            // full opacity on top.
            Paint paint = new Paint();
            paint.setAlpha(150);
            canvas.drawBitmap(squareBitmap, m7, paint);
            canvas.drawBitmap(squareBitmap, m6, paint);
            canvas.drawBitmap(squareBitmap, m5, paint);
            canvas.drawBitmap(squareBitmap, m4, paint);
            canvas.drawBitmap(squareBitmap, m3, paint);
            canvas.drawBitmap(squareBitmap, m2, paint);

            paint.setAlpha(255);
            canvas.drawBitmap(squareBitmap, m1, paint);

        } else {
            // Unknown mode: nothing to render
            controller.hideProgress();
            return;
        }
        // The whole 2000 by 1000 bitmap is scanned each frame, 2,000,000 pixel reads. The result
        // is null when no pixel has alpha above zero, and onDraw then draws nothing.
        displayBitmap = cropToOpaqueBounds(workBitmap);
        // The matrix is replaced, so any pan or pinch zoom the user applied since the last frame
        // is dropped. Before setTargetSize runs, the target size is 0 by 0.
        matrix = MatrixParser.createFitMatrix(displayBitmap, targetWidth, targetHeight);
        // Requests onDraw with the new bitmap and matrix. drawFrame runs from the view's posted
        // runnable, on the thread that handles this view's drawing.
        invalidate();
        controller.hideProgress();
    }

    /**
     * Moves to the next mode and schedules a redraw. From mode 21, mode becomes 22, which is
     * greater than maxMode, so it wraps to 1.
     */
    public void advanceMode() {
        mode++;
        if (mode > maxMode) mode = 1;
        scheduleFrame();
    }

    /**
     * Returns the smallest rectangle of src holding every pixel with alpha above zero, or null
     * when there is none.
     */
    public  Bitmap cropToOpaqueBounds(Bitmap src) {
        // The minimums start past the far edge and the maximums at -1, so a single hit sets all
        // four. When nothing is found, maxX stays -1 and is less than minX.
        int minX = src.getWidth(), minY = src.getHeight(), maxX = -1, maxY = -1;

        for (int y = 0; y < src.getHeight(); y++) {
            for (int x = 0; x < src.getWidth(); x++) {
                // getPixel returns a packed ARGB int. The mask is needed because >> keeps the
                // sign, so 0xFF000000 >> 24 gives -1 and & 0xFF turns it into 255.
                int alpha = (src.getPixel(x, y) >> 24) & 0xFF;
                if (alpha > 0) {
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }

        // Brak nieprzezroczystych pikseli
        if (maxX < minX || maxY < minY) return null;

        // The bounds are inclusive, hence the +1. Opaque pixels at x 10 to 19 and y 5 to 8 give a
        // 10 by 4 bitmap starting at (10, 5).
        return Bitmap.createBitmap(src, minX, minY, maxX - minX + 1, maxY - minY + 1);
    }
    /**
     * Returns the latest cropped frame. It is null before the first frame and after a frame with
     * no opaque pixels.
     */
    public Bitmap getBitmap() {
        return displayBitmap;
    }

    public int getMode() {
        return mode;
    }

    public final void scheduleFrame() {
        // Each scheduleFrame pairs one showProgress with exactly one hideProgress from
        // drawFrame, on both the render path and the unknown-mode path. Several quick calls queue
        // several frames, and each one finishes separately.
        controller.showProgress();
        // drawFrame runs on the view's message queue after 100 ms, not during this call.
        postDelayed(this::drawFrame, 100);
    }

    /**
     * postTranslate applies after the existing transform, so dx and dy move the picture in view
     * pixels whatever the current zoom.
     */
    public final void translateMatrix(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    /**
     * Stores the size the next frame is fitted to and schedules that frame. The new size takes
     * effect only once drawFrame runs.
     */
    public void setTargetSize(int width, int height) {
        this.targetWidth = width;
        this.targetHeight = height;
        scheduleFrame();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Both checks are needed: displayBitmap is null before the first frame and when a crop
        // finds nothing, and drawing waits until both exist.
        super.onDraw(canvas);
        if (matrix != null && displayBitmap != null) {
            // Canvas.setMatrix replaces the canvas's current transform with the view matrix, so
            // the bitmap is drawn at (0, 0) in the matrix's coordinate space.
            canvas.setMatrix(matrix);
            canvas.drawBitmap(displayBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. onScale runs inside this first call, before the midpoint
        // below is updated, so it uses the pivot stored from the previous two-finger event.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // The midpoint is taken only with exactly two pointers; with three or more it keeps its
        // last value. Pointers at (100, 200) and (300, 400) give (200, 300).
        if (event.getPointerCount() == 2) {
            pinchCenterX = (event.getX(0) + event.getX(1)) / 2;
            pinchCenterY = (event.getY(0) + event.getY(1)) / 2;
        }
        // Returning true keeps the view receiving the rest of each gesture, including the moves
        // that follow a down event.
        return true;
    }


    /**
     * Only stores the value, with no range check and no redraw. The new mode shows on the next
     * scheduleFrame call from advanceMode or setTargetSize.
     */
    public void setMode(int newMode) {
        this.mode = newMode;
    }

    /**
     * Applies pinch zoom to the shared view matrix.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the previous scale event, so the steps multiply: two steps
            // of 1.1 give 1.21. postScale keeps the point under the pivot fixed.
            float scaleFactor = detector.getScaleFactor();
            matrix.postScale(scaleFactor, scaleFactor, getPinchCenterX(ScalableBitmapView.this), getPinchCenterY(ScalableBitmapView.this));
            invalidate();
            return true;
        }
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * distanceX is the last position minus the current one, so a finger moving 30 px right
         * gives -30, and the negation pans the picture +30 with the finger.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Move the view opposite to the scroll distance
            panView(ScalableBitmapView.this, -distanceX, -distanceY);
            return true;
        }

        /**
         * The superclass handler returns false, so double taps are not consumed and change nothing
         * here.
         */
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return super.onDoubleTap(event);
        }
    }
}
