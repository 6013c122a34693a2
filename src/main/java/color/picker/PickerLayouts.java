/*
 * Constants naming the app's layout resource ids for the picker's colour edit field, preview and
 * selector.
 */
package color.picker;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * Layout resources of the colour picker dialog.
 */
public class PickerLayouts {
    public static final int color_edit = R.layout.color_edit;
    public static final int color_preview = R.layout.color_preview;
    public static final int color_selector = R.layout.color_selector;
}
