/*
 * Shows a bitmap scaled to fit a given box and lets the user drag or resize a crop rectangle over
 * it, either freely or locked to a width:height ratio. The constructor computes one uniform scale,
 * sizes the view to the scaled bitmap and then calls setMode to place the first rectangle, so all
 * later geometry is in view coordinates inside imageRect. onTouchEvent chooses a target on
 * ACTION_DOWN through findTarget. On each move it either shifts the rectangle with moveBy or
 * reshapes it with resizeTo. The get*Pos methods divide by the same scale to turn the rectangle
 * back into bitmap pixels, clamped to the bitmap's size.
 */
package widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Rectangular crop view of CropFragment. The bitmap is fitted into width x height; a movable,
 * resizable rectangle with corner handles marks the crop, held to the ratio of the selected mode.
 * The rectangle is read back in bitmap pixels through getLeftPos/getTopPos/getRightPos/getBottomPos.
 */
public class CropView extends View {

    /** Width:height of each mode 0..10, in the order of the fragment's buttons; 0 = free. */
    public static final float[][] RATIOS = {
            {0, 0}, {1, 1}, {3, 4}, {4, 3}, {2, 3}, {3, 2}, {9, 16}, {16, 9}, {4, 5}, {5, 4}, {1, 2}
    };

    /**
     * Touch targets: NONE means the touch missed the rectangle, MOVE drags the whole rectangle,
     * and each corner value names the corner being dragged while the opposite corner stays fixed.
     */
    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;

    private final Bitmap bitmap;
    private final float scale;
    private final int viewWidth, viewHeight;
    private final RectF imageRect;
    private final RectF cropRect = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set to 12 dp in the constructor; it is used both for the drawn dots (half of it) and for the
     * hit box (twice it).
     */
    private final float handleRadius;
    /**
     * Smallest width or height a corner drag asks for, three handle radii; a locked ratio near the
     * image edge can still shrink the rectangle below it.
     */
    private final float minSize;
    private int mode = 0;
    private int touchTarget = NONE;
    private float lastX, lastY;

