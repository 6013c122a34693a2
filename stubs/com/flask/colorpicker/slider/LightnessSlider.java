package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Stand-in for the QuadFlask colour-picker library's lightness slider
 * (com.flask.colorpicker.slider.LightnessSlider): black on the left, the picked hue and saturation at
 * full lightness on the right; the handle sets the wheel's lightness.
 */
public class LightnessSlider extends SliderBase {

    /**
     * Only a Context constructor, so unlike the library's slider this one can't be declared in
     * XML.
     */
    public LightnessSlider(Context context) {
        super(context);
    }

    @Override
    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        float lightness = hsv[2];
        hsv[2] = 1f;
        show(Color.HSVToColor(hsv), lightness);
    }

    @Override
    protected void drawBar(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(bar.left, 0, bar.right, 0, Color.BLACK, color, Shader.TileMode.CLAMP));
        canvas.drawRect(bar, paint);
    }

    @Override
    protected int handleColor() {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = value;
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onValueChanged(float value) {
        colorPicker.setLightness(value);
    }
}
