/*
 * Holds one drag handle of a collage layout: where it sits on the canvas, the slope and unit
 * normal of its edge, a lock flag, and the corner points a drag moves.
 */
package n2;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * One drag handle of a collage layout: it sits in the middle of an edge that two or more cells
 * share. Dragging it moves every cell corner on that edge along the edge's normal.
 */
public class CollagePoint {
    /** Handle centre in canvas pixels. */
    public PointF position = new PointF();
    /** Slope (dy/dx) of the edge, read to turn the double-arrow icon. */
    public float ratio;
    /** A locked handle is neither drawn nor picked. */
    public boolean locked;
    /** The cell corners (normalised 0..1, shared with the cells' polygons) that lie on the edge. */
    public ArrayList<PointF> vertices = new ArrayList<>();
    /** Unit normal of the edge in normalised coordinates. */
    public float normalX;
    public float normalY;

    /**
     * Compares squared distances, so no square root is taken. A point exactly radius away counts
     * as a hit: an offset of (3, 4) with radius 5 gives 25 <= 25.
     */
    public boolean hitTest(float x, float y, float radius) {
        float dx = x - position.x;
        float dy = y - position.y;
        return dx * dx + dy * dy <= radius * radius;
    }
}
