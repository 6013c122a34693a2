/*
 * Previews a brush: a white disc of the brush diameter at the set alpha, blurred at its edge by an
 * amount that grows as hardness falls, plus a grey outline at the full diameter. The setters clamp
 * alpha to 0..255 and hardness to 0..100 and redraw; setShow switches both the drawing flag and
 * the view's visibility.
 */
package hair.color.editor.different.reflection.pojo;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Brush preview: a centred circle of the brush diameter, drawn with the brush alpha and a soft
 * edge for the hardness (0..100, 100 = hard), shown only while show is set (a slider is dragged).
 */
public class CircleSizePaint extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean show;
    /**
     * The brush diameter in pixels.
     */
    private int size = 50;
    private int alpha = 255;
    private int hardness = 100;

    public CircleSizePaint(Context context) {
        this(context, null);
    }

    public CircleSizePaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        // BlurMaskFilter is not drawn by the hardware renderer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.GRAY);
        outlinePaint.setStrokeWidth(2);
    }

    public void setShow(boolean show) {
        this.show = show;
        setVisibility(show ? VISIBLE : INVISIBLE);
        invalidate();
    }

    public boolean isShow() {
        return show;
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    public int getSize() {
        return size;
    }

    public void setAlphaPaint(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        invalidate();
    }

    public void setHardness(int hardness) {
        this.hardness = Math.max(0, Math.min(100, hardness));
        invalidate();
    }

    /** Radius of the soft edge: none at hardness 100, half the radius at hardness 0. */
    public float getFeather() {
        // Example: size 100 at hardness 0 gives 50 * 100 / 200 = 25; at hardness 60 it gives 50 *
        // 40 / 200 = 10.
        return size / 2f * (100 - hardness) / 200f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A size of 0 or less draws nothing even while shown.
        if (!show || size <= 0) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = size / 2f;
        float feather = getFeather();
        paint.setAlpha(alpha);
        // A new filter is made each draw for the current feather; null at hardness 100 leaves a
        // hard edge.
        paint.setMaskFilter(feather > 0 ? new BlurMaskFilter(feather, BlurMaskFilter.Blur.NORMAL) : null);
        // The disc is shrunk by the feather so its blurred edge spreads out towards the outline
        // instead of past it.
        canvas.drawCircle(cx, cy, radius - feather, paint);
        canvas.drawCircle(cx, cy, radius, outlinePaint);
    }
}
