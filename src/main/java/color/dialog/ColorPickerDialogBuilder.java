package color.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

import color.picker.ColorChangeListener;
import color.picker.ColorFormat;
import color.picker.PickerDimens;
import color.picker.PickerIds;
import color.picker.PickerLayouts;
import color.renderer.WheelRenderer;

/**
 * Builder to easily create your own color picker dialog with lightness/alpha sliders, color preview and
 * color edit field.
 */
public class ColorPickerDialogBuilder {

    /**
     * Views and flags are public. Set flags through the builder methods before build(), because
     * only build() reads them.
     */
    public ColorPickerView colorPickerView;
    public LightnessSlider lightnessSlider;
    public AlphaSlider alphaSlider;
    public EditText colorEdit;
    public LinearLayout previewLayout;
    public AlertDialog.Builder builder;
    public LinearLayout root;

    public boolean lightnessEnabled = true;
    public boolean alphaEnabled = true;
    public boolean borderEnabled = true;

    public boolean colorEditEnabled = false;

    public boolean previewEnabled = false;
    public int maxPreviewCount = 1;

    public int sliderMargin = 0;
    public int marginTop = 0;

    /**
     * Five slots. setInitialColor fills only slot 0, and the others stay null.
     */
    public Integer[] initialColors = new Integer[]{null, null, null, null, null};

    /**
     * Constructor
     *
     * @param context the current Context
     */
    public ColorPickerDialogBuilder(Context context) {
        this(context, 0);
    }

    /**
     * Constructor
     *
     * @param context the current Context
     * @param theme   a style resource describing the theme to use for the color picker dialog
     */
    public ColorPickerDialogBuilder(Context context, int theme) {
        sliderMargin = dimenToPixels(context, PickerDimens.default_slider_margin);
        marginTop = dimenToPixels(context, PickerDimens.default_margin_top);

        builder = new AlertDialog.Builder(context, theme);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(sliderMargin, marginTop, sliderMargin, 0);

        // Height 0 with weight 1 lets the wheel take whatever vertical space the sliders added in
        // build() leave.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1f;
        colorPickerView = new ColorPickerView(context);
        root.addView(colorPickerView, params);

        // The root is attached now, but sliders, edit field and preview are only added to it in
        // build().
        builder.setView(root);
    }

    /**
     * Create a color picker dialog.
     *
     * @param context the current Context
     * @return new instance of color picker dialog builder
     */
    public static ColorPickerDialogBuilder create(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    /**
     * Convert size dimension to pixels.
     */
    public static int dimenToPixels(Context context, int dimenId) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 12.6 becomes
        // 13, not 12.
        return (int) (context.getResources().getDimension(dimenId) + 0.5f);
    }

    /**
     * Dispatch color to listener.
     */
    public static void dispatchColor(ColorPickerDialogBuilder builder,
                                      DialogInterface dialogInterface, ColorSelectedListener listener) {
        builder.notifyColorSelected(dialogInterface, listener);
    }

    /**
     * Set density of picker wheel.
     *
     * @param density the density of the wheel
     * @return this instance
     */
    public ColorPickerDialogBuilder setDensity(int density) {
        // Applied to the view at once, not deferred to build().
        colorPickerView.setDensity(density);
        return this;
    }

    /**
     * Set a color to be checked.
     *
     * @param selectedColor color to be checked
     * @return this instance
     */
    public ColorPickerDialogBuilder setInitialColor(int selectedColor) {
        // Only the first slot is set, and the preview loop in build() stops at the first null
        // slot.
        initialColors[0] = selectedColor;
        return this;
    }

    /**
     * Show lightness slider only.
     *
     * @return this instance
     */
    public ColorPickerDialogBuilder withLightnessSliderOnly() {
        lightnessEnabled = true;
        alphaEnabled = false;
        return this;
    }

    /**
     * Show alpha slider only.
     *
     * @return this instance
     */
    public ColorPickerDialogBuilder withAlphaSliderOnly() {
        lightnessEnabled = false;
        alphaEnabled = true;
        return this;
    }

    /**
     * Don't show any sliders.
     *
     * @return this instance
     */
    public ColorPickerDialogBuilder withoutSliders() {
        lightnessEnabled = false;
        alphaEnabled = false;
        return this;
    }

    /**
     * Hide or show border around color picker and sliders.
     */
    public ColorPickerDialogBuilder setBorderEnabled(boolean enabled) {
        borderEnabled = enabled;
        return this;
    }

    /**
     * Show color edit field.
     *
     * @param enabled if true, then show the color edit field
     * @return this instance
     */
    public ColorPickerDialogBuilder setColorEditEnabled(boolean enabled) {
        this.colorEditEnabled = enabled;
        return this;
    }

    /**
     * Set wheel type
     */
    public ColorPickerDialogBuilder setWheelType(ColorPickerView.WHEEL_TYPE type) {
        WheelRenderer renderer = WheelRendererFactory.createRenderer(type);
        colorPickerView.setRenderer(renderer);
        return this;
    }

