/*
 * Callback receiving each colour as an ARGB int while the user picks.
 */
package color.picker;

/**
 * Told of every colour the wheel or a slider of the picker sets, before any button is pressed.
 */
public interface ColorChangeListener {
    void onColorChanged(int color);
}
