/*
 * Draws the colors array as equal-width cells across the view, the selected cell at full height
 * and the others inset top and bottom by a sixth of the height. The selection is kept both as a
 * colour and as an index; setColors recomputes the index from the stored colour, so a selection
 * survives a new list only if that colour is in it. Down, move and up touches map the x position
 * to a cell and notify the listener only when the cell changes.
 */
package hair.color.editor.different.reflection.pojo.decorator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import e7.OnColorChangedListener;

/**
 * A horizontal strip of colour cells; a touch picks the colour under the finger, draws it a
 * little taller and tells the listener.
 */
public class ColorListPicker extends View {
    private int[] colors = new int[0];
    /**
     * Kept even when the colour is not in colors, in which case selectedIndex is -1 and no cell is
     * raised.
     */
    private int selectedColor = -1;
    private int selectedIndex = -1;
    private OnColorChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorListPicker(Context context) {
        super(context);
    }

    public ColorListPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        // Null becomes an empty array so drawing and touch never see null; the given array is
        // stored as it is.
        this.colors = colors == null ? new int[0] : colors;
        selectedIndex = indexOf(selectedColor);
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        selectedIndex = indexOf(color);
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    private int indexOf(int color) {
        for (int i = 0; i < colors.length; i++) {
            // With duplicate colours the first match is the one selected.
            if (colors[i] == color) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors.length == 0) {
            return;
        }
        float cell = (float) getWidth() / colors.length;
        // Example: height 60 gives an inset of 10, so unselected cells span 10..50 and the
        // selected one 0..60.
        float inset = getHeight() / 6f;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            float top = i == selectedIndex ? 0 : inset;
            float bottom = i == selectedIndex ? getHeight() : getHeight() - inset;
            canvas.drawRect(i * cell, top, (i + 1) * cell, bottom, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colors.length == 0 || getWidth() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Example: width 500 with 5 colours and x 230 gives 230 * 5 / 500 = 2.3, so cell 2;
            // the clamp covers a drag past either side.
            int index = (int) (event.getX() * colors.length / getWidth());
            index = Math.max(0, Math.min(colors.length - 1, index));
            // Moving within the same cell, or touching the cell already selected, sends no
            // callback.
            if (index != selectedIndex) {
                selectedIndex = index;
                selectedColor = colors[index];
                invalidate();
                if (listener != null) {
                    listener.onColorChanged(selectedColor);
                }
            }
            // Returning true for the down event keeps the move and up events coming.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
