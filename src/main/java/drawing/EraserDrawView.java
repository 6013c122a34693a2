/*
 * Keeps the sticker's original bitmap untouched and derives the shown cut-out by replaying a list
 * of recorded strokes over a lasso-clipped copy. Undo and redo move strokes between two lists and
 * rebuild the result from scratch. While a finger is down, the stroke is redrawn onto a copy of
 * the result taken at touch-down. When the finger lifts, the stroke joins the undo list, the redo
 * list is emptied, and both listeners are told. Touch points are mapped through the inverse of the
 * static CutActivity.drawMatrix, so strokes are kept in bitmap pixels.
 */
package drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.blur.StickerEditCallback;
import app.blur.StickerView2;
import editor.EraserView;
import hair.color.editor.different.frames.motion.configs.CutActivity;

/**
 * The eraser of CutActivity: the sticker's bitmap, clipped by the lasso when one is given, shown
 * under CutActivity.drawMatrix. A finger erases pixels or, in restore mode, paints the bitmap back
 * (never outside the lasso); stroke width is in screen pixels, hardness feathers the stroke.
 * Every stroke can be undone and redone; the undo-state listener hears when either is possible
 * and the change listener gets the new cut-out after each change.
 */
public class EraserDrawView extends View {

    public interface EraserChangeListener {
        void onBitmapChanged(Bitmap bitmap);
    }

    /**
     * Width and blur are fixed in bitmap pixels at touch-down, so later zoom or slider changes
     * never alter recorded strokes.
     */
    private static class Stroke {
        final Path path = new Path();
        float width;
        float blur;
        boolean restore;
    }

    /**
     * Lasso in bitmap pixels; null means no clipping.
     */
    private final Path cropPath;
    /**
     * Never drawn into; render starts from it and restore strokes paint its pixels back.
     */
    private Bitmap source;
    private Bitmap result;
    /**
     * Copy of result taken at touch-down. Each MOVE redraws the whole stroke from it, so
     * overlapping segments do not stack alpha or blur.
     */
    private Bitmap strokeBase;
    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> redoStrokes = new ArrayList<>();
    private Stroke current;
    /**
     * Stroke width in screen pixels and hardness 0..100, until the panel sets them.
     */
    private int strokeWidth = 50;
    private int hardness = 50;
    private boolean restore;
    private EraserChangeListener changeListener;
    private EraserView undoStateListener;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix inverse = new Matrix();

    private final StickerEditCallback undoClickListener = new StickerEditCallback() {
        @Override
        public void onUndo() {
            undo();
        }

        @Override
        public void onRedo() {
            redo();
        }
    };

    public EraserDrawView(Context context, StickerView2 stickerView) {
        this(context, stickerView, null);
    }

    public EraserDrawView(Context context, StickerView2 stickerView, Path cropPath) {
        super(context);
        this.cropPath = cropPath;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        source = stickerView.originalBitmap;
        // With no strokes yet, the first result is the source clipped to the lasso.
        result = render();
    }

    public void setOnEraserChange(EraserChangeListener listener) {
        changeListener = listener;
    }

    public void setOnUndoStateListener(EraserView listener) {
        undoStateListener = listener;
        if (listener != null) {
            // Buttons are synced at once, in case strokes already exist.
            listener.setUndoEnabled(!strokes.isEmpty());
            listener.setRedoEnabled(!redoStrokes.isEmpty());
        }
    }

