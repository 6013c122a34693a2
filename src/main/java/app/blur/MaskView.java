/*
 * Lets the user lasso part of a photo and repeat the cut-out along a fading trail. Touches are
 * mapped from view to photo pixels through the fit-centre scale set in onSizeChanged. Before a
 * cut, a drag builds the outline; lifting the finger crops the inside into croppedBitmap. After
 * that, drags move the trail end instead. All trail positions are in photo pixels, so the same
 * drawTrail serves both the on-screen view and the full-size getResultBitmap.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Lasso and motion-trail view of MaskEditFragment. The finger draws a closed outline on the photo;
 * the part inside is cut out and shown as imageCount copies, the subject in place and the others
 * fading along a trail; a drag moves the end of the trail. getResultBitmap is the photo with the
 * trail at the photo's size.
 */
public class MaskView extends View {

    public interface MaskViewListener {
        void onDrawingDone();
    }

    private final Bitmap source;
    private final MaskViewListener listener;
    private final Path lasso = new Path();
    private final ArrayList<Point> points = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint copyPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap croppedBitmap;
    private Rect bounds;
    /**
     * The number of drawn copies, the subject included; it is always at least 1.
     */
    private int imageCount = 5;
    /**
     * The offset of the farthest copy from the subject, in photo pixels.
     */
    private float trailX, trailY;
    /**
     * The previous touch in photo pixels, used to turn moves into drag deltas.
     */
    private float lastX, lastY;
    /**
     * This maps photo pixels to view pixels: view = photo * viewScale + (viewLeft, viewTop).
     */
    private float viewScale = 1, viewLeft, viewTop;

    public MaskView(Context context, Bitmap source, MaskViewListener listener) {
        super(context);
        this.source = source;
        this.listener = listener;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        linePaint.setColor(Color.WHITE);
        linePaint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
    }

    public void setImageCount(int count) {
        imageCount = Math.max(1, count);
        invalidate();
    }

    public int getImageCount() {
        return imageCount;
    }

    /** Clears the outline, the cut-out and the trail. */
    public void reset() {
        lasso.reset();
        points.clear();
        croppedBitmap = null;
        bounds = null;
        trailX = trailY = 0;
        invalidate();
    }

    public boolean hasMask() {
        return croppedBitmap != null;
    }

    public Bitmap getCroppedBitmap() {
        return croppedBitmap;
    }

    /** Replaces the cut-out, e.g. with the version erased in CutActivity; same bounds. */
    public void setCroppedBitmap(Bitmap bitmap) {
        croppedBitmap = bitmap;
        invalidate();
    }

    /** Outline points relative to the cut-out's bounds. */
    public List<Point> getPointsList() {
        ArrayList<Point> relative = new ArrayList<>();
        for (Point p : points) {
            // This subtracts the cut-out's top-left; before a cut the bounds count as 0,0, so the
            // points come back unchanged.
            relative.add(new Point(p.x - getBoundLeft(), p.y - getBoundTop()));
        }
        return relative;
    }

    /** Outline points in photo pixels. */
    public ArrayList<Point> getListPoint() {
        // The list is new, but it holds the same Point objects as the view's outline.
        return new ArrayList<>(points);
    }

    public int getBoundLeft() {
        return bounds == null ? 0 : bounds.left;
    }

    public int getBoundTop() {
        return bounds == null ? 0 : bounds.top;
    }

    /** Moves the end of the trail by (dx, dy) photo pixels. */
    public void moveTrail(float dx, float dy) {
        trailX += dx;
        trailY += dy;
        invalidate();
    }

    /** The photo with the trail and the subject on top, at the photo's size. */
    public Bitmap getResultBitmap() {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);
        drawTrail(canvas);
        return result;
    }

    private void drawTrail(Canvas canvas) {
        if (croppedBitmap == null) {
            return;
        }
        // Farthest copy first, so nearer ones and finally the subject lie on top.
        for (int i = imageCount - 1; i >= 0; i--) {
            // t runs from 0 for the subject to 1 for the trail end, and alpha falls from 255 to
            // 51. For example, with 5 copies: i=4 gives alpha 51, i=2 gives 153, and i=0 gives 255
            // at the cut-out's own place.
            float t = imageCount == 1 ? 0 : (float) i / (imageCount - 1);
            copyPaint.setAlpha(i == 0 ? 255 : (int) (255 * (1 - t * 0.8f)));
            // Copies step evenly from the cut-out's bounds toward bounds plus the trail offset.
            canvas.drawBitmap(croppedBitmap, bounds.left + trailX * t, bounds.top + trailY * t, copyPaint);
        }
        copyPaint.setAlpha(255);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The photo is fitted whole and centred. For example, a 1080x1920 view with a 4000x3000
        // photo gives scale 0.27, viewLeft 0 and viewTop (1920-810)/2 = 555.
        viewScale = Math.min((float) w / source.getWidth(), (float) h / source.getHeight());
        viewLeft = (w - source.getWidth() * viewScale) / 2f;
        viewTop = (h - source.getHeight() * viewScale) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(viewLeft, viewTop);
        canvas.scale(viewScale, viewScale);
        canvas.drawBitmap(source, 0, 0, copyPaint);
        drawTrail(canvas);
        canvas.drawPath(lasso, linePaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This is the inverse of the mapping used in onDraw, so x and y are photo pixels.
        float x = (event.getX() - viewLeft) / viewScale;
        float y = (event.getY() - viewTop) / viewScale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Once a cut exists, a press only records lastX/lastY below, so the next move
                // gives a correct delta.
                if (!hasMask()) {
                    lasso.reset();
                    points.clear();
                    lasso.moveTo(x, y);
                    points.add(new Point((int) x, (int) y));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (hasMask()) {
                    // Drag deltas are in photo pixels, so the trail follows the finger at any
                    // zoom.
                    moveTrail(x - lastX, y - lastY);
                } else {
                    lasso.lineTo(x, y);
                    points.add(new Point((int) x, (int) y));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!hasMask()) {
                    closeLasso();
                }
                break;
            default:
                // Other actions are not consumed and leave lastX/lastY untouched.
                return false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** Closes the outline and cuts the part of the photo inside it; fewer than 3 points cut nothing. */
    private void closeLasso() {
        if (points.size() < 3) {
            reset();
            return;
        }
        lasso.close();
        RectF area = new RectF();
        lasso.computeBounds(area, true);
        Rect cut = new Rect();
        area.roundOut(cut);
        // The outline may extend past the photo; it is clipped to it, and an outline wholly
        // outside, or an empty one, cancels the cut.
        if (!cut.intersect(0, 0, source.getWidth(), source.getHeight()) || cut.width() < 1 || cut.height() < 1) {
            reset();
            return;
        }
        bounds = cut;
        Bitmap cropped = Bitmap.createBitmap(cut.width(), cut.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        // The shift puts photo pixel (cut.left, cut.top) at the cut-out's origin, and the clip
        // leaves everything outside the outline transparent.
        canvas.translate(-cut.left, -cut.top);
        canvas.clipPath(lasso);
        canvas.drawBitmap(source, 0, 0, null);
        croppedBitmap = cropped;
        // The dashed outline disappears after the cut, but points are kept for getPointsList and
        // getListPoint.
        lasso.reset();
        // Without a drag the trail goes left by half the cut-out's width.
        trailX = -cut.width() / 2f;
        trailY = 0;
        if (listener != null) {
            listener.onDrawingDone();
        }
    }
}
