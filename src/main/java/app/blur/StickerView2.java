/*
 * Holds one bitmap sticker's pixels, effect settings and placement matrix, and turns touches into
 * changes of that matrix. Pixels flow one way: sourceBitmap, or the tint in colorBitmap, passes
 * through rebuildEffects into effectBitmap, which drawing, hit tests and duplication all use.
 * Every effect setter ends in refresh(). Geometry lives in stickerData's canvas matrix: drags and
 * gestures post to it, corners() and center() map the bitmap rectangle through it, and isInside
 * maps touches back through its inverse. Listeners hear of selection, duplication and deletion as
 * they happen.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.photo.frame.collageFunction.textsticker.BaseData;

import hair.color.editor.different.frames.motion.configs.StickerData;
import hair.color.editor.different.gallery.drawerItems.state.DecorateView;

/**
 * A bitmap sticker in a sticker container. The bitmap is drawn at (xPos, yPos) of its
 * StickerData under the data's canvas matrix, so the export draws it the same way. While
 * selected it shows a dashed border, a delete icon at the top-left corner and a scale/rotate
 * icon at the bottom-right corner, and the duplicate icon (when one is given) at the top-right
 * corner. One finger drags it, two fingers or the corner icon scale and rotate it, the duplicate
 * icon or a double tap duplicates it.
 * <p>
 * Per-sticker effects (blur, focal zoom, motion blur, colour tint) are baked into the bitmap
 * returned by getSavedStickerBitmap(); the transparency is the alpha of stickerPaint.
 */
public class StickerView2 extends DecorateView {

    /** Told when a decoration is selected, so the others can be deselected. */
    public interface OnTextAndStickerSelectedListener {
        void onSelected(DecorateView view);
    }

    /**
     * The defaults chain onEditStart to onEnterEditMode and onEditEnd to onRemoved, so a host may
     * implement either name; only onDuplicate must be written.
     */
    public interface StickerEditModeListener {
        /** The sticker was tapped: its edit bar may show. */
        default void onEditStart(StickerView2 sticker) {
            onEnterEditMode(sticker);
        }

        default void onEnterEditMode(StickerView2 sticker) {
        }

        /**
         * Receives effectBitmap itself, effects included, and a new Matrix copied from the canvas
         * matrix, which the receiver may change without moving this sticker.
         */
        void onDuplicate(Bitmap bitmap, Matrix matrix);

        /** The sticker was deleted. */
        default void onEditEnd(StickerView2 sticker) {
            onRemoved(sticker);
        }

        default void onRemoved(StickerView2 sticker) {
        }
    }

    /** The name FrameEditorActivity.4 uses for the same listener. */
    public interface EditModeListener extends StickerEditModeListener {
    }

    /**
     * The touchMode values are nothing, one-finger drag, scale/rotate by the corner icon, and
     * two-finger pinch. Only ACTION_DOWN and a second pointer-down start a mode, and any finger
     * lift ends it.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DRAG = 1;
    private static final int TOUCH_HANDLE = 2;
    private static final int TOUCH_PINCH = 3;
    /**
     * The longest gap between two downs inside an already selected sticker for the second to count
     * as a double tap.
     */
    private static final long DOUBLE_TAP_MS = 300;

    public StickerData stickerData;
    public Paint stickerPaint;
    /**
     * The constructor sets this to the same object as stickerPaint, so alpha set through either
     * name shows in the drawing.
     */
    public Paint paint;
    /** The sticker's own pixels (after erase or skew); the tint and the effects start from it. */
    public Bitmap sourceBitmap;
    /** The untinted bitmap; setColorBitmap(originalBitmap) removes a tint. */
    public Bitmap originalBitmap;
    /** The view the sticker is drawn in; its width bounds the eraser size. */
    public View contentView;
    public View canvasView;
    public View view;
    public int resId;
    public String pathAssets;
    public String path;

