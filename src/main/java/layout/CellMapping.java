/*
 * A plain holder pairing an index into a layout's cellPoints with its shape value; both fields are
 * public and mutable.
 */
package layout;

/**
 * A cell of a layout that is drawn as a fixed shape instead of its polygon: value 0 is the oval
 * inscribed in the cell, a value of 3 or more the regular polygon with that many corners.
 */
public class CellMapping {
    public int cell;
    public int value;

    public CellMapping(int cell, int value) {
        this.cell = cell;
        this.value = value;
    }
}
