/*
 * Lets the finger edit a copy of a sticker's bitmap in place on the canvas, then hands back the
 * edited bitmap. The constructor copies the sticker bitmap twice, records its canvas matrix and
 * position, and hides the sticker. Touch points go through the inverse matrix and the position
 * offset into bitmap coordinates. While the finger moves, the path so far is drawn on a fresh copy
 * of committedBitmap for preview, and on release it becomes a Stroke in strokes. Undo rebuilds
 * from originalBitmap by replaying strokes, and redo draws one stroke on a copy. Call
 * finishEditing before reading getSourceBitmap so the sticker shows again.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Sticker eraser. It lays the sticker's bitmap over the canvas under the sticker's matrix (the
 * sticker itself is hidden meanwhile) and lets the finger erase it (mode 2), restore erased
 * pixels (mode 3) or blur it (mode 4) with a soft brush of the given size and hardness. Every
 * stroke can be undone and redone; the listener hears when undo and redo become possible.
 * getSourceBitmap() is the edited bitmap in sticker space.
 */
public class EraserView extends View {

    /** Undo/redo availability, under the two naming sets the hosts use. */
    public interface UndoRedoListener {
        /**
         * Each Enabled/Disabled default forwards to its Available/Unavailable twin, so a host may
         * override either set; notifyUndoRedo calls only the Enabled/Disabled names.
         */
        default void onUndoEnabled() {
            onUndoAvailable();
        }

        default void onUndoDisabled() {
            onUndoUnavailable();
        }

        default void onRedoEnabled() {
            onRedoAvailable();
        }

        default void onRedoDisabled() {
            onRedoUnavailable();
        }

        /**
         * Empty defaults: a listener that overrides nothing receives no notice.
         */
        default void onUndoAvailable() {
        }

        default void onUndoUnavailable() {
        }

        default void onRedoAvailable() {
        }

        default void onRedoUnavailable() {
        }
    }

    /** The name CollageArtActivity and FrameEditorActivity.5 use for the same listener. */
    public interface EraserViewListener extends UndoRedoListener {
    }

    /**
     * applyStroke erases for MODE_ERASE, blurs for MODE_BLUR and restores from originalBitmap for
     * any other value.
     */
    public static final int MODE_ERASE = 2;
    public static final int MODE_RESTORE = 3;
    public static final int MODE_BLUR = 4;

    /** One finished stroke, in sticker-bitmap coordinates. */
    public static class Stroke {
        /**
         * In sticker-bitmap coordinates, with the sticker position already subtracted;
         * commitStroke keeps the given Path object itself.
         */
        public final Path path;
        public final int mode;
        /**
         * A diameter in bitmap pixels, fixed when the stroke is made, so later zooming does not
         * change it.
         */
        public final float width;
        public final int hardness;

        public Stroke(Path path, int mode, float width, int hardness) {
            this.path = path;
            this.mode = mode;
            this.width = width;
            this.hardness = hardness;
        }
    }

    public final StickerView2 target;
    /**
     * An immutable copy taken at construction; restore strokes paint from it and replay starts
     * from it.
     */
    public final Bitmap originalBitmap;
    /**
     * What onDraw shows and getSourceBitmap returns: the preview during a stroke, otherwise the
     * same object as committedBitmap.
     */
    public Bitmap sourceBitmap;
    /** The result of the finished strokes; the stroke being drawn is previewed on a copy of it. */
    public Bitmap committedBitmap;
    /**
     * The sticker's canvas matrix; inverse maps touch points back through it.
     */
    public final Matrix matrix = new Matrix();
    public final Matrix inverse = new Matrix();
    /**
     * The sticker position, added in onDraw and subtracted in toBitmap, so bitmap coordinates
     * begin at the sticker's top-left corner.
     */
    public final float offsetX, offsetY;
    /**
     * Finished strokes, oldest first; a new commit clears redoStrokes.
     */
    public final ArrayList<Stroke> strokes = new ArrayList<>();
    public final ArrayList<Stroke> redoStrokes = new ArrayList<>();
    public UndoRedoListener undoRedoListener;
    /**
     * Brush diameter in view pixels; brushWidthInBitmap converts it for each stroke.
     */
    public int sizeEraser = 50;
    /**
     * Clamped to 0..100 in brushPaint.
     */
    public int hardness = 50;
    public int mode = MODE_ERASE;
    /**
     * Only changes how the bitmap is displayed; the bitmap itself keeps its alpha.
     */
    public int bitmapAlpha = 255;
    public boolean finished;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint brushCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null when no stroke is in progress.
     */
    private Path currentPath;
    /**
     * -1 means no brush circle is drawn.
     */
    private float touchX = -1, touchY = -1;

