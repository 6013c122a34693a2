/*
 * On each text or size change, picks the largest text size, up to the one asked for, at which the
 * laid-out text fits inside the padding. setTextSize records the requested size in maxTextSize;
 * fitText then tries sizes downward one pixel at a time, measuring each with a StaticLayout, and
 * applies the result through the parent's setter. The fitting flag marks that inner call so it
 * does not overwrite the recorded maximum.
 */
package hair.color.editor.different.reflection.high;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shrinks its text, from the size set by setTextSize down to MIN_TEXT_SIZE
 * pixels, until the text fits inside the view.
 */
public class AutoResizeTextView extends AppCompatTextView {
    public static final float MIN_TEXT_SIZE = 8f;

    /** The size asked for, in pixels; the shown size never exceeds it. */
    public float maxTextSize;
    /**
     * True only while fitText applies its chosen size.
     */
    private boolean fitting;

    public AutoResizeTextView(Context context) {
        super(context);
        // The size from the theme or defaults becomes the first maximum.
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Only an outside call records a new maximum; fitText's own call leaves it alone.
        if (!fitting) {
            maxTextSize = getTextSize();
            requestLayout();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // This also runs from the parent constructor, while maxTextSize is still 0, and before
        // layout, when the width is 0; fitText returns early in both cases.
        fitText(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText(w, h);
    }

    /** Sets the largest text size up to maxTextSize at which the text fits in width x height. */
    public void fitText(int width, int height) {
        int availableWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int availableHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        CharSequence text = getText();
        // Without room, text or a maximum, the current size is left unchanged.
        if (availableWidth <= 0 || availableHeight <= 0 || text == null || text.length() == 0 || maxTextSize <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        // Example: maximum 40 with text that fits at 33 tries 40, 39 and so on down to 33. If
        // nothing fits above MIN_TEXT_SIZE the loop ends there and the text may still overflow at
        // that size.
        while (size > MIN_TEXT_SIZE) {
            paint.setTextSize(size);
            // the plain constructor, as StaticLayout.Builder needs API 23 and minSdk is 21
            StaticLayout layout = new StaticLayout(text, paint, availableWidth, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            // Both the total height and the widest line must fit.
            if (layout.getHeight() <= availableHeight && widestLine(layout) <= availableWidth) {
                break;
            }
            size -= 1f;
        }
        fitting = true;
        // The chosen size is in pixels, never below MIN_TEXT_SIZE, and fitting is true around it
        // so any route back into the overridden setTextSize keeps maxTextSize.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, MIN_TEXT_SIZE));
        fitting = false;
    }

    private static float widestLine(StaticLayout layout) {
        float widest = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            widest = Math.max(widest, layout.getLineWidth(i));
        }
        return widest;
    }
}
