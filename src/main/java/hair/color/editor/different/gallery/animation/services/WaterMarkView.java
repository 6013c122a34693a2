/*
 * Draws the watermark text in canvas coordinates, scaled to the view's width, so the mark on
 * screen matches what the editor writes into the saved image through the getters. isEmpty()
 * controls both drawing and touch: a hidden mark or empty text draws nothing and lets touches
 * pass. A tap inside the text bounds, widened by the margin, runs onClick when the finger lifts.
 * setActive adds the dashed frame, and release hides the mark and drops the bitmap.
 */
package hair.color.editor.different.gallery.animation.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * The editor's watermark: a line of text in the lower right corner of the canvas
 * (canvasWidth x canvasHeight), drawn by the editor into the saved image with the same text,
 * position and paint. A tap runs the click action; an active watermark shows a dashed frame.
 */
public class WaterMarkView extends View {

    private Bitmap bitmap;
    private final int canvasWidth, canvasHeight;
    private final int viewSize;
    private final Runnable onClick;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private boolean active;
    private boolean visibleMark;

    public WaterMarkView(Context context, Bitmap bitmap, int canvasWidth, int canvasHeight, int viewSize,
                         boolean visible, Runnable onClick) {
        super(context);
        this.bitmap = bitmap;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.viewSize = viewSize;
        this.visibleMark = visible;
        this.onClick = onClick;
        text = context.getString(R.string.app_name);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // Text size is one 24th of the canvas width, with 12 as the floor: a 1080 pixel wide
        // canvas gives 45.
        textPaint.setTextSize(Math.max(12, canvasWidth / 24f));
        textPaint.setShadowLayer(2, 1, 1, Color.BLACK);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2);
        // Dashes of 8 on and 6 off, in canvas units, since the frame is drawn under the same scale
        // as the text.
        framePaint.setPathEffect(new DashPathEffect(new float[]{8, 6}, 0));
    }

    public String getWaterMarkText() {
        return text;
    }

    public Paint getWaterMarkTextPaint() {
        return textPaint;
    }

    /** Right end of the text's baseline, a margin in from the canvas corner. */
    public float getWaterMarkPositionX() {
        // The text is right-aligned, so this is where it ends; with size 45 the margin is 22.5,
        // putting the end on a 1080 x 1920 canvas at (1057.5, 1897.5).
        return canvasWidth - margin();
    }

    public float getWaterMarkPositionY() {
        return canvasHeight - margin();
    }

    private float margin() {
        return textPaint.getTextSize() / 2;
    }

    /** Nothing to draw into the saved image. */
    public boolean isEmpty() {
        return !visibleMark || text == null || text.isEmpty();
    }

    public void setActive(boolean active) {
        this.active = active;
        invalidate();
    }

    public void setWatermarkActive(boolean active) {
        setActive(active);
    }

    public boolean isActive() {
        return active;
    }

    /** Redraws after the photo under it changed. */
    public void refresh() {
        invalidate();
    }

    /** Back to the first state: shown, not active. */
    public void reset() {
        visibleMark = true;
        active = false;
        invalidate();
    }

    /** Drops the bitmap and hides the mark; true when the mark is dropped. */
    public boolean release() {
        bitmap = null;
        active = false;
        visibleMark = false;
        invalidate();
        // This is always true, because visibleMark was cleared just above.
        return isEmpty();
    }

    private Rect textBounds() {
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // getTextBounds measures from the baseline origin, so offsetting by the draw position
        // moves the box into canvas coordinates; the left edge moves back by the width because the
        // text is right-aligned.
        bounds.offset((int) (getWaterMarkPositionX() - bounds.width()), (int) getWaterMarkPositionY());
        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isEmpty()) {
            return;
        }
        canvas.save();
        if (canvasWidth > 0 && viewSize > 0) {
            // Canvas units become view pixels: a 1080 pixel canvas in a 540 pixel wide view draws
            // at scale 0.5.
            float scale = (float) getWidth() / canvasWidth;
            canvas.scale(scale, scale);
        }
        canvas.drawText(text, getWaterMarkPositionX(), getWaterMarkPositionY(), textPaint);
        if (active) {
            canvas.drawRect(textBounds(), framePaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEmpty()) {
            return false;
        }
        // The inverse of onDraw's scale turns the touch back into canvas units: in a 540 pixel
        // view over a 1080 pixel canvas, a tap at x 500 is checked at 1000.
        float scale = canvasWidth > 0 && getWidth() > 0 ? (float) canvasWidth / getWidth() : 1;
        Rect bounds = textBounds();
        // A negative inset widens the hit box by the margin on every side, so a small text is
        // easier to tap.
        bounds.inset(-(int) margin(), -(int) margin());
        if (!bounds.contains((int) (event.getX() * scale), (int) (event.getY() * scale))) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && onClick != null) {
            onClick.run();
        }
        // Every event inside the box is consumed, DOWN included, which is what makes the later UP
        // come to this view.
        return true;
    }
}
