/*
 * Maps each brush tab to its icons: entry i of both arrays belongs to tab i. applyTabIcons chooses
 * between them by each tab's current selection, so it has to run again whenever the selected tab
 * changes.
 */
package app.blur;

import com.google.android.material.tabs.TabLayout;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * Fixed values of the brush and eraser tools: the icons of the five brush tabs (brush, eraser,
 * solid, shape, blur) in their selected and unselected state, and the eraser size and hardness
 * ranges {min, max}.
 */
public class BrushDefaults {

    public static int[] selectedIcons = {
            R.drawable.cnic_brush_tab_brush_on, R.drawable.cnic_brush_tab_eraser_on,
            R.drawable.cnic_brush_tab_solid_on, R.drawable.cnic_brush_tab_shape_on,
            R.drawable.cnic_brush_tab_blur_on
    };

    public static int[] unselectedIcons = {
            R.drawable.cnic_brush_tab_brush_off, R.drawable.cnic_brush_tab_eraser_off,
            R.drawable.cnic_brush_tab_solid_off, R.drawable.cnic_brush_tab_shape_off,
            R.drawable.cnic_brush_tab_blur_off
    };

    /**
     * Each pair reads as {min, max}; index 0 is the lower bound.
     */
    public static int[] sizes = {5, 100};
    public static int[] hardnesses = {0, 100};

    /** Gives every tab its icon: from selected for the selected tab, else from normal. */
    public static void applyTabIcons(int[] normal, int[] selected, TabLayout tabLayout) {
        // The loop stops at the tab count or the length of normal, whichever is smaller, and
        // selected must be at least that long too.
        for (int i = 0; i < tabLayout.getTabCount() && i < normal.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setIcon(tab.isSelected() ? selected[i] : normal[i]);
        }
    }
}
