/*
 * Renders the photo into an offscreen bitmap of the export size and shows it on screen through the
 * editor's matrix. Every setter stores its value and calls changed(), which drops the cached
 * render so the next onDraw rebuilds it with getBitmap. The focal mode also keeps a blurred copy
 * of the source, rebuilt only when the blur radius changes. Touch works only in the focal mode:
 * one finger moves the circle's centre, two fingers resize it.
 */
package hair.color.editor.different.delegate.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Blur canvas of BlurEffectFragment, three modes: 0 focal (a sharp circle, movable by drag, with a
 * soft edge and a faded blur outside), 1 motion (the photo smeared along a direction), 2 radial
 * (the photo smeared outwards from its centre). The fragment's slider ranges: focal blur 0..0.002,
 * fade 0..255, size 1..300, hardness 0..100; motion 0..1 with a vertical shift 0..distance/2;
 * radial 0..0.1. getBitmap renders the current mode at width x height, attached or not.
 */
public class BlurEffectView extends View {

    public static final int MODE_FOCAL = 0, MODE_MOTION = 1, MODE_RADIAL = 2;
    /**
     * Number of copies each smear draws; drawMotion and drawRadial both divide by STEPS - 1, so it
     * must stay above 1.
     */
    private static final int STEPS = 12;

    private final Bitmap source;
    /**
     * Export size; the focal centre and radius are kept in these units, not in the source bitmap's
     * pixels.
     */
    private final int width, height;
    /**
     * Maps source coordinates onto the screen; setMatrixSetup stores the caller's matrix object
     * itself, and onTouchEvent inverts it.
     */
    private Matrix matrixSetup = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private int mode = MODE_FOCAL;
    private float blurFocal, fadeFocal = 255, sizeFocal = 100, hardness = 50;
    private float focalX, focalY;
    private float motionValue, distanceMotion, angleMotion;
    private float radialValue;
    private Bitmap blurred;
    /**
     * Radius the cached blur was built with; -1 matches no real radius, so the first focal draw
     * always builds the blur.
     */
    private float blurredRadius = -1;
    /**
     * Cached getBitmap() result; null means onDraw must render again.
     */
    private Bitmap rendered;
    private final ScaleGestureDetector pinch;

