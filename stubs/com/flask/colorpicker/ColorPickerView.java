package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

import java.util.ArrayList;
import java.util.List;

import color.picker.ColorChangeListener;
import color.picker.ColorFormat;
import color.picker.PickerIds;
import color.renderer.FlowerWheelRenderer;
import color.renderer.WheelRenderer;

/**
 * Stand-in for the colour wheel view of the QuadFlask colour-picker library (com.flask.colorpicker),
 * which no registry here serves. Written from the calls of color.dialog.ColorPickerDialogBuilder:
 * the wheel is drawn by a color.renderer.WheelRenderer at the lightness of the slider; a
 * touch picks the hue and saturation of the dot under it (or nearest it); every change goes to the
 * sliders, the edit field, the preview and the listeners. j, h and a are the builder's names for
 * setting the initial colours, the preview and adding a listener.
 */
public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private WheelRenderer renderer = new FlowerWheelRenderer();
    private int density = 10;
    private boolean showBorder;
    private float hue;
    private float saturation;
    private float lightness = 1f;
    private int alpha = 0xFF;
    private Integer[] colors = new Integer[]{null, null, null, null, null};
    private int colorSelection;
    private LightnessSlider lightnessSlider;
    private AlphaSlider alphaSlider;
    private EditText colorEdit;
    private boolean writingEdit;
    private LinearLayout colorPreview;
    private final List<ColorChangeListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Only a Context constructor here, so the view can't be declared in an XML layout, unlike the
     * library's view, which also takes an AttributeSet.
     */
    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = density;
        layoutWheel();
    }

    public void setRenderer(WheelRenderer renderer) {
        this.renderer = renderer;
        layoutWheel();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setLightnessSlider(LightnessSlider lightnessSlider) {
        this.lightnessSlider = lightnessSlider;
        lightnessSlider.setColorPicker(this);
        updateViews();
    }

    public void setAlphaSlider(AlphaSlider alphaSlider) {
        this.alphaSlider = alphaSlider;
        alphaSlider.setColorPicker(this);
        updateViews();
    }

    public void setColorEdit(EditText colorEdit) {
        this.colorEdit = colorEdit;
        colorEdit.setVisibility(View.VISIBLE);
        colorEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (writingEdit) {
                    return;
                }
                try {
                    setColor(Color.parseColor(s.toString()), true);
                } catch (IllegalArgumentException e) {
                    // not a whole colour yet
                }
            }
        });
        updateViews();
    }

    /** Sets the colours the picker holds and shows the one at {@code selection}. */
    public void j(Integer[] colors, Integer selection) {
        this.colors = colors;
        this.colorSelection = selection;
        if (colors[selection] != null) {
            setColor(colors[selection], false);
        }
    }

    /** Sets the preview row whose child {@code selection} shows the picked colour. */
    public void h(LinearLayout colorPreview, Integer selection) {
        this.colorPreview = colorPreview;
        this.colorSelection = selection;
        updateViews();
    }

    /** Adds a listener told of every colour change. */
    public void a(ColorChangeListener listener) {
        listeners.add(listener);
    }

    public int getSelectedColor() {
        return renderer.colorOf(hue, saturation, lightness, alpha);
    }

    public Integer[] getAllColors() {
        return colors;
    }

    /** Called by the lightness slider. */
    public void setLightness(float lightness) {
        this.lightness = lightness;
        changed(true);
    }

    /** Called by the alpha slider. */
    public void setAlphaValue(int alpha) {
        // Alpha comes as 0 to 255 here, where the library's setAlphaValue takes a float from 0 to
        // 1.
        this.alpha = alpha;
        changed(true);
    }

    private void setColor(int color, boolean notify) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        saturation = hsv[1];
        lightness = hsv[2];
        alpha = Color.alpha(color);
        changed(notify);
    }

    private void changed(boolean notify) {
        int color = getSelectedColor();
        colors[colorSelection] = color;
        updateViews();
        invalidate();
        if (notify) {
            for (ColorChangeListener listener : listeners) {
                listener.onColorChanged(color);
            }
        }
    }

    private void updateViews() {
        int color = getSelectedColor();
        if (lightnessSlider != null) {
            lightnessSlider.show(renderer.colorOf(hue, saturation, 1f, 0xFF), lightness);
        }
        if (alphaSlider != null) {
            alphaSlider.show(color | 0xFF000000, alpha / 255f);
        }
        if (colorEdit != null) {
            String text = ColorFormat.formatColor(color, alphaSlider != null);
            if (!text.equals(colorEdit.getText().toString())) {
                writingEdit = true;
                colorEdit.setText(text);
                writingEdit = false;
            }
        }
        if (colorPreview != null && colorSelection < colorPreview.getChildCount()) {
            ImageView image = colorPreview.getChildAt(colorSelection).findViewById(PickerIds.image_preview);
            image.setImageDrawable(new ColorDrawable(color));
        }
    }

    private float wheelRadius() {
        return Math.min(getWidth(), getHeight()) / 2f - 2f;
    }

    private void layoutWheel() {
        if (getWidth() > 0 && getHeight() > 0) {
            renderer.layout(getWidth() / 2f, getHeight() / 2f, wheelRadius(), density);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutWheel();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = height;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = width;
        } else {
            size = Math.min(width, height);
        }
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderer.draw(canvas, lightness);

        paint.setStyle(Paint.Style.STROKE);
        if (showBorder) {
            paint.setStrokeWidth(1f);
            paint.setColor(0xFF9E9E9E);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, wheelRadius() + 1f, paint);
        }
        // Ring around the picked dot, clear of the dot itself.
        float[] at = renderer.positionOf(hue, saturation);
        float ring = renderer.getGap() / 2f + 1f;
        paint.setStrokeWidth(2f);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(at[0], at[1], ring, paint);
        paint.setStrokeWidth(1f);
        paint.setColor(0xFF424242);
        canvas.drawCircle(at[0], at[1], ring + 1.5f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                WheelRenderer.Dot dot = renderer.dotAt(event.getX(), event.getY());
                if (dot != null && (dot.hue != hue || dot.saturation != saturation)) {
                    hue = dot.hue;
                    saturation = dot.saturation;
                    changed(true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