    public Bitmap colorBitmap;
    public Bitmap effectBitmap;
    public Bitmap deleteIcon;
    public Bitmap scaleIcon;
    /** The duplicate icon (third constructor argument; may be null). */
    public Bitmap editIcon;

    /**
     * setBitmapAlpha keeps this equal to stickerPaint's alpha; 255 is opaque.
     */
    public int bitmapAlpha = 255;
    public int blurSticker;
    public int focalZoomHorizontal;
    public int focalZoomVertical;
    public float motionBlurDistance;
    public float motionBlurAngle;
    public int colorStickerIndex;

    public boolean viewSelected;
    /**
     * Set by every setMatrix call, including the automatic one in onSizeChanged. The initial fit
     * therefore runs at most once and never overrides a placement the host set before layout.
     */
    public boolean matrixSet;
    public OnTextAndStickerSelectedListener selectedListener;
    public StickerEditModeListener editModeListener;

    private final Paint borderPaint;
    private final Paint iconPaint;
    private int touchMode = TOUCH_NONE;
    private float lastX, lastY;
    /**
     * Distance and screen angle measured at the start of a handle or pinch gesture; scaleRotate
     * compares each move against them.
     */
    private float startDistance, startAngle;
    /**
     * The canvas matrix at gesture start. Every move rebuilds from it instead of adding to the
     * previous move.
     */
    private final Matrix startMatrix = new Matrix();
    /**
     * Half of Long.MIN_VALUE makes eventTime - lastDownTime huge without overflowing long, so the
     * first down can never count as a double tap.
     */
    private long lastDownTime = Long.MIN_VALUE / 2;

    public StickerView2(Context context, Bitmap bitmap, Bitmap editIcon, Bitmap deleteIcon, Bitmap scaleIcon,
                        int resId, String path) {
        // Delegates with a null asset path, then records the resource id; with the other
        // constructor resId stays 0.
        this(context, bitmap, editIcon, deleteIcon, scaleIcon, (String) null, path);
        this.resId = resId;
    }