    /**
     * Build color picker dialog. In addition to regular AlertDialog methods you should call
     * next methods for setup:
     * <ol>
     * <li>{@link #setTitle(String)}</li>
     * <li>{@link #setPositiveButton(CharSequence, ColorSelectedListener)}</li>
     * </ol>
     */
    public AlertDialog build() {
        Context context = builder.getContext();

        // Initial colors are handed to the wheel before any slider is attached.
        colorPickerView.j(initialColors, getColorCount(initialColors));
        colorPickerView.setShowBorder(borderEnabled);

        if (lightnessEnabled) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dimenToPixels(context, PickerDimens.default_slider_height));

            lightnessSlider = new LightnessSlider(context);
            lightnessSlider.setLayoutParams(params);
            // Added after the wheel, so the sliders appear below it in the vertical root.
            root.addView(lightnessSlider);

            colorPickerView.setLightnessSlider(lightnessSlider);
            lightnessSlider.setColor(getInitialColor(initialColors));
            lightnessSlider.setShowBorder(borderEnabled);
        }

        if (alphaEnabled) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dimenToPixels(context, PickerDimens.default_slider_height));

            alphaSlider = new AlphaSlider(context);
            alphaSlider.setLayoutParams(params);
            root.addView(alphaSlider);

            // Alpha slider goes below the lightness slider when both are enabled.
            colorPickerView.setAlphaSlider(alphaSlider);
            alphaSlider.setColor(getInitialColor(initialColors));
            alphaSlider.setShowBorder(borderEnabled);
        }

        if (colorEditEnabled) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            colorEdit = (EditText) View.inflate(context, PickerLayouts.color_edit, null);
            colorEdit.setFilters(new InputFilter[]{
                    new InputFilter.AllCaps()
            });
            colorEdit.setSingleLine();
            colorEdit.setVisibility(View.GONE);
            // Sized for a hex string with a leading mark: 7 fits #RRGGBB, and 2 more leave room
            // for the alpha digits.
            int initialLength = alphaEnabled ? 7 + 2 : 7;
            colorEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(initialLength)});
            root.addView(colorEdit, params);
            colorEdit.setText(ColorFormat.formatColor(getInitialColor(initialColors), alphaEnabled));

            colorPickerView.setColorEdit(colorEdit);
        }

        if (previewEnabled) {
            previewLayout = (LinearLayout) View.inflate(context, PickerLayouts.color_preview, null);
            previewLayout.setVisibility(View.GONE);
            root.addView(previewLayout);

            if (initialColors.length != 0) {
                // Shows at most maxPreviewCount swatches, 1 by default.
                for (int i = 0; i < initialColors.length && i < maxPreviewCount; i++) {
                    // preview stops at the first unset color
                    if (initialColors[i] == null) {
                        break;
                    }
                    LinearLayout colorSelectorLayout = (LinearLayout) View.inflate(context,
                            PickerLayouts.color_selector, null);
                    ImageView colorSelectorImg = colorSelectorLayout.findViewById(PickerIds.image_preview);
                    colorSelectorImg.setImageDrawable(new ColorDrawable(initialColors[i]));
                    previewLayout.addView(colorSelectorLayout);
                }
            } else {
                ImageView colorSelectorImg = (ImageView) View.inflate(context, PickerLayouts.color_selector, null);
                colorSelectorImg.setImageDrawable(new ColorDrawable(Color.WHITE));
            }
            previewLayout.setVisibility(View.VISIBLE);
            colorPickerView.h(previewLayout, getColorCount(initialColors));
        }

        // Builds the dialog around the root view that now holds all enabled parts.
        return builder.create();
    }

    public final int getInitialColor(Integer[] colors) {
        Integer count = getColorCount(colors);
        if (count == null)
            return Color.WHITE;

        return colors[count];
    }

    public final Integer getColorCount(Integer[] colors) {
        Integer count = 0;
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == null) {
                break;
            }
            count = (i + 1) / 2;
        }
        return count;
    }

    /**
     * Set positive button.
     *
     * @param text     text of the button
     * @param listener listener, which is getting called, when the positive button has
     *                 been pressed
     * @return this instance
     */
    public ColorPickerDialogBuilder setPositiveButton(CharSequence text,
                                                      final ColorSelectedListener listener) {
        // Pressing the positive button sends the picker's current selection to the listener.
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dispatchColor(ColorPickerDialogBuilder.this, dialogInterface, listener);
            }
        });
        return this;
    }

    /**
     * Set negative button.
     *
     * @param text     text of the button
     * @param listener listener, which is getting called, when the negative button has
     *                 been pressed
     * @return this instance
     */
    public ColorPickerDialogBuilder setNegativeButton(CharSequence text,
                                                      DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /**
     * Set dialog title.
     *
     * @param title the title of the dialog
     * @return this instance
     */
    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    /**
     * Dispatch selected color to listener.
     */
    public final void notifyColorSelected(DialogInterface dialog, ColorSelectedListener listener) {
        // The listener must not be null. The colors are read from the picker at the moment of the
        // click.
        listener.onColorSelected(dialog, colorPickerView.getSelectedColor(), colorPickerView.getAllColors());
    }

    public ColorPickerDialogBuilder setOnColorChangedListener(ColorChangeListener onColorChangedListener) {
        this.colorPickerView.a(onColorChangedListener);
        return this;
    }
}
