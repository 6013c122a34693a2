/*
 * Maps touch points through the inverse of the shared matrix, so strokes land in photo pixels at
 * any zoom. Stamp mode and the eraser write to the layer during the gesture. The line modes
 * instead grow a Path that onDraw previews on the screen canvas, and that Path reaches the layer
 * only on ACTION_UP. strokePaint is shared by line and eraser drawing, so each resets the xfermode
 * and mask filter it does not want. The listener hears onBrushChanged once per finished gesture.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Paint canvas of BrushFragment. The source photo is shown under a shared fit matrix; strokes go
 * onto a layer of the photo's size in one of four modes: 1 stamps the brush-set bitmaps along the
 * finger path, 2 draws a solid line, 3 a neon shape line (coloured glow with a white core), 4 a
 * soft blurred line. Eraser mode removes painted pixels. getSourceBitmap is photo plus layer.
 */
public class BrushView extends View {

    public interface OnBrushListener {
        void onBrushChanged();
    }

    public static final int MODE_STAMP = 1, MODE_SOLID = 2, MODE_SHAPE = 3, MODE_BLUR = 4;

    /**
     * Never drawn on; painting goes only to layer, so getSourceBitmap can still compose photo plus
     * strokes.
     */
    private final Bitmap source;
    /**
     * Its pixels line up with the photo's, which is why both are drawn at 0,0 under one matrix.
     */
    private final Bitmap layer;
    private final Canvas layerCanvas;
    private Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stampPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Path path = new Path();
    private OnBrushListener listener;
    private List<Bitmap> bitmaps = new ArrayList<>();
    private int mode = MODE_STAMP;
    private boolean eraserMode;
    private int sizeBitmap = 50;
    /**
     * Stored as 0..255 while the fragment works in 0..100; getAlphaPaint converts back.
     */
    private float alphaPaint = 255;
    private float strokeWidthSolid = 20;
    private int blurRadiusLight = 50;
    private int strokeWidth = 50;
    private int color = Color.RED;
    /**
     * Advances with every stamp so a brush set of several bitmaps cycles through them; setBitmaps
     * restarts it at 0.
     */
    private int stampIndex;
    /**
     * stampDistance is how far the finger has moved since the last stamp, carried from one move
     * event to the next.
     */
    private float lastX, lastY, stampDistance;

    public BrushView(Context context, Bitmap source) {
        super(context);
        this.source = source;
        layer = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        // BlurMaskFilter is not drawn by the hardware renderer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnBrushListener(OnBrushListener listener) {
        this.listener = listener;
    }

    /** The matrix is kept, not copied: the fragment rebuilds it in place after layout. */
    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setEraserMode(boolean eraserMode) {
        this.eraserMode = eraserMode;
    }

    public boolean isEraserMode() {
        return eraserMode;
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        stampIndex = 0;
    }

    public void setSizeBitmap(int size) {
        sizeBitmap = size;
    }

    public int getSizeBitmap() {
        return sizeBitmap;
    }

    /** Paint alpha 0..255. */
    public void setAlphaPaint(float alpha) {
        alphaPaint = Math.max(0, Math.min(255, alpha));
    }

    /** The alpha in the fragment's slider units, 0..100. */
    public int getAlphaPaint() {
        // Example: alpha 255 gives 100, and alpha 128 gives 128 / 2.55 = 50.2, rounded to 50.
        return Math.round(alphaPaint / 2.55f);
    }

    public void setStrokeWidthSolid(int width) {
        strokeWidthSolid = width;
    }

    public float getStrokeWidthSolid() {
        return strokeWidthSolid;
    }

    /** Softness of the blur brush, 0..100. */
    public void setBlurRadiusLight(int radius) {
        blurRadiusLight = radius;
    }

