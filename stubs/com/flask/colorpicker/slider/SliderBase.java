package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;

/**
 * Part of the stand-in for the QuadFlask colour-picker library's sliders (com.flask.colorpicker.slider):
 * a horizontal bar with a round handle at a value from 0 (left) to 1 (right); dragging the handle
 * hands the value to the colour picker.
 */
public abstract class SliderBase extends View {

    protected int color = Color.WHITE;
    protected float value = 1f;
    protected boolean showBorder;
    protected ColorPickerView colorPicker;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF bar = new RectF();

    /**
     * Only a Context constructor here; the library's slider base also takes an AttributeSet for
     * XML layouts.
     */
    public SliderBase(Context context) {
        super(context);
    }

    /** Shows the colour the slider acts on; the handle goes to that colour's value. */
    public abstract void setColor(int color);

    /** Fills the bar with this slider's scale. */
    protected abstract void drawBar(Canvas canvas);

    /** Colour of the handle at the current value. */
    protected abstract int handleColor();

    /** Hands a new value to the colour picker. */
    protected abstract void onValueChanged(float value);

    public void setColorPicker(ColorPickerView colorPicker) {
        this.colorPicker = colorPicker;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    /** Sets the bar's colour and the handle's value from the picker. */
    public void show(int color, float value) {
        this.color = color;
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f - 2f;
        bar.set(getHeight() / 2f, getHeight() / 3f, getWidth() - getHeight() / 2f, getHeight() * 2f / 3f);
        drawBar(canvas);
        if (showBorder) {
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1f);
            paint.setColor(0xFF9E9E9E);
            canvas.drawRect(bar, paint);
        }
        float x = bar.left + value * bar.width();
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(handleColor());
        canvas.drawCircle(x, getHeight() / 2f, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, getHeight() / 2f, radius, paint);
        paint.setStrokeWidth(1f);
        paint.setColor(0xFF424242);
        canvas.drawCircle(x, getHeight() / 2f, radius + 1f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float left = getHeight() / 2f;
                float width = getWidth() - getHeight();
                value = Math.max(0f, Math.min(1f, (event.getX() - left) / width));
                invalidate();
                if (colorPicker != null) {
                    onValueChanged(value);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
