/*
 * Groups one layout's renderers with its edge gap and the index of the cell on top; selectedIndex
 * starts at -1 and is only stored and returned here.
 */
package cells;

/**
 * One layout variant of the collage: a renderer per photo (index i is photo i in every group) and
 * the cell drawn on top of the others, if any.
 */
public class CellGroup {
    public CellRenderer[] cells;
    /** The layout's minimum distance (normalised) of a dragged edge from the frame. */
    public float gap;
    private int selectedIndex = -1;

    public CellGroup(CellRenderer[] cells) {
        // The array is stored as passed, so later changes by the caller show through this group.
        this.cells = cells;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
