/*
 * Keys everything on one ALPHA_8 mask of the original's size: where its alpha is high, the layer
 * shows in mode 1. Each gesture becomes a Stroke drawn onto the mask. onDraw, getMaskBitmap and
 * getOriginalBitmap all just combine original, mask and effect, and undo rebuilds the mask by
 * replaying the remaining strokes. Screen points map through the inverse of viewMatrix, built from
 * scale, translate and finger pan, so strokes land in photo pixels.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.blur.undo.UndoManager;
import editor.EraserView;

/**
 * Canvas of BlurEraserFragment. An effect layer lies over the original photo: a blurred copy
 * ("blur"), a grey copy ("colorSplash") or a given overlay (a sticker, or another picture). The
 * brush erases the layer, revealing the original, or in restore mode draws it back. Mode 2 shows
 * the layer inverted (where it was erased), so a painted area then gets the effect. Strokes can be
 * undone and redone; with zoom state off the finger pans the picture instead.
 */
public class DrawView extends View {

    private final Bitmap original;
    private Bitmap effect;
    /**
     * Boxed so that null can mean an overlay layer; only TRUE lets setBlurBitmap rebuild the
     * effect.
     */
    private final Boolean isBlur;
    /**
     * Opaque everywhere at the start, so the whole layer shows until the first erase stroke.
     */
    private final Bitmap mask;
    private final Canvas maskCanvas;
    private final ArrayList<Stroke> strokes = new ArrayList<>();
    private final ArrayList<Stroke> undone = new ArrayList<>();
    private final Matrix viewMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Path currentPath;
    /**
     * Copy of the mask taken at ACTION_DOWN; each move redraws the stroke over this copy.
     */
    private Bitmap maskBeforeStroke;
    private EraserView undoStateListener;
    private int strokeWidth = 50;
    private int blurRadius = 50;
    private int mode = 1;
    private boolean restore;
    private boolean editEnabled = true;
    private float scale = 1, translateX, translateY;
    private float panX, panY, lastX, lastY;

    private static class Stroke {
        final Path path;
        final boolean restore;
        final int width, hardness;

        Stroke(Path path, boolean restore, int width, int hardness) {
            this.path = path;
            this.restore = restore;
            this.width = width;
            this.hardness = hardness;
        }
    }

    /** isBlur TRUE: the layer is a blurred copy; FALSE: a grey copy (colour splash). */
    public DrawView(Context context, Bitmap original, Boolean isBlur) {
        this(context, original, null, isBlur);
        // Builds the blurred layer at once, because the private constructor makes only the grey
        // copy and leaves a TRUE layer without an effect bitmap.
        setBlurBitmap(UndoManager.DEFAULT_VALUE);
    }

    /** The layer is the given overlay, the original's size. */
    public DrawView(Context context, Bitmap original, Bitmap overlay) {
        this(context, original, overlay, null);
    }

