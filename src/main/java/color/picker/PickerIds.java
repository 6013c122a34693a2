/*
 * Constant holding the resource id of the picker's image preview view.
 */
package color.picker;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * View ids of the colour picker dialog's layouts.
 */
public class PickerIds {
    public static final int image_preview = R.id.image_preview;
}