    /** Width of the eraser. */
    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /** The photo with everything painted on it, at the photo's size. */
    public Bitmap getSourceBitmap() {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);
        canvas.drawBitmap(layer, 0, 0, null);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(source, 0, 0, bitmapPaint);
        canvas.drawBitmap(layer, 0, 0, bitmapPaint);
        // Only the uncommitted line path is previewed here; stamps and eraser strokes are already
        // in the layer.
        if (!eraserMode && mode != MODE_STAMP && !path.isEmpty()) {
            drawLine(canvas, path);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] p = {event.getX(), event.getY()};
        // Inverting on every event keeps touches right after the fragment changes the matrix in
        // place.
        matrix.invert(inverse);
        inverse.mapPoints(p);
        float x = p[0], y = p[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                // A new gesture carries no distance, and the down point itself gets a stamp.
                stampDistance = 0;
                if (!eraserMode && mode == MODE_STAMP) {
                    stamp(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (eraserMode) {
                    erase(lastX, lastY, x, y);
                } else if (mode == MODE_STAMP) {
                    stampAlong(lastX, lastY, x, y);
                } else {
                    // The path curves to the midpoint with the last raw point as control,
                    // smoothing the line between touch samples.
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (eraserMode) {
                    erase(lastX, lastY, x, y);
                } else if (mode != MODE_STAMP) {
                    path.lineTo(x, y);
                    // The commit draws the same path with the same paint settings the preview
                    // used, so the result matches what was shown.
                    drawLine(layerCanvas, path);
                }
                path.reset();
                if (listener != null) {
                    listener.onBrushChanged();
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void drawLine(Canvas canvas, Path line) {
        strokePaint.setXfermode(null);
        strokePaint.setColor(color);
        strokePaint.setAlpha((int) alphaPaint);
        strokePaint.setStrokeWidth(strokeWidthSolid);
        if (mode == MODE_SHAPE) {
            // Example: width 20 draws a glow blurred by 10 in the colour, then a white core max(1,
            // 20 / 3) ≈ 6.7 wide on top. Math.max keeps the radius and core width at least 1 for
            // thin strokes.
            strokePaint.setMaskFilter(new BlurMaskFilter(Math.max(1, strokeWidthSolid / 2), BlurMaskFilter.Blur.NORMAL));
            canvas.drawPath(line, strokePaint);
            strokePaint.setMaskFilter(null);
            strokePaint.setColor(Color.WHITE);
            strokePaint.setAlpha((int) alphaPaint);
            strokePaint.setStrokeWidth(Math.max(1, strokeWidthSolid / 3));
            canvas.drawPath(line, strokePaint);
        } else if (mode == MODE_BLUR) {
            // Example: width 20 and softness 50 give radius 20 * 50 / 100 = 10; softness 0 is
            // raised to radius 1.
            float radius = Math.max(1, strokeWidthSolid * blurRadiusLight / 100f);
            strokePaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
            canvas.drawPath(line, strokePaint);
            strokePaint.setMaskFilter(null);
        } else {
            strokePaint.setMaskFilter(null);
            canvas.drawPath(line, strokePaint);
        }
    }

    private void erase(float x0, float y0, float x1, float y1) {
        strokePaint.setMaskFilter(null);
        // CLEAR empties the layer under the line whatever the paint colour. The xfermode is reset
        // afterwards because drawLine shares strokePaint.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        strokePaint.setStrokeWidth(strokeWidth);
        layerCanvas.drawLine(x0, y0, x1, y1, strokePaint);
        strokePaint.setXfermode(null);
    }

    /** Stamps one bitmap every half brush size along the segment. */
    private void stampAlong(float x0, float y0, float x1, float y1) {
        float dx = x1 - x0, dy = y1 - y0;
        float length = (float) Math.hypot(dx, dy);
        float step = Math.max(1, sizeBitmap / 2f);
        float travelled = 0;
        // Example: size 50 gives step 25. From carried 0, a 60-unit segment stamps at 25 and 50
        // and carries 10; a following 20-unit segment stamps 15 in and carries 5. The carried
        // distance stays below step, so a zero-length segment never enters the loop and never
        // divides by zero.
        while (stampDistance + length - travelled >= step) {
            travelled += step - stampDistance;
            stampDistance = 0;
            float t = travelled / length;
            stamp(x0 + dx * t, y0 + dy * t);
        }
        stampDistance += length - travelled;
    }

    private void stamp(float x, float y) {
        if (bitmaps == null || bitmaps.isEmpty()) {
            return;
        }
        // The index advances even when the chosen slot is null, so a null bitmap is skipped rather
        // than retried.
        Bitmap brush = bitmaps.get(stampIndex % bitmaps.size());
        stampIndex++;
        if (brush == null) {
            return;
        }
        float half = sizeBitmap / 2f;
        stampPaint.setAlpha((int) alphaPaint);
        // The bitmap is scaled into a sizeBitmap square centred on the point.
        layerCanvas.drawBitmap(brush, null, new RectF(x - half, y - half, x + half, y + half), stampPaint);
    }
}