    private DrawView(Context context, Bitmap original, Bitmap overlay, Boolean isBlur) {
        super(context);
        this.original = original;
        this.isBlur = isBlur;
        if (overlay != null) {
            effect = overlay;
        } else if (Boolean.FALSE.equals(isBlur)) {
            effect = grey(original);
        }
        mask = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ALPHA_8);
        maskCanvas = new Canvas(mask);
        maskCanvas.drawColor(Color.BLACK);
        // BlurMaskFilter is not drawn by the hardware renderer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private static Bitmap grey(Bitmap source) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        Paint p = new Paint();
        p.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(out).drawBitmap(source, 0, 0, p);
        return out;
    }

    /** Blur level 0..100 of the "blur" layer (the level slider); other layers ignore it. */
    public void setBlurBitmap(int level) {
        if (!Boolean.TRUE.equals(isBlur)) {
            return;
        }
        // The photo is shrunk by factor and scaled back up. For example, a 4000×3000 photo at
        // level 50 gives round(50 × 4000 / 2000) = 100, so it passes through 40×30 pixels. Level 0
        // gives factor 1, an unblurred copy.
        int factor = Math.max(1, Math.round(level * Math.max(original.getWidth(), original.getHeight()) / 2000f));
        Bitmap small = Bitmap.createScaledBitmap(original, Math.max(1, original.getWidth() / factor),
                Math.max(1, original.getHeight() / factor), true);
        effect = Bitmap.createScaledBitmap(small, original.getWidth(), original.getHeight(), true);
        invalidate();
    }

    public void setOnUndoStateListener(EraserView listener) {
        undoStateListener = listener;
        // The buttons get the current state at once, not only after the next stroke.
        notifyUndoState();
    }

    /** Undo and redo for the eraser tab's buttons. */
    public StickerEditCallback getOnUndoClick() {
        return new StickerEditCallback() {
            @Override
            public void onUndo() {
                undo();
            }

            @Override
            public void onRedo() {
                redo();
            }
        };
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    /** Hardness 0..100 of the brush edge; 100 is a hard edge. */
    public void setBlurRadius(int hardness) {
        blurRadius = hardness;
    }

    public int getMode() {
        return mode;
    }

    /** 1 shows the layer where it is kept, 2 where it was erased. */
    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /** true: the brush draws the layer back; false: it erases it. */
    public void setRestore(boolean restore) {
        this.restore = restore;
    }

    /** true: the finger paints; false: it pans the picture. */
    public void setStateZoom(boolean enabled) {
        editEnabled = enabled;
    }

    public void setScale(float scale) {
        this.scale = scale;
        updateMatrix();
    }

    public void setTranslate(float x) {
        translateX = x;
        updateMatrix();
    }

    public void setCavasMatrix(float y) {
        translateY = y;
        updateMatrix();
    }

    private void updateMatrix() {
        viewMatrix.reset();
        // Scale comes first and translation after, so translate and pan are in screen pixels, not
        // scaled ones.
        viewMatrix.postScale(scale, scale);
        viewMatrix.postTranslate(translateX + panX, translateY + panY);
        invalidate();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            // The mask is rebuilt from scratch because a stroke cannot be taken back from the mask
            // alone; the removed stroke waits in undone for redo.
            redrawMask();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            Stroke stroke = undone.remove(undone.size() - 1);
            strokes.add(stroke);
            // Drawing only this stroke matches a full replay, since it is the newest and strokes
            // are applied in order.
            drawStroke(stroke);
            notifyUndoState();
            invalidate();
        }
    }

    private void redrawMask() {
        // SRC with black resets every pixel to full alpha, the starting mask, before the kept
        // strokes are replayed in order.
        maskCanvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
        for (Stroke stroke : strokes) {
            drawStroke(stroke);
        }
        notifyUndoState();
        invalidate();
    }

    /** The mask as it was before this stroke, with the stroke drawn again on top. */
    private void redrawCurrentStroke() {
        Paint copy = new Paint();
        copy.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        // Drawing the whole growing path over the pre-stroke copy puts the stroke on the mask
        // once. Drawing each new bit on top would apply the overlapping soft edges again and
        // again.
        maskCanvas.drawBitmap(maskBeforeStroke, 0, 0, copy);
        drawStroke(strokes.get(strokes.size() - 1));
        invalidate();
    }

    private void notifyUndoState() {
        if (undoStateListener != null) {
            undoStateListener.setUndoEnabled(!strokes.isEmpty());
            undoStateListener.setRedoEnabled(!undone.isEmpty());
        }
    }

    private void drawStroke(Stroke stroke) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeWidth(stroke.width);
        // Example: width 50 and hardness 50 give a feather of 50 × 50 / 200 = 12.5; hardness 100
        // gives 0 and no blur filter.
        float feather = stroke.width * (100 - stroke.hardness) / 200f;
        if (feather > 0) {
            p.setMaskFilter(new BlurMaskFilter(feather, BlurMaskFilter.Blur.NORMAL));
        }
        p.setColor(Color.BLACK);
        if (!stroke.restore) {
            // DST_OUT lowers the mask's alpha under the stroke, erasing the layer. A restore
            // stroke draws opaque black over the mask instead and so brings the layer back.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        maskCanvas.drawPath(stroke.path, p);
    }

    /** Where the layer shows: the kept mask in mode 1, its inverse in mode 2. */
    public Bitmap getMaskBitmap() {
        Bitmap out = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Mode 2 inverts: black everywhere minus the mask, so erased areas become opaque and kept
        // areas clear.
        if (mode == 2) {
            canvas.drawColor(Color.BLACK);
            Paint p = new Paint();
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(mask, 0, 0, p);
        } else {
            Paint p = new Paint();
            p.setColor(Color.BLACK);
            // Drawing an ALPHA_8 bitmap uses the paint colour, so the result is black with the
            // mask's alpha.
            canvas.drawBitmap(mask, 0, 0, p);
        }
        return out;
    }

    /** The result: the original with the layer where it shows. */
    public Bitmap getOriginalBitmap() {
        Bitmap out = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(original, 0, 0, null);
        if (effect != null) {
            Bitmap layer = getMaskBitmap();
            Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
            // SRC_IN keeps the effect only where the mask copy has alpha, and that piece is then
            // drawn over the original.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            new Canvas(layer).drawBitmap(effect, 0, 0, p);
            canvas.drawBitmap(layer, 0, 0, null);
            layer.recycle();
        }
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(viewMatrix);
        canvas.drawBitmap(original, 0, 0, paint);
        if (effect != null) {
            // The layer is the shown mask with the effect kept inside it (SRC_IN).
            int layer = canvas.saveLayer(0, 0, original.getWidth(), original.getHeight(), null);
            Paint maskPaint = new Paint();
            maskPaint.setColor(Color.BLACK);
            if (mode == 2) {
                canvas.drawColor(Color.BLACK);
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            }
            canvas.drawBitmap(mask, 0, 0, maskPaint);
            Paint effectPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            effectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(effect, 0, 0, effectPaint);
            canvas.restoreToCount(layer);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float sx = event.getX(), sy = event.getY();
        float[] p = {sx, sy};
        viewMatrix.invert(inverse);
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Screen coordinates are kept for panning, while the mapped point p feeds the
                // path.
                lastX = sx;
                lastY = sy;
                if (editEnabled) {
                    currentPath = new Path();
                    currentPath.moveTo(p[0], p[1]);
                    Stroke stroke = new Stroke(currentPath, restore, strokeWidth, blurRadius);
                    // The stroke is listed as soon as the finger goes down, and a new stroke
                    // empties the redo list.
                    strokes.add(stroke);
                    undone.clear();
                    maskBeforeStroke = mask.copy(Bitmap.Config.ALPHA_8, false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (editEnabled && currentPath != null) {
                    currentPath.lineTo(p[0], p[1]);
                    redrawCurrentStroke();
                } else if (!editEnabled) {
                    panX += sx - lastX;
                    panY += sy - lastY;
                    updateMatrix();
                }
                lastX = sx;
                lastY = sy;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentPath != null) {
                    // The 0.1 offset gives a tap without movement a segment of non-zero length,
                    // which the round cap draws as a dot.
                    currentPath.lineTo(p[0] + 0.1f, p[1]);
                    redrawCurrentStroke();
                    notifyUndoState();
                }
                // Clearing here makes the next ACTION_DOWN start a fresh stroke; in pan mode
                // currentPath stays null, so moves only pan.
                currentPath = null;
                maskBeforeStroke = null;
                break;
            default:
                return false;
        }
        return true;
    }

    /** Frees the layers; the view is not drawn again afterwards. */
    public void release() {
        mask.recycle();
    }
}
