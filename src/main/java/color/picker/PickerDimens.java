/*
 * Exposes the app's dimension resource ids for the picker's slider margin, top margin and slider
 * height under short constant names.
 */
package color.picker;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * Dimension resources of the colour picker dialog.
 */
public class PickerDimens {
    public static final int default_slider_margin = R.dimen.default_slider_margin;
    public static final int default_margin_top = R.dimen.default_margin_top;
    public static final int default_slider_height = R.dimen.default_slider_height;
}
