package color.dialog;

import android.content.DialogInterface;

/**
 * Interface to receive a callback when the positive button is clicked.
 */
public interface ColorSelectedListener {
    /**
     * selectedColor is the picker's current color. allColors is the whole array the picker holds.
     */
    void onColorSelected(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
