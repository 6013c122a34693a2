/*
 * Shows the drawable fitted inside the view and lets touch gestures zoom and pan it. The shown
 * matrix is always baseMatrix (the fit-centre of the drawable into the view) followed by
 * zoomMatrix (the user's zoom and pan), and applyMatrix joins them whenever either changes.
 * fitImage rebuilds baseMatrix and clears the zoom when the size or the drawable changes. Pinch
 * and double tap both go through zoomBy, which keeps the total zoom between 1 and MAX_ZOOM, while
 * drags move zoomMatrix directly.
 */
package hair.color.editor.different.inter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that fits its image and lets the user zoom it (pinch, double tap) and pan it.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Total scale held in zoomMatrix, kept between 1 and MAX_ZOOM; zoomBy needs it to clamp each
     * new factor.
     */
    private float zoom = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type the matrix passed to setImageMatrix would not be used for
        // drawing.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed in, the factor 1/zoom brings the zoom back to exactly 1, which
                // resets the view; otherwise it doubles, so a zoom of 1 becomes 2 around the
                // tapped point.
                zoomBy(zoom > 1f ? 1f / zoom : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are the old position minus the new one, so they are negated to
                // move the image with the finger.
                zoomMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The parent constructor may call this before the matrices exist; onSizeChanged fits the image later.
        if (baseMatrix != null && zoomMatrix != null) {
            fitImage();
        }
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Example: zoom 3 and factor 2 ask for 6, which is clamped to 4, so the factor actually
        // applied becomes 4/3.
        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        factor = target / zoom;
        zoom = target;
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        // The exact comparison works because the clamp yields exactly 1f; the reset also drops any
        // pan, so the image snaps back to its fitted place.
        if (zoom == 1f) {
            zoomMatrix.reset();
        }
        applyMatrix();
    }

    // The image starts centred inside the view (fit center), unzoomed.
    private void fitImage() {
        Drawable drawable = getDrawable();
        zoom = 1f;
        zoomMatrix.reset();
        baseMatrix.reset();
        // With no drawable, or before the view has a size, baseMatrix stays the identity.
        if (drawable != null && getWidth() > 0 && getHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        // The base comes first and the zoom is post-concatenated, so zoom and pan act in view
        // coordinates on the already fitted image.
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(zoomMatrix);
        setImageMatrix(m);
    }
}
