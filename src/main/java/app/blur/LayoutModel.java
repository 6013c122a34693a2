/*
 * Describes one collage layout: a polygon per photo cell in 0..1 canvas coordinates, mappings for
 * the cells drawn as fixed shapes, and the cell drawn on top. getCellSpan classifies each polygon
 * edge by whether it lies on the outer frame, comparing coordinates with a small tolerance.
 */
package app.blur;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import layout.CellMapping;

/**
 * One collage layout: a polygon per photo in normalised coordinates (0..1 of the canvas), the
 * cells drawn as fixed shapes, and the cell drawn on top of the others (-1 for none).
 */
public class LayoutModel {
    public List<PointF[]> cellPoints = new ArrayList<>();
    public List<CellMapping> mappings = new ArrayList<>();
    /** Minimum distance (normalised) a dragged edge keeps from the frame. */
    public float gap = 0.1F;
    public boolean rounded;
    /**
     * -1 means no cell is drawn on top.
     */
    public int activeCell = -1;

    public boolean isRounded() {
        return rounded;
    }

    public int getActiveCell() {
        return activeCell;
    }

    /**
     * For each corner of the cell, 1 when it lies on the frame of the canvas, else 0: the
     * renderer insets frame edges by the whole border width and shared edges by half of it.
     */
    public int[] getCellSpan(int cell) {
        // Entry i describes the edge from point i to point i+1, wrapping to point 0. For example,
        // the cell (0,0),(0.5,0),(0.5,1),(0,1) gives [1,0,1,1]: only the x=0.5 edge is shared.
        PointF[] points = cellPoints.get(cell);
        int[] span = new int[points.length];
        for (int i = 0; i < points.length; i++) {
            PointF a = points[i];
            PointF b = points[(i + 1) % points.length];
            boolean frame = (near(a.x, 0) && near(b.x, 0)) || (near(a.x, 1) && near(b.x, 1))
                    || (near(a.y, 0) && near(b.y, 0)) || (near(a.y, 1) && near(b.y, 1));
            span[i] = frame ? 1 : 0;
        }
        return span;
    }

    private static boolean near(float v, float target) {
        // The 0.001 tolerance absorbs float rounding in coordinates that are meant to be exactly 0
        // or 1.
        return Math.abs(v - target) < 0.001F;
    }
}
