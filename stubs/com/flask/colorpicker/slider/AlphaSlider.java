package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import color.dialog.CheckerboardDrawer;

/**
 * Stand-in for the QuadFlask colour-picker library's alpha slider
 * (com.flask.colorpicker.slider.AlphaSlider): the picked colour from clear on the left to opaque on the
 * right, over a checkerboard; the handle sets the picked colour's alpha.
 */
public class AlphaSlider extends SliderBase {

    private final Paint checker = CheckerboardDrawer.newPaintBuilder()
            .setShader(CheckerboardDrawer.createCheckerShader(16)).getPaint();

    public AlphaSlider(Context context) {
        super(context);
    }

    @Override
    public void setColor(int color) {
        show(color | 0xFF000000, Color.alpha(color) / 255f);
    }

    @Override
    protected void drawBar(Canvas canvas) {
        canvas.drawRect(bar, checker);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(bar.left, 0, bar.right, 0, color & 0xFFFFFF, color, Shader.TileMode.CLAMP));
        canvas.drawRect(bar, paint);
    }

    @Override
    protected int handleColor() {
        return (Math.round(value * 255) << 24) | (color & 0xFFFFFF);
    }

    @Override
    protected void onValueChanged(float value) {
        // Rounds the 0 to 1 handle value to a whole alpha, so 0.5 gives 128, because the picker
        // here takes 0 to 255 rather than the library's float.
        colorPicker.setAlphaValue(Math.round(value * 255));
    }
}
