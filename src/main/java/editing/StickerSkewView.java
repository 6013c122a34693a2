/*
 * Builds a perspective-warp overlay from a StickerView2 and hides the sticker (alpha 0) while it
 * shows. The constructor maps the saved bitmap's four corners into screen space through the canvas
 * matrix plus the (xPos, yPos) offset, and keeps a copy for reset. A touch-down grabs the nearest
 * handle and drags it, and every move redraws the bitmap through a polygon-to-polygon matrix built
 * from the current corners. getSourceBitmap undoes only the canvas matrix to bake the warp into a
 * new bitmap, and writes the new offset back into the sticker data.
 */
package editing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.blur.StickerView2;
import hair.color.editor.different.frames.motion.configs.StickerData;

/**
 * Four-corner perspective warp of a sticker. The sticker's bitmap is shown under the sticker's
 * matrix with a handle on each corner (the sticker itself is hidden meanwhile); dragging a
 * handle warps the bitmap (Matrix.setPolyToPoly). getSourceBitmap() is the warped bitmap in
 * sticker space.
 */
public class StickerSkewView extends View {
    /**
     * Radius in pixels of each drawn handle; a touch-down within twice this distance grabs a
     * corner.
     */
    private static final float HANDLE_RADIUS = 24f;

    public final StickerView2 target;
    public final Bitmap bitmap;
    public final Matrix stickerMatrix = new Matrix();
    /** Corners in screen coordinates: top-left, top-right, bottom-right, bottom-left. */
    public final float[] corners = new float[8];
    /**
     * Screen corners at construction, restored by resetSkew; only the constructor writes them.
     */
    private final float[] startCorners = new float[8];
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index 0..3 of the corner being dragged, or -1 when no drag is active.
     */
    private int activeCorner = -1;

    public StickerSkewView(Context context, StickerView2 target) {
        super(context);
        this.target = target;
        bitmap = target.getSavedStickerBitmap();
        StickerData data = target.getStickerData();
        stickerMatrix.set(data.getCanvasMatrix());
        // The sticker draws its bitmap at (xPos, yPos) under the canvas matrix, so the offset is
        // applied first (preTranslate) to get bitmap-to-screen.
        stickerMatrix.preTranslate(data.xPos, data.yPos);
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // Bitmap corners in the order top-left, top-right, bottom-right, bottom-left, matching
        // corners and the warp's source polygon.
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        stickerMatrix.mapPoints(pts);
        System.arraycopy(pts, 0, startCorners, 0, 8);
        // Both arrays start equal, so an untouched skew bakes back to the same size and the same
        // offset.
        System.arraycopy(pts, 0, corners, 0, 8);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
        linePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.CYAN);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The skew view shows the bitmap from now on; the host gives the alpha back on close.
        target.setBitmapAlpha(0);
    }

    /** Puts the corners back where the sticker is. */
    public void resetSkew() {
        System.arraycopy(startCorners, 0, corners, 0, 8);
        invalidate();
    }

    /** The bitmap-to-screen warp for the current corners. */
    private Matrix warpMatrix() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        Matrix warp = new Matrix();
        // Four point pairs let setPolyToPoly solve a full perspective transform that maps the
        // bitmap's rectangle onto the dragged quad.
        warp.setPolyToPoly(new float[]{0, 0, w, 0, w, h, 0, h}, 0, corners, 0, 4);
        return warp;
    }

    /**
     * The warped bitmap in sticker space. Its top-left lies where the warped bitmap starts, which
     * may be left of or above the old one; the sticker's drawing offset (xPos, yPos) is moved by
     * as much so the sticker stays where the user saw it.
     */
    public Bitmap getSourceBitmap() {
        StickerData data = target.getStickerData();
        Matrix toSticker = new Matrix();
        // Without an inverse, the warp cannot be brought into sticker space, so the unwarped
        // bitmap is returned and xPos and yPos stay as they were.
        if (!data.getCanvasMatrix().invert(toSticker)) {
            return bitmap;
        }
        Matrix local = warpMatrix();
        // Bitmap to screen (the warp), then screen to sticker space (inverse canvas matrix); the
        // old offset is thereby folded into local.
        local.postConcat(toSticker);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Bounding box of the warped bitmap in sticker space; for an untouched skew it is (xPos,
        // yPos, xPos + w, yPos + h).
        local.mapRect(bounds);
        // Rounded and held at 1 px or more, since createBitmap rejects a zero width or height.
        int width = Math.max(1, Math.round(bounds.width()));
        int height = Math.max(1, Math.round(bounds.height()));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Moves the bounds' top-left to (0, 0) of the result; bounds.left and bounds.top then
        // become the sticker's new drawing offset.
        local.postTranslate(-bounds.left, -bounds.top);
        new Canvas(result).drawBitmap(bitmap, local, bitmapPaint);
        data.xPos = bounds.left;
        data.yPos = bounds.top;
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The warped bitmap takes the hidden sticker's place on screen.
        canvas.drawBitmap(bitmap, warpMatrix(), bitmapPaint);
        Path outline = new Path();
        outline.moveTo(corners[0], corners[1]);
        // Joins corner 0 to 1, 2 and 3; close() returns to 0 and completes the quad.
        for (int i = 2; i < 8; i += 2) {
            outline.lineTo(corners[i], corners[i + 1]);
        }
        outline.close();
        canvas.drawPath(outline, linePaint);
        for (int i = 0; i < 8; i += 2) {
            canvas.drawCircle(corners[i], corners[i + 1], HANDLE_RADIUS, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activeCorner = -1;
                // Only a touch closer than twice HANDLE_RADIUS (48 px) grabs a handle; when
                // handles overlap, the closest one wins.
                float best = HANDLE_RADIUS * 2;
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(x - corners[i * 2], y - corners[i * 2 + 1]);
                    if (d < best) {
                        best = d;
                        activeCorner = i;
                    }
                }
                // Returning false when no handle was hit declines the gesture, so this view gets
                // none of its later events.
                return activeCorner >= 0;
            case MotionEvent.ACTION_MOVE:
                if (activeCorner >= 0) {
                    // The corner follows the finger exactly, with no clamping, so corners may
                    // leave the view or cross one another.
                    corners[activeCorner * 2] = x;
                    corners[activeCorner * 2 + 1] = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activeCorner = -1;
                return true;
            default:
                return true;
        }
    }
}
