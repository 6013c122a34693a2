/*
 * A single arithmetic helper; divisor 2 centres, so scale 0.5, design 800 and box 600 give offsetX
 * + 100.
 */
package geometry;

/**
 * Placement of a design drawn at a fixed size inside a box.
 */
public class MatrixFactory {

    /** The left edge that centres a design of designWidth units, drawn at scale, in a box of boundWidth. */
    public static float offset(float scale, int designWidth, float boundWidth, int divisor, float offsetX) {
        return offsetX + (boundWidth - designWidth * scale) / divisor;
    }
}
