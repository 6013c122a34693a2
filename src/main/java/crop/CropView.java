/*
 * Shows a bitmap through the static CutActivity.drawMatrix and turns finger input into either a
 * lasso path or pan and zoom changes to that shared matrix. Touch points are mapped through the
 * matrix's inverse, so the path is kept in bitmap pixels whatever the zoom. When a stroke ends,
 * finishOutline passes the path and a hard-edged cut-out to the activity. setBlurLevel later
 * builds a feathered cut-out, which onDraw shows in blur state. Because drawMatrix is static and
 * shared, panning here also moves anything else drawn through it.
 */
package crop;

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
import android.view.ViewGroup;

import hair.color.editor.different.frames.motion.configs.CutActivity;

/**
 * The lasso of CutActivity: shows the bitmap under CutActivity.drawMatrix and lets the finger
 * draw a free outline around the subject (kept in bitmap coordinates). When the outline closes,
 * the activity gets the path and the cut-out (the bitmap, transparent outside the outline). In
 * blur state it previews the cut-out with edges feathered by the blur level; in translate mode a
 * finger pans and two fingers zoom instead of drawing.
 */
public class CropView extends View {

    /**
     * Null after release; onDraw, touch handling and setBlurLevel then do nothing.
     */
    private Bitmap bitmap;
    /**
     * Feathered cut-out from setBlurLevel; setPath clears it so an outline change never shows an
     * old preview.
     */
    private Bitmap preview;
    private Path path;
    private boolean translate;
    private boolean stateBlur;
    /**
     * True only between ACTION_DOWN and the closing ACTION_UP or ACTION_CANCEL; it keeps stray
     * MOVE events from extending a path that no longer exists.
     */
    private boolean drawing;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every event to map screen points back to bitmap pixels.
     */
    private final Matrix inverse = new Matrix();
    /**
     * Last finger position (or two-finger midpoint) and finger spacing, so each MOVE applies only
     * the change since the previous one.
     */
    private float lastX, lastY, lastDistance;

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** The outline in bitmap coordinates; null until one is drawn or set. */
    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
        preview = null;
        invalidate();
    }

    public void setTranslate(boolean translate) {
        this.translate = translate;
    }

    public void setStateBlur(boolean stateBlur) {
        this.stateBlur = stateBlur;
        invalidate();
    }

    /** Feathers the cut-out's edge by level (0 = hard edge) and hands the result to the activity. */
    public void setBlurLevel(int level) {
        if (bitmap == null) {
            return;
        }
        // The feather radius scales with the bitmap's longer side: level 10 on a 2000x1500 bitmap
        // gives 10 * 2000 / 1000 = 20 px. With no outline, the preview is the whole bitmap.
        preview = path == null ? bitmap : cutOut(bitmap, path, level * Math.max(bitmap.getWidth(), bitmap.getHeight()) / 1000f);
        // The result reaches the activity only when this view is hosted in CutActivity.
        if (getContext() instanceof CutActivity) {
            ((CutActivity) getContext()).setCurrentBitmap(preview);
        }
        invalidate();
    }

    public void release() {
        bitmap = null;
        preview = null;
    }

    /**
     * The source drawn through the filled outline: transparent outside it, the source inside;
     * feather > 0 softens the edge by that radius.
     */
    public static Bitmap cutOut(Bitmap source, Path outline, float feather) {
        // ARGB_8888 so the area outside the outline can stay fully transparent.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
        mask.setColor(Color.BLACK);
        if (feather > 0) {
            mask.setMaskFilter(new BlurMaskFilter(feather, BlurMaskFilter.Blur.NORMAL));
        }
        // The mask paint uses the default FILL style, so the whole inside of the outline becomes
        // opaque; with a blur filter, alpha fades across the edge.
        canvas.drawPath(outline, mask);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // SRC_IN keeps source pixels only where the mask has alpha, scaled by that alpha, so a
        // feathered mask yields a soft edge.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.save();
        // drawMatrix maps bitmap pixels to screen pixels; this is the same mapping onTouchEvent
        // inverts.
        canvas.concat(CutActivity.drawMatrix);
        // In blur state the preview is shown when present; otherwise the untouched bitmap is
        // shown.
        canvas.drawBitmap(stateBlur && preview != null ? preview : bitmap, 0, 0, bitmapPaint);
        if (path != null && !stateBlur) {
            // Dividing by the zoom keeps the line about 4 screen pixels wide: at scale 2 it is 2
            // bitmap pixels, drawn as 4.
            linePaint.setStrokeWidth(4f / currentScale());
            canvas.drawPath(path, linePaint);
        }
        canvas.restore();
    }

    private float currentScale() {
        float[] values = new float[9];
        CutActivity.drawMatrix.getValues(values);
        // The length of the x-axis column gives the scale even when the matrix is rotated; a zero
        // scale falls back to 1, so the divisions that use this never divide by zero.
        float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        return scale > 0 ? scale : 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checked before blur state, so panning and zooming still work while the preview is shown.
        if (translate) {
            return pan(event);
        }
        // Returning false lets the touch pass on when drawing is not possible.
        if (stateBlur || bitmap == null) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        // Inverted on every event, because a pan may have changed drawMatrix since the last one.
        CutActivity.drawMatrix.invert(inverse);
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch replaces any earlier outline.
                path = new Path();
                path.moveTo(point[0], point[1]);
                drawing = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    path.lineTo(point[0], point[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    path.lineTo(point[0], point[1]);
                    // Closing joins the last point back to the first, so the outline always
                    // encloses an area.
                    path.close();
                    drawing = false;
                    finishOutline();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                path = null;
                break;
        }
        invalidate();
        return true;
    }

    /** A closed outline with an area goes to the activity; a tap or a line is dropped. */
    private void finishOutline() {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // A bounding box under one bitmap pixel in width or height means a tap or a straight line;
        // it is dropped rather than producing an empty cut-out.
        if (bounds.width() < 1 || bounds.height() < 1) {
            path = null;
            return;
        }
        if (getContext() instanceof CutActivity) {
            CutActivity activity = (CutActivity) getContext();
            activity.setCropPath(path);
            // The first cut-out is hard-edged (feather 0); setBlurLevel produces the feathered one
            // later.
            activity.setBitmaps(cutOut(bitmap, path, 0));
        }
    }

    private boolean pan(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger resets the reference spacing and midpoint, so the first
                // two-finger MOVE does not jump.
                lastDistance = distance(event);
                lastX = (event.getX(0) + event.getX(1)) / 2;
                lastY = (event.getY(0) + event.getY(1)) / 2;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The reference moves to a finger that stays down (index 1 if finger 0 lifted,
                // else index 0), so going back to one-finger panning does not jump from the old
                // midpoint.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    float distance = distance(event);
                    // Pans by the midpoint's movement, then zooms around the new midpoint: fingers
                    // going from 100 to 150 px apart give a factor of 1.5.
                    CutActivity.drawMatrix.postTranslate(midX - lastX, midY - lastY);
                    // A zero spacing (fingers on the same spot) would give a zero or infinite
                    // factor, so no scale is applied.
                    if (lastDistance > 0 && distance > 0) {
                        float factor = distance / lastDistance;
                        CutActivity.drawMatrix.postScale(factor, factor, midX, midY);
                    }
                    lastDistance = distance;
                    lastX = midX;
                    lastY = midY;
                } else {
                    CutActivity.drawMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
        }
        // Always consumes the event, so the rest of the gesture keeps arriving.
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