    public EraserView(Context context, StickerView2 target) {
        super(context);
        this.target = target;
        Bitmap shown = target.getSavedStickerBitmap();
        originalBitmap = shown.copy(Bitmap.Config.ARGB_8888, false);
        // committedBitmap starts as this very object, but every commit and redo copies before
        // drawing, so this first copy is never drawn into.
        sourceBitmap = shown.copy(Bitmap.Config.ARGB_8888, true);
        committedBitmap = sourceBitmap;
        matrix.set(target.getStickerData().getCanvasMatrix());
        matrix.invert(inverse);
        offsetX = target.getStickerData().xPos;
        offsetY = target.getStickerData().yPos;
        brushCirclePaint.setStyle(Paint.Style.STROKE);
        brushCirclePaint.setStrokeWidth(3f);
        brushCirclePaint.setColor(Color.RED);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The eraser shows the bitmap until finishEditing; the sticker is hidden meanwhile.
        target.setVisibility(INVISIBLE);
    }

    // ---- settings ----

    public void setSizeEraser(int size) {
        // The redraw updates the brush circle; strokes already made keep their own width.
        sizeEraser = size;
        invalidate();
    }

    public int getSizeEraser() {
        return sizeEraser;
    }

    public void setHardnessEraser(int hardness) {
        // Like setMode, this affects only strokes started afterwards, because each Stroke stores
        // its own mode and hardness.
        this.hardness = hardness;
    }