    public CropView(Context context, String filePath, int width, int height, Bitmap bitmap, int unused) {
        super(context);
        this.bitmap = bitmap;
        // The smaller of the two factors makes the whole bitmap fit. For example, a 2000x1000
        // bitmap in a 1000x1000 box gives min(0.5, 1) = 0.5, so the view is 1000x500.
        scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // The floor of 1 keeps a very thin bitmap from rounding to a zero-sized view.
        viewWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        viewHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        imageRect = new RectF(0, 0, viewWidth, viewHeight);
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        minSize = 3 * handleRadius;
        // Translucent black, drawn over the part of the image outside the crop.
        shadePaint.setColor(0x99000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        handlePaint.setColor(Color.WHITE);
        // Must come last, because setMode reads viewWidth, viewHeight and imageRect.
        setMode(0);
    }

    /** Selects mode 0..10 (RATIOS) and resets the rectangle to the largest centred one of that ratio. */
    public void setMode(int mode) {
        this.mode = mode;
        // A mode outside 0..10 throws ArrayIndexOutOfBoundsException here, before any state is
        // drawn.
        float[] ratio = RATIOS[mode];
        // A zero width term marks free mode, where the rectangle starts as the whole image.
        if (ratio[0] == 0) {
            cropRect.set(imageRect);
        } else {
            // Tries the full width first and falls back to the full height. For a 1000x500 view in
            // mode 2 (3:4): w = 1000 gives h = 1333 > 500, so h = 500 and w = 375, then l = 312.5
            // and t = 0 centre it.
            float w = viewWidth, h = w * ratio[1] / ratio[0];
            if (h > viewHeight) {
                h = viewHeight;
                w = h * ratio[0] / ratio[1];
            }
            float l = (viewWidth - w) / 2f, t = (viewHeight - h) / 2f;
            cropRect.set(l, t, l + w, t + h);
        }
        invalidate();
    }

    public int getMode() {
        return mode;
    }

    public int getLeftPos() {
        return toBitmap(cropRect.left, bitmap.getWidth());
    }

    public int getTopPos() {
        return toBitmap(cropRect.top, bitmap.getHeight());
    }

    public int getRightPos() {
        return toBitmap(cropRect.right, bitmap.getWidth());
    }

    public int getBottomPos() {
        return toBitmap(cropRect.bottom, bitmap.getHeight());
    }

    /**
     * Divides by the display scale, rounds, and clamps to [0, limit]. At scale 0.5, a left edge of
     * 312.5 becomes 625 bitmap pixels.
     */
    private int toBitmap(float viewPos, int limit) {
        return Math.max(0, Math.min(limit, Math.round(viewPos / scale)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is fixed to the scaled bitmap whatever the parent offers, so touch coordinates
        // and imageRect share one origin.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        // With the even-odd rule the area covered by both rectangles is left unfilled, so the
        // shade darkens only the image outside the crop.
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(imageRect, Path.Direction.CW);
        shade.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(cropRect, borderPaint);
        canvas.drawCircle(cropRect.left, cropRect.top, handleRadius / 2, handlePaint);
        canvas.drawCircle(cropRect.right, cropRect.top, handleRadius / 2, handlePaint);
        canvas.drawCircle(cropRect.left, cropRect.bottom, handleRadius / 2, handlePaint);
        canvas.drawCircle(cropRect.right, cropRect.bottom, handleRadius / 2, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchTarget = findTarget(x, y);
                lastX = x;
                lastY = y;
                // Returning false on a miss means the view does not receive the rest of that
                // gesture.
                return touchTarget != NONE;
            case MotionEvent.ACTION_MOVE:
                if (touchTarget == MOVE) {
                    // The move uses the change since the last event, which is why lastX and lastY
                    // are updated on every move.
                    moveBy(x - lastX, y - lastY);
                } else if (touchTarget != NONE) {
                    resizeTo(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchTarget = NONE;
                return true;
        }
        return false;
    }

    private int findTarget(float x, float y) {
        // The hit box is a square of half-width twice the handle radius, much wider than the drawn
        // dot. Corners are tested before the interior, so a touch near a corner inside the
        // rectangle resizes it instead of moving it. When the rectangle is small and boxes
        // overlap, the earlier corner wins.
        float r = handleRadius * 2;
        if (near(x, y, cropRect.left, cropRect.top, r)) return LEFT_TOP;
        if (near(x, y, cropRect.right, cropRect.top, r)) return RIGHT_TOP;
        if (near(x, y, cropRect.left, cropRect.bottom, r)) return LEFT_BOTTOM;
        if (near(x, y, cropRect.right, cropRect.bottom, r)) return RIGHT_BOTTOM;
        return cropRect.contains(x, y) ? MOVE : NONE;
    }

    private static boolean near(float x, float y, float px, float py, float r) {
        return Math.abs(x - px) <= r && Math.abs(y - py) <= r;
    }

    /** Moves the rectangle, kept inside the image. */
    public void moveBy(float dx, float dy) {
        // Clamps dx between the gap on the left and the gap on the right, so the rectangle stops
        // flush with the image edge. With cropRect.right at 900 in a 1000-wide image, a dx of 150
        // becomes 100.
        dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
        dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
        cropRect.offset(dx, dy);
    }

    /** Drags the touched corner to (x, y); the opposite corner stays, the mode's ratio is kept. */
    private void resizeTo(float x, float y) {
        boolean left = touchTarget == LEFT_TOP || touchTarget == LEFT_BOTTOM;
        boolean top = touchTarget == LEFT_TOP || touchTarget == RIGHT_TOP;
        // The anchor is the corner opposite the one being dragged; it stays put while the other
        // edges follow the touch.
        float anchorX = left ? cropRect.right : cropRect.left;
        float anchorY = top ? cropRect.bottom : cropRect.top;
        // The touch is first clamped into the image, so a finger dragged past the edge behaves as
        // if it were on the edge.
        x = Math.max(imageRect.left, Math.min(imageRect.right, x));
        y = Math.max(imageRect.top, Math.min(imageRect.bottom, y));
        // The distance from the anchor sets the size, floored at minSize. A drag across the anchor
        // gives a negative distance, which the floor turns into minSize.
        float w = Math.max(minSize, left ? anchorX - x : x - anchorX);
        float h = Math.max(minSize, top ? anchorY - y : y - anchorY);
        float[] ratio = RATIOS[mode];
        if (ratio[0] != 0) {
            float maxW = left ? anchorX - imageRect.left : imageRect.right - anchorX;
            float maxH = top ? anchorY - imageRect.top : imageRect.bottom - anchorY;
            // In a ratio mode only the horizontal drag counts: the height is derived from the
            // width, then the result is shrunk to the room left from the anchor, first vertically
            // and then horizontally. For 1:1 with the anchor at (100,100) in a 1000x500 image and
            // w = 600: h = 600 > maxH = 400, so both become 400.
            h = w * ratio[1] / ratio[0];
            if (h > maxH) {
                h = maxH;
                w = h * ratio[0] / ratio[1];
            }
            if (w > maxW) {
                w = maxW;
                h = w * ratio[1] / ratio[0];
            }
        }
        cropRect.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY,
                left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
        // Trims anything the minSize floor pushed past the image edge; intersect leaves the
        // rectangle unchanged if the two do not overlap.
        cropRect.intersect(imageRect);
    }
}