    /** Undo and redo for the eraser panel's buttons. */
    public StickerEditCallback getOnUndoClickListener() {
        return undoClickListener;
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    /** The hardness 0..100: 100 gives a hard stroke, lower values a softer edge. */
    public void setBlurRadius(int hardness) {
        this.hardness = hardness;
    }

    /** true: strokes paint the bitmap back; false: strokes erase. */
    public void setRestore(boolean restore) {
        this.restore = restore;
    }

    /** The current cut-out, the size of the sticker's bitmap. */
    public Bitmap getCropBitmap() {
        // Returns an immutable copy, so listeners can never alter the bitmap this view draws.
        return result == null ? null : result.copy(Bitmap.Config.ARGB_8888, false);
    }

    public void undo() {
        if (strokes.isEmpty()) {
            return;
        }
        // The result is rebuilt from the source by replaying every remaining stroke, so the cost
        // grows with the number of strokes.
        redoStrokes.add(strokes.remove(strokes.size() - 1));
        result = render();
        changed();
    }

    public void redo() {
        if (redoStrokes.isEmpty()) {
            return;
        }
        strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
        result = render();
        changed();
    }

    public void release() {
        strokes.clear();
        redoStrokes.clear();
        source = null;
        result = null;
        strokeBase = null;
    }

    /** The clipped source with every stroke applied in order. */
    private Bitmap render() {
        if (source == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // save/restore limits the lasso clip to drawing the source; erase strokes then need no
        // clip, since nothing lies outside the lasso.
        canvas.save();
        if (cropPath != null) {
            canvas.clipPath(cropPath);
        }
        canvas.drawBitmap(source, 0, 0, null);
        canvas.restore();
        for (Stroke stroke : strokes) {
            apply(canvas, stroke);
        }
        return bitmap;
    }

    private void apply(Canvas canvas, Stroke stroke) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke.width);
        if (stroke.blur > 0) {
            paint.setMaskFilter(new BlurMaskFilter(stroke.blur, BlurMaskFilter.Blur.NORMAL));
        }
        canvas.save();
        if (stroke.restore) {
            if (cropPath != null) {
                // Restore strokes are clipped to the lasso, so they never paint the original back
                // outside it.
                canvas.clipPath(cropPath);
            }
            // The shader draws the source at its own origin, so the stroke paints back exactly the
            // original pixels beneath it.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            paint.setColor(Color.BLACK);
            // DST_OUT removes destination alpha wherever the stroke has alpha; the colour only
            // supplies full alpha.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        canvas.drawPath(stroke.path, paint);
        canvas.restore();
    }

    private void changed() {
        invalidate();
        if (undoStateListener != null) {
            undoStateListener.setUndoEnabled(!strokes.isEmpty());
            undoStateListener.setRedoEnabled(!redoStrokes.isEmpty());
        }
        if (changeListener != null) {
            changeListener.onBitmapChanged(getCropBitmap());
        }
    }

    private float currentScale() {
        float[] values = new float[9];
        CutActivity.drawMatrix.getValues(values);
        // The x-axis length gives the scale even when rotated; 0 falls back to 1, so width
        // division is safe.
        float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        return scale > 0 ? scale : 1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (result == null) {
            return;
        }
        canvas.save();
        canvas.concat(CutActivity.drawMatrix);
        canvas.drawBitmap(result, 0, 0, bitmapPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false after release, so touches pass through.
        if (result == null) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        // Inverted on each event, because the matrix may have changed since the last one.
        CutActivity.drawMatrix.invert(inverse);
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke();
                // The stroke keeps its width in screen pixels: strokeWidth 50 at scale 2 becomes
                // 25 bitmap pixels; the max keeps it at least 1.
                current.width = Math.max(1, strokeWidth) / currentScale();
                // Softness grows as hardness falls: width 25 at hardness 50 gives 25 * 50 / 200 =
                // 6.25, hardness 0 gives half the width, and negative values act as 0.
                current.blur = hardness >= 100 ? 0 : current.width * (100 - Math.max(0, hardness)) / 200f;
                current.restore = restore;
                current.path.moveTo(point[0], point[1]);
                // Must be a mutable copy, because drawCurrent draws onto result while this copy
                // stays as it was.
                strokeBase = result.copy(Bitmap.Config.ARGB_8888, true);
                drawCurrent();
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(point[0], point[1]);
                    drawCurrent();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    current.path.lineTo(point[0], point[1]);
                    drawCurrent();
                    strokes.add(current);
                    // A new stroke makes the undone strokes unreachable, so redo is cleared.
                    redoStrokes.clear();
                    current = null;
                    strokeBase = null;
                    // Listeners hear once per finished stroke, not on every move.
                    changed();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    current = null;
                    // Cancelling puts back the copy from touch-down, dropping the partial stroke;
                    // nothing is added to the undo list.
                    result = strokeBase;
                    strokeBase = null;
                    invalidate();
                }
                break;
        }
        return true;
    }

    /** The result before this stroke with the stroke so far on top. */
    private void drawCurrent() {
        Canvas canvas = new Canvas(result);
        // Clearing first is needed because drawing the base with the default blend would not undo
        // erasing already done by this stroke.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(strokeBase, 0, 0, null);
        apply(canvas, current);
        invalidate();
    }
}