    public int getHardness() {
        return hardness;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBitmapAlpha(int alpha) {
        bitmapAlpha = alpha;
        invalidate();
    }

    public int getBitmapAlpha() {
        return bitmapAlpha;
    }

    public void setUndoRedoStageChangeListener(UndoRedoListener listener) {
        undoRedoListener = listener;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    /** Ends the session: the sticker shows again and touches are ignored from now on. */
    public void finishEditing() {
        finished = true;
        target.setVisibility(VISIBLE);
        currentPath = null;
        touchX = touchY = -1;
        invalidate();
    }

    // ---- undo / redo ----

    public void undo() {
        // An empty history returns without telling the listener.
        if (strokes.isEmpty()) {
            return;
        }
        // An erased pixel cannot be brought back from the bitmap itself, so undo rebuilds the
        // whole image from the original.
        redoStrokes.add(strokes.remove(strokes.size() - 1));
        replay();
    }

    public void redo() {
        if (redoStrokes.isEmpty()) {
            return;
        }
        Stroke stroke = redoStrokes.remove(redoStrokes.size() - 1);
        strokes.add(stroke);
        // Draws the single stroke on a copy so that older bitmap objects, which may still be
        // referenced, stay unchanged; this avoids a full replay.
        committedBitmap = committedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        applyStroke(committedBitmap, stroke);
        sourceBitmap = committedBitmap;
        notifyUndoRedo();
        invalidate();
    }

    private void replay() {
        // The cost grows with the number of strokes, since each one is drawn again.
        Bitmap bitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        for (Stroke stroke : strokes) {
            applyStroke(bitmap, stroke);
        }
        committedBitmap = bitmap;
        sourceBitmap = bitmap;
        notifyUndoRedo();
        invalidate();
    }

    /**
     * Reports both states after every change, even when a state stays the same.
     */
    private void notifyUndoRedo() {
        if (undoRedoListener == null) {
            return;
        }
        if (strokes.isEmpty()) {
            undoRedoListener.onUndoDisabled();
        } else {
            undoRedoListener.onUndoEnabled();
        }
        if (redoStrokes.isEmpty()) {
            undoRedoListener.onRedoDisabled();
        } else {
            undoRedoListener.onRedoEnabled();
        }
    }

    // ---- painting ----

    private Paint brushPaint(Stroke stroke) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(stroke.width);
        p.setColor(Color.BLACK);
        // hardness 100 = sharp edge, 0 = an edge blurred over half the brush width
        float soft = stroke.width / 2f * (100 - Math.max(0, Math.min(100, stroke.hardness))) / 100f;
        // A radius under 1 gets no mask filter, and the stroke edge stays hard.
        if (soft >= 1f) {
            p.setMaskFilter(new BlurMaskFilter(soft, BlurMaskFilter.Blur.NORMAL));
        }
        return p;
    }

    /** Draws one stroke into the bitmap according to its mode. */
    public void applyStroke(Bitmap bitmap, Stroke stroke) {
        // The bitmap has to be mutable, because the canvas draws into it directly.
        Canvas canvas = new Canvas(bitmap);
        Paint brush = brushPaint(stroke);
        if (stroke.mode == MODE_ERASE) {
            // With DST_OUT, the opaque black brush removes the destination alpha under the stroke,
            // and partly so at softened edges.
            brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawPath(stroke.path, brush);
            return;
        }
        // Restore and blur: bitmap * (1 - mask) + replacement * mask, the mask being the stroke.
        Bitmap replacement = stroke.mode == MODE_BLUR
                ? StickerView2.boxBlur(bitmap, Math.max(2, (int) (stroke.width / 4)))
                : originalBitmap;
        // The patch starts transparent, takes the brush shape, then SRC_IN keeps the replacement
        // only inside that shape, scaled by its alpha.
        Bitmap patch = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas patchCanvas = new Canvas(patch);
        patchCanvas.drawPath(stroke.path, brush);
        Paint in = new Paint(Paint.FILTER_BITMAP_FLAG);
        in.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        patchCanvas.drawBitmap(replacement, 0, 0, in);
        brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The same shape is cut out of the bitmap, and ADD fills that hole with the patch; at mask
        // alpha a, a pixel becomes bitmap*(1-a) + replacement*a.
        canvas.drawPath(stroke.path, brush);
        Paint add = new Paint();
        add.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        canvas.drawBitmap(patch, 0, 0, add);
    }

    /**
     * Example: with a 2x scale matrix and offset (10,10), a touch at (100,60) maps to (50,30),
     * then to (40,20).
     */
    private float[] toBitmap(float x, float y) {
        float[] p = {x, y};
        inverse.mapPoints(p);
        p[0] -= offsetX;
        p[1] -= offsetY;
        return p;
    }

    private float brushWidthInBitmap() {
        // Example: mapRadius gives the inverse's average scale, so with the sticker shown at 2x a
        // 50-pixel brush is 25 bitmap pixels; the result is never below 1.
        return Math.max(1f, inverse.mapRadius(sizeEraser));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.concat(matrix);
        bitmapPaint.setAlpha(bitmapAlpha);
        // Drawing at the offset under the matrix mirrors toBitmap, so strokes land under the
        // finger.
        canvas.drawBitmap(sourceBitmap, offsetX, offsetY, bitmapPaint);
        canvas.restore();
        if (touchX >= 0 && !finished) {
            // Drawn in view coordinates with diameter sizeEraser, which matches the stroke width
            // on screen.
            canvas.drawCircle(touchX, touchY, sizeEraser / 2f, brushCirclePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (finished) {
            // Returning false lets touches pass to the views below once editing has finished.
            return false;
        }
        float[] p = toBitmap(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(p[0], p[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    currentPath.lineTo(p[0], p[1]);
                    // live preview of the stroke so far
                    Bitmap preview = committedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    // The Path is copied so the preview Stroke does not share the path that keeps
                    // growing.
                    applyStroke(preview, new Stroke(new Path(currentPath), mode, brushWidthInBitmap(), hardness));
                    sourceBitmap = preview;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    // The tiny shift gives a stroke that was only a tap a short segment, which the
                    // round cap paints as a dot.
                    currentPath.lineTo(p[0] + 0.1f, p[1]);
                    commitStroke(currentPath);
                    currentPath = null;
                }
                touchX = touchY = -1;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                currentPath = null;
                // A cancelled stroke leaves no trace: the preview is dropped and nothing is added
                // to strokes.
                sourceBitmap = committedBitmap;
                touchX = touchY = -1;
                return true;
            default:
                break;
        }
        // DOWN and MOVE reach this point, so the brush circle follows the finger.
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
    }

    /** Adds a finished stroke (path in bitmap coordinates) with the current mode, size and hardness. */
    public void commitStroke(Path path) {
        // The stroke takes the current mode, hardness and bitmap-space width; a new stroke makes
        // earlier redo steps unreachable, which is why they are cleared.
        Stroke stroke = new Stroke(path, mode, brushWidthInBitmap(), hardness);
        strokes.add(stroke);
        redoStrokes.clear();
        committedBitmap = committedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        applyStroke(committedBitmap, stroke);
        sourceBitmap = committedBitmap;
        notifyUndoRedo();
        invalidate();
    }
}