    public StickerView2(Context context, Bitmap bitmap, Bitmap editIcon, Bitmap deleteIcon, Bitmap scaleIcon,
                        String pathAssets, String path) {
        super(context);
        this.pathAssets = pathAssets;
        this.path = path;
        this.editIcon = editIcon;
        this.deleteIcon = deleteIcon;
        this.scaleIcon = scaleIcon;
        stickerData = new StickerData();
        stickerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint = stickerPaint;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3f);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{12f, 8f}, 0f));
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        contentView = this;
        canvasView = this;
        view = this;
        // Each sticker view fills its container and draws only where its matrix puts the bitmap.
        // onTouchEvent returns false for touches off the sticker so they can go elsewhere.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        originalBitmap = bitmap;
        sourceBitmap = bitmap;
        // With no tint and every effect at zero, this leaves effectBitmap as the given bitmap
        // itself.
        rebuildEffects();
    }

    // ---- data and export ----

    @Override
    public BaseData getData() {
        return stickerData;
    }

    public StickerData getStickerData() {
        return stickerData;
    }

    /** The sticker bitmap with its tint and effects, as drawn on screen and at export. */
    public Bitmap getSavedStickerBitmap() {
        return effectBitmap;
    }

    @Override
    public void setMatrix(Matrix matrix) {
        matrixSet = true;
        super.setMatrix(matrix);
    }

    /** Same as setMatrix (the name the hosts use). */
    public void setMatix(Matrix matrix) {
        setMatrix(matrix);
    }

    /** Turns the sticker by the given degrees (clockwise on screen) about the view's centre. */
    public void rotate(float degrees) {
        // The pivot is the view's centre, not the sticker's, so a sticker away from the middle
        // also travels around that point.
        stickerData.getCanvasMatrix().postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
        invalidate();
    }

    /** Mirrors the sticker left to right about its own centre. */
    public void onImageFlipped() {
        // center() reads effectBitmap's size, so nothing is flipped before a bitmap exists.
        if (effectBitmap == null) {
            return;
        }
        float[] c = center();
        // Post-multiplied, so the mirror acts in screen space about the sticker's current centre
        // and leaves that centre in place; flipping twice restores the original matrix.
        stickerData.getCanvasMatrix().postScale(-1f, 1f, c[0], c[1]);
        invalidate();
    }

    // ---- selection and listeners ----

    public void setViewSelected(boolean selected) {
        viewSelected = selected;
        invalidate();
    }

    public void deselect() {
        setViewSelected(false);
    }

    public void clearSelection() {
        setViewSelected(false);
    }

    public void refresh() {
        // Every rebuild starts again from the source, so the effect setters may be called in any
        // order.
        rebuildEffects();
        invalidate();
    }

    public void setTextAndStickerSelectedListner(OnTextAndStickerSelectedListener listener) {
        selectedListener = listener;
    }

    public void setStickerViewEditModeListener(StickerEditModeListener listener) {
        editModeListener = listener;
    }

    // ---- effects ----

    public void setBitmapAlpha(int alpha) {
        bitmapAlpha = alpha;
        // Transparency is applied at draw time through the paint, so no rebuild is needed and
        // effectBitmap keeps its own alpha.
        stickerPaint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return bitmapAlpha;
    }

    public void setBlurSticker(int radius) {
        blurSticker = radius;
        refresh();
    }

    public int getBlurSticker() {
        return blurSticker;
    }

    public void setFocalZoom(int horizontal, int vertical) {
        focalZoomHorizontal = horizontal;
        focalZoomVertical = vertical;
        refresh();
    }

    public int getFocalZoomHorizontal() {
        return focalZoomHorizontal;
    }

    public int getFocalZoomVertical() {
        return focalZoomVertical;
    }

    public void setMotionBlur(float distance, float angle) {
        motionBlurDistance = distance;
        motionBlurAngle = angle;
        refresh();
    }

    public float getMotionBlurDistance() {
        return motionBlurDistance;
    }

    public float getMotionBlurAngle() {
        return motionBlurAngle;
    }

    /**
     * Shows the sticker with the given (tinted) pixels within the shape of sourceBitmap: its
     * transparent pixels stay transparent. The effects are applied on top.
     */
    public void setColorBitmap(Bitmap bitmap) {
        // The tint must be no larger than sourceBitmap, which must be set. Both are read over the
        // tint's width and height, with the tint's width as the row stride for both.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] colour = new int[w * h];
        int[] shape = new int[w * h];
        bitmap.getPixels(colour, 0, w, 0, 0, w, h);
        sourceBitmap.getPixels(shape, 0, w, 0, 0, w, h);
        // each pixel keeps its colour at no more than the source's alpha
        for (int i = 0; i < colour.length; i++) {
            // Alpha becomes the lower of the two, and RGB comes from the tint. Example: tint
            // 0xFF336699 over a source pixel with alpha 0x40 gives 0x40336699; over a fully
            // transparent source pixel the alpha is 0.
            colour[i] = Math.min(colour[i] >>> 24, shape[i] >>> 24) << 24 | (colour[i] & 0xFFFFFF);
        }
        // Until setStickerSource clears it, this tint replaces sourceBitmap as the input of
        // rebuildEffects.
        colorBitmap = Bitmap.createBitmap(colour, w, h, Bitmap.Config.ARGB_8888);
        refresh();
    }

    public void setColorStickerIndex(int index) {
        // Only recorded for the host; the pixels change only through setColorBitmap.
        colorStickerIndex = index;
    }

    public int getColorStickerIndex() {
        return colorStickerIndex;
    }

    /** Replaces the sticker's pixels (result of the eraser or the skew); the tint is dropped. */
    public void setStickerSource(Bitmap bitmap) {
        sourceBitmap = bitmap;
        originalBitmap = bitmap;
        // The old tint was cut to the old shape's alpha, so it is dropped along with its index
        // rather than kept over new pixels.
        colorBitmap = null;
        colorStickerIndex = 0;
        refresh();
    }

    public void setBitmapSticker(Bitmap bitmap) {
        setStickerSource(bitmap);
    }

    /** Sets motion blur distance and angle, blur, and focal zoom at once and re-applies them. */
    public void updateEffects(float distance, float angle, int blur, int focalHorizontal, int focalVertical) {
        // All five values are stored before a single rebuild, instead of one rebuild per separate
        // setter.
        motionBlurDistance = distance;
        motionBlurAngle = angle;
        blurSticker = blur;
        focalZoomHorizontal = focalHorizontal;
        focalZoomVertical = focalVertical;
        refresh();
    }

    public void setTransform(float distance, float angle, int blur, int focalHorizontal, int focalVertical) {
        updateEffects(distance, angle, blur, focalHorizontal, focalVertical);
    }

    public final void rebuildEffects() {
        // Effects start from the tint when there is one, else from the source. Each stage takes
        // the previous stage's output, in the order blur, focal zoom, motion blur. Settings at
        // zero or below skip their stage; with all skipped, effectBitmap is the input bitmap
        // itself, not a copy.
        Bitmap result = colorBitmap != null ? colorBitmap : sourceBitmap;
        if (result == null) {
            effectBitmap = null;
            return;
        }
        if (blurSticker > 0) {
            result = boxBlur(result, blurSticker);
        }
        if (focalZoomHorizontal > 0 || focalZoomVertical > 0) {
            result = focalZoom(result, focalZoomHorizontal, focalZoomVertical);
        }
        if (motionBlurDistance > 0) {
            result = motionBlur(result, motionBlurDistance, motionBlurAngle);
        }
        effectBitmap = result;
    }

    /** Two-pass box blur of the given radius (capped at 25 px). */
    public static Bitmap boxBlur(Bitmap src, int radius) {
        // Any radius above 25 is used as 25. The window spans 2r+1 pixels, so the work per pixel
        // grows with the radius.
        int r = Math.min(radius, 25);
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        // The horizontal pass reads in and writes out, and the vertical pass reads out and writes
        // back into in. The finished pixels therefore end in in.
        blurPass(in, out, w, h, r, true);
        blurPass(out, in, w, h, r, false);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(in, 0, w, 0, 0, w, h);
        return result;
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        // line and length swap roles with direction: horizontal passes walk each row with index
        // line*w+k, vertical passes each column with k*w+line.
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the image edges, and n counts only pixels inside it, so
                // edge pixels average fewer neighbours instead of reading past the array.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = horizontal ? in[line * w + k] : in[k * w + line];
                    int ca = c >>> 24;
                    a += ca;
                    // colours weighted by alpha so transparent pixels add no dark fringe
                    red += ((c >> 16) & 0xFF) * ca;
                    g += ((c >> 8) & 0xFF) * ca;
                    b += (c & 0xFF) * ca;
                    n++;
                }
                int pixel = 0;
                if (a > 0) {
                    // Alpha is the plain mean over n, and colour is the alpha-weighted mean.
                    // Example: one opaque red pixel and two transparent ones give a = 255 and n =
                    // 3, so alpha 85 and red 255*255/255 = 255, a fainter pure red rather than a
                    // darker one. The sums fit in int, since the largest is 51*255*255.
                    pixel = ((a / n) << 24) | ((red / a) << 16) | ((g / a) << 8) | (b / a);
                }
                if (horizontal) {
                    out[line * w + i] = pixel;
                } else {
                    out[i * w + line] = pixel;
                }
            }
        }
    }

    /** Fading copies scaled about the centre: progress 0..100 per axis. */
    public static Bitmap focalZoom(Bitmap src, int horizontal, int vertical) {
        // The output has the source's size, so the enlarged copies are clipped at its edges.
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint copyPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int steps = 6;
        float cx = src.getWidth() / 2f;
        float cy = src.getHeight() / 2f;
        for (int i = steps; i >= 1; i--) {
            Matrix m = new Matrix();
            // The scale grows from the innermost copy (i=1) to the outermost (i=6). Example with
            // horizontal 100: 1 + 100*6/1200 = 1.5 for i=6, about 1.083 for i=1.
            m.setScale(1f + horizontal * i / (steps * 200f), 1f + vertical * i / (steps * 200f), cx, cy);
            // Alpha 160/(i+1) runs from 22 for the largest copy to 80 for the smallest. Drawing
            // largest first puts the smaller, stronger copies on top.
            copyPaint.setAlpha(160 / (i + 1));
            canvas.drawBitmap(src, m, copyPaint);
        }
        // The unscaled source goes on top at full opacity, so the sticker itself stays sharp over
        // its trail.
        canvas.drawBitmap(src, 0, 0, null);
        return result;
    }

    /** Fading copies shifted up to distance pixels along the angle (degrees). */
    public static Bitmap motionBlur(Bitmap src, float distance, float angle) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint copyPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int steps = 8;
        double rad = Math.toRadians(angle);
        for (int i = steps; i >= 1; i--) {
            // Copies step out in eighths of distance, a pair per step on both sides along the
            // angle. With y down, a positive angle turns clockwise from the x axis.
            float d = distance * i / steps;
            // Alpha 200/(i+1) gives 22 at full distance and 100 at one eighth; the farthest,
            // faintest pair is drawn first.
            copyPaint.setAlpha(200 / (i + 1));
            canvas.drawBitmap(src, (float) (Math.cos(rad) * d), (float) (Math.sin(rad) * d), copyPaint);
            canvas.drawBitmap(src, (float) (-Math.cos(rad) * d), (float) (-Math.sin(rad) * d), copyPaint);
        }
        canvas.drawBitmap(src, 0, 0, null);
        return result;
    }

    // ---- drawing ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A sticker nobody has placed yet starts centred at half the view's width.
        if (!matrixSet && effectBitmap != null && w > 0 && h > 0) {
            // Fits the bitmap into half the view in both directions and centres it. Example: a
            // 1000x800 view and a 400x200 bitmap give scale min(500/400, 400/200) = 1.25, size
            // 500x250 and translation (250, 275).
            float scale = Math.min(w / 2f / effectBitmap.getWidth(), h / 2f / effectBitmap.getHeight());
            Matrix m = new Matrix();
            m.postScale(scale, scale);
            m.postTranslate((w - effectBitmap.getWidth() * scale) / 2f, (h - effectBitmap.getHeight() * scale) / 2f);
            setMatrix(m);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = effectBitmap;
        // Drawing a recycled bitmap throws, so a recycled one is skipped like a missing one.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.save();
        // The matrix applies to the bitmap only; save/restore keeps it off the border and icons.
        canvas.concat(stickerData.getCanvasMatrix());
        canvas.drawBitmap(bitmap, stickerData.xPos, stickerData.yPos, stickerPaint);
        canvas.restore();
        if (viewSelected) {
            // The border and icons are drawn in screen coordinates from the mapped corners, so the
            // icons keep their pixel size however the sticker is scaled or rotated.
            float[] c = corners();
            Path border = new Path();
            border.moveTo(c[0], c[1]);
            border.lineTo(c[2], c[3]);
            border.lineTo(c[4], c[5]);
            border.lineTo(c[6], c[7]);
            border.close();
            canvas.drawPath(border, borderPaint);
            drawIcon(canvas, deleteIcon, c[0], c[1]);
            drawIcon(canvas, scaleIcon, c[4], c[5]);
            drawIcon(canvas, editIcon, c[2], c[3]);
        }
    }

    private void drawIcon(Canvas canvas, Bitmap icon, float x, float y) {
        if (icon != null) {
            // Each icon is centred on its point, so half of it hangs outside the border.
            canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, iconPaint);
        }
    }

    /** Screen corners: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        // These are the corners of the bitmap's own rectangle mapped through the canvas matrix.
        // After a rotation or flip the bitmap's top-left may sit anywhere on screen, and its icon
        // goes with it. Callers need a non-null effectBitmap.
        float l = stickerData.xPos;
        float t = stickerData.yPos;
        float r = l + effectBitmap.getWidth();
        float b = t + effectBitmap.getHeight();
        float[] pts = {l, t, r, t, r, b, l, b};
        stickerData.getCanvasMatrix().mapPoints(pts);
        return pts;
    }

    private float[] center() {
        float[] pts = {stickerData.xPos + effectBitmap.getWidth() / 2f, stickerData.yPos + effectBitmap.getHeight() / 2f};
        stickerData.getCanvasMatrix().mapPoints(pts);
        return pts;
    }

    private boolean onIcon(Bitmap icon, float cx, float cy, float x, float y) {
        if (icon == null) {
            return false;
        }
        // The hit area is a square of half the icon's longer side around its centre, for example
        // ±30 px for a 60x40 icon.
        float half = Math.max(icon.getWidth(), icon.getHeight()) / 2f;
        return Math.abs(x - cx) <= half && Math.abs(y - cy) <= half;
    }

    /** True when the screen point lies on the sticker's bitmap. */
    public boolean isInside(float x, float y) {
        if (effectBitmap == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        // A matrix with zero scale cannot be inverted, and then no point counts as inside.
        if (!stickerData.getCanvasMatrix().invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= stickerData.xPos && p[0] <= stickerData.xPos + effectBitmap.getWidth()
                && p[1] >= stickerData.yPos && p[1] <= stickerData.yPos + effectBitmap.getHeight();
    }

    /** Removes the sticker from its container and tells the edit-mode listener. */
    public void delete() {
        ViewParent parent = getParent();
        // The view is removed before the listener runs, so the listener already sees it detached.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        if (editModeListener != null) {
            editModeListener.onEditEnd(this);
        }
    }

    private void select() {
        // The selection listener runs first, so the host can deselect the others before this one
        // shows its frame and onEditStart fires.
        if (selectedListener != null) {
            selectedListener.onSelected(this);
        }
        setViewSelected(true);
        if (editModeListener != null) {
            editModeListener.onEditStart(this);
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (effectBitmap == null) {
            // Without a bitmap the sticker takes no touches. Returning false on ACTION_DOWN sends
            // the rest of that gesture elsewhere.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] c = corners();
                // Icons are tested before isInside because they sit centred on the corners, half
                // outside the bitmap. They respond only while the sticker is selected, in the
                // order delete, scale, duplicate.
                if (viewSelected && onIcon(deleteIcon, c[0], c[1], x, y)) {
                    delete();
                    touchMode = TOUCH_NONE;
                    return true;
                }
                if (viewSelected && onIcon(scaleIcon, c[4], c[5], x, y)) {
                    touchMode = TOUCH_HANDLE;
                    float[] m = center();
                    startDistance = distance(m[0], m[1], x, y);
                    startAngle = angle(m[0], m[1], x, y);
                    // Anchors the handle gesture at touch-down: distance and angle from the
                    // sticker's centre to the finger, plus the matrix.
                    startMatrix.set(stickerData.getCanvasMatrix());
                    return true;
                }
                if (viewSelected && onIcon(editIcon, c[2], c[3], x, y)) {
                    if (editModeListener != null) {
                        editModeListener.onDuplicate(effectBitmap, new Matrix(stickerData.getCanvasMatrix()));
                    }
                    touchMode = TOUCH_NONE;
                    return true;
                }
                if (!isInside(x, y)) {
                    touchMode = TOUCH_NONE;
                    // A miss leaves the selection as it was and lets the touch go elsewhere.
                    return false;
                }
                touchMode = TOUCH_DRAG;
                lastX = x;
                lastY = y;
                // Icon touches and misses return earlier, so only downs inside the sticker update
                // lastDownTime.
                boolean doubleTap = viewSelected && event.getEventTime() - lastDownTime < DOUBLE_TAP_MS;
                lastDownTime = event.getEventTime();
                if (doubleTap && editModeListener != null) {
                    editModeListener.onDuplicate(effectBitmap, new Matrix(stickerData.getCanvasMatrix()));
                    // A double tap duplicates and returns before select() and before disallowing
                    // intercept. touchMode stays TOUCH_DRAG, so the finger still drags the
                    // original.
                    return true;
                }
                select();
                if (getParent() != null) {
                    // Stops ancestors from intercepting the rest of this gesture, so a scrolling
                    // parent does not take over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only from an active gesture and only at exactly two fingers.
                // Pointers 0 and 1 are taken by index.
                if (touchMode != TOUCH_NONE && event.getPointerCount() == 2) {
                    touchMode = TOUCH_PINCH;
                    float x0 = event.getX(0), y0 = event.getY(0), x1 = event.getX(1), y1 = event.getY(1);
                    startDistance = distance(x0, y0, x1, y1);
                    startAngle = angle(x0, y0, x1, y1);
                    startMatrix.set(stickerData.getCanvasMatrix());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_DRAG) {
                    // Translation only, in screen space, by the movement of pointer 0 since the
                    // last event.
                    stickerData.getCanvasMatrix().postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (touchMode == TOUCH_HANDLE) {
                    // The pivot is the sticker's centre mapped by startMatrix. Scaling and
                    // rotating about it keep that centre where it was at touch-down.
                    float[] m = new float[]{stickerData.xPos + effectBitmap.getWidth() / 2f,
                            stickerData.yPos + effectBitmap.getHeight() / 2f};
                    startMatrix.mapPoints(m);
                    scaleRotate(m[0], m[1], distance(m[0], m[1], x, y), angle(m[0], m[1], x, y));
                } else if (touchMode == TOUCH_PINCH && event.getPointerCount() >= 2) {
                    float x0 = event.getX(0), y0 = event.getY(0), x1 = event.getX(1), y1 = event.getY(1);
                    scaleRotate((x0 + x1) / 2f, (y0 + y1) / 2f, distance(x0, y0, x1, y1), angle(x0, y0, x1, y1));
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // the gesture ends with the remaining finger; no drag jump from a stale position
                touchMode = TOUCH_NONE;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = TOUCH_NONE;
                // CANCEL is treated as UP, so an intercepted gesture also ends with notifyTouchUp.
                notifyTouchUp();
                return true;
            default:
                return true;
        }
    }

    private void scaleRotate(float px, float py, float dist, float ang) {
        // Guards the division. A zero start distance, from fingers at one point or a handle touch
        // exactly at the centre, would give an infinite or NaN scale.
        if (startDistance <= 0) {
            return;
        }
        Matrix m = stickerData.getCanvasMatrix();
        // Reset to the start matrix on every move, so scale and angle are totals for the gesture
        // and errors do not build up. Example: a start of distance 100 at 30 degrees, now 150 at
        // 75, gives scale 1.5 and a 45 degree clockwise turn on screen.
        m.set(startMatrix);
        float scale = dist / startDistance;
        m.postScale(scale, scale, px, py);
        // When the angle crosses the atan2 seam, for example from 170 to -170, the difference is
        // -340. That is the same turn as +20, so the sticker does not jump.
        m.postRotate(ang - startAngle, px, py);
        invalidate();
    }

    private static float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.hypot(x1 - x0, y1 - y0);
    }

    private static float angle(float x0, float y0, float x1, float y1) {
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }
}