    public BlurEffectView(Context context, Bitmap bitmap, int width, int height) {
        super(context);
        this.source = bitmap;
        this.width = width;
        this.height = height;
        // The focal circle starts in the middle of the export area.
        focalX = width / 2f;
        focalY = height / 2f;
        // Two fingers resize the focal circle within the size slider's range 1..300.
        pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // A pinch factor of 1.1 on size 100 gives 110; the result is clamped to 1..300
                // before it is stored.
                setSizeFocal(Math.max(1, Math.min(300, sizeFocal * detector.getScaleFactor())));
                return true;
            }
        });
    }

    public void setMatrixSetup(Matrix matrix) {
        matrixSetup = matrix;
        changed();
    }

    public void setModeView(int mode) {
        this.mode = mode;
        changed();
    }

    public int getModeView() {
        return mode;
    }

    public void setBlurFocal(float blur) {
        blurFocal = blur;
        changed();
    }

    public void setFadeFocal(float fade) {
        fadeFocal = fade;
        changed();
    }

    public void setSizeFocal(float size) {
        sizeFocal = size;
        changed();
    }

    public void setHardness(float hardness) {
        this.hardness = hardness;
        changed();
    }

    /** value 0..1 sets the smear length, up to a tenth of the longer side. */
    public void setMotionBlur(float value, int progress) {
        motionValue = value;
        // Value 0.5 on a 1000 x 800 target gives 0.5 * 1000 / 10 = 50 pixels of smear.
        distanceMotion = value * Math.max(width, height) / 10f;
        changed();
    }

    public float getDistanceMotion() {
        return distanceMotion;
    }

    /** Vertical shift of the smear, 0..distance/2. */
    public void setAngleMotion(float angle) {
        angleMotion = angle;
        changed();
    }

    /** value 0..0.1: the outer copies are drawn up to 1 + 2 * value times larger. */
    public void setValueBlurRadius(float value) {
        radialValue = value;
        changed();
    }

    public void setFocalCenter(float x, float y) {
        focalX = x;
        focalY = y;
        changed();
    }

    /** Focal circle radius in pixels: size 300 reaches half the shorter side. */
    public float getFocalRadius() {
        // Size 100 on a 1000 x 800 target gives 100 * 800 / 600, about 133 pixels.
        return sizeFocal * Math.min(width, height) / 600f;
    }

    private void changed() {
        // Clearing the cache before invalidate makes onDraw call getBitmap again; without it the
        // view would keep showing the old render.
        rendered = null;
        invalidate();
    }

    /** The current mode's result at width x height. */
    public Bitmap getBitmap() {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // The scale maps source pixels onto the width x height output, so the draw methods below
        // work in source coordinates.
        canvas.scale((float) width / source.getWidth(), (float) height / source.getHeight());
        if (mode == MODE_MOTION) {
            drawMotion(canvas);
        } else if (mode == MODE_RADIAL) {
            drawRadial(canvas);
        } else {
            drawFocal(canvas);
        }
        return out;
    }

    private void drawMotion(Canvas canvas) {
        float dx = distanceMotion, dy = angleMotion;
        for (int i = 0; i < STEPS; i++) {
            // t runs from -0.5 to 0.5 across the copies, so the smear is centred on the photo:
            // with distance 50, the first copy sits 25 pixels left of the photo and the last 25
            // pixels right.
            float t = STEPS == 1 ? 0 : (float) i / (STEPS - 1) - 0.5f;
            // Later copies are fainter: copy 0 is opaque, copy 1 has alpha 127 and copy 11 has
            // alpha 21, so the first copies dominate the result.
            paint.setAlpha(255 / (i + 1));
            canvas.drawBitmap(source, dx * t, dy * t, paint);
        }
        // The paint is shared with onDraw and drawFocal, so its alpha must be back at 255 after
        // the loop.
        paint.setAlpha(255);
    }

    private void drawRadial(Canvas canvas) {
        float cx = source.getWidth() / 2f, cy = source.getHeight() / 2f;
        for (int i = 0; i < STEPS; i++) {
            // With value 0.1 the scale grows from 1 for the first copy to 1.2 for the last, each
            // copy scaled about the source centre.
            float scale = 1 + 2 * radialValue * i / (STEPS - 1);
            canvas.save();
            canvas.scale(scale, scale, cx, cy);
            paint.setAlpha(255 / (i + 1));
            canvas.drawBitmap(source, 0, 0, paint);
            canvas.restore();
        }
        paint.setAlpha(255);
    }

    private void drawFocal(Canvas canvas) {
        // Ratios from export units to source pixels, needed because the focal centre and radius
        // are stored in export units while this canvas draws in source pixels.
        float sx = (float) source.getWidth() / width, sy = (float) source.getHeight() / height;
        // The sharp photo goes down first and the blurred copy over it at the fade alpha, so fade
        // 0 leaves everything sharp and fade 255 blurs everything outside the circle.
        canvas.drawBitmap(source, 0, 0, null);
        paint.setAlpha((int) Math.max(0, Math.min(255, fadeFocal)));
        canvas.drawBitmap(blurredSource(), 0, 0, paint);
        paint.setAlpha(255);
        // The sharp photo is laid back over the centre through a radial alpha ramp.
        float radius = Math.max(1, getFocalRadius() * sx);
        // Hardness 50 keeps the mask fully opaque out to half the radius, then fades it to
        // transparent at the edge; 100 gives a hard edge.
        float inner = Math.max(0, Math.min(1, hardness / 100f));
        Bitmap sharp = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas sharpCanvas = new Canvas(sharp);
        sharpCanvas.drawBitmap(source, 0, 0, null);
        Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
        mask.setShader(new RadialGradient(focalX * sx, focalY * sy, radius,
                new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT}, new float[]{0, inner, 1},
                Shader.TileMode.CLAMP));
        // DST_IN keeps the sharp copy only where the gradient is opaque, cutting it down to the
        // soft circle before it is laid over the blur.
        mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        sharpCanvas.drawPaint(mask);
        canvas.drawBitmap(sharp, 0, 0, null);
        // The temporary copy is freed at once; every render makes a new one.
        sharp.recycle();
    }

    /** The source blurred by shrinking and enlarging it; the radius grows with blurFocal. */
    private Bitmap blurredSource() {
        // blurFocal at its maximum 0.002 gives a radius of one fortieth of the longer side, 50 for
        // a 2000 pixel source; blur 0 gives radius 0.
        float radius = blurFocal / 0.002f * Math.max(source.getWidth(), source.getHeight()) / 40f;
        if (blurred == null || radius != blurredRadius) {
            blurredRadius = radius;
            // The radius becomes the shrink divisor; anything below 1.5 rounds to 1 or less and is
            // raised to 1, which leaves the image unblurred, and neither side of the small bitmap
            // drops below 1 pixel.
            int factor = Math.max(1, Math.round(radius));
            Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / factor),
                    Math.max(1, source.getHeight() / factor), true);
            // Filtered scaling back to full size spreads each small pixel over about factor x
            // factor pixels, which is what blurs the image.
            blurred = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        }
        return blurred;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rendered == null) {
            // Rendering waits for the draw, so a burst of setter calls costs only one render.
            rendered = getBitmap();
        }
        canvas.save();
        canvas.concat(matrixSetup);
        // Undoes getBitmap's scale, so the width x height render lines up with matrixSetup, which
        // maps source coordinates.
        canvas.scale((float) source.getWidth() / width, (float) source.getHeight() / height);
        canvas.drawBitmap(rendered, 0, 0, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false in the other modes lets touches pass on to other views.
        if (mode != MODE_FOCAL) {
            return false;
        }
        // The detector gets every event, the first pointer's included, so it can follow the whole
        // pinch.
        pinch.onTouchEvent(event);
        int action = event.getActionMasked();
        // While a second finger is down or a pinch runs, the centre does not move.
        if (event.getPointerCount() > 1 || pinch.isInProgress()) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float[] p = {event.getX(), event.getY()};
            // The touch is mapped back from screen to source coordinates through the inverted
            // display matrix, then converted to export units for setFocalCenter.
            matrixSetup.invert(inverse);
            inverse.mapPoints(p);
            setFocalCenter(p[0] * width / source.getWidth(), p[1] * height / source.getHeight());
            return true;
        }
        // Only the end of the drag is consumed; other actions, such as cancel, return false.
        return action == MotionEvent.ACTION_UP;
    }
}
