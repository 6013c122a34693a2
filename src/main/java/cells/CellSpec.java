/*
 * Finds the straight lines that edges of two or more cells lie on and gives each one a draggable
 * handle, in a layout whose corners are fractions of the canvas from 0 to 1. build groups edges by
 * a rounded key of their unit normal and distance from the origin, then collects onto each handle
 * every cell corner lying on that line's stretch. moveBy shifts those shared PointF objects along
 * the normal, so all cells touching the line change together, and refresh recomputes handle
 * positions in canvas pixels. build must run before the other two, and refresh has to follow
 * moveBy because moving does not update positions.
 */
package cells;

import android.content.Context;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import n2.CollagePoint;

/**
 * The drag handles of one layout: every straight edge that two or more cells share gets one
 * handle in its middle. Moving a handle moves every cell corner on that edge along the edge's
 * normal (the cells keep their own PointF corners, so the cells' polygons change in place).
 */
public class CellSpec {
    /**
     * Tolerance in layout units (fractions of the canvas) for deciding that points lie on a line,
     * on the frame or at 0 or 1.
     */
    private static final float EPS = 0.002F;

    /**
     * One handle per shared line, cleared and refilled by build.
     */
    public ArrayList<CollagePoint> points = new ArrayList<>();
    public float radius;
    public boolean enabled;
    /**
     * Index into points of the handle moveBy acts on; -1 or any value outside the list makes
     * moveBy do nothing.
     */
    public int selectedPoint = -1;

    /**
     * Held by reference: moveBy writes into these PointF corners, so the caller's cells see every
     * drag.
     */
    private final ArrayList<ArrayList<PointF>> cells;
    private final int width;
    private final int height;
    private final float padding;

    public CellSpec(Context context, ArrayList<ArrayList<PointF>> cells, int width, int height, float padding) {
        this.cells = cells;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /** Finds the shared edges and makes a handle for each. */
    public void build() {
        points.clear();
        // LinkedHashMap keeps handles in the order their lines are first met, so indexes into
        // points stay stable across rebuilds of the same layout.
        Map<String, ArrayList<float[]>> lines = new LinkedHashMap<>();
        Map<String, java.util.HashSet<Integer>> owners = new LinkedHashMap<>();
        for (int c = 0; c < cells.size(); c++) {
            ArrayList<PointF> cell = cells.get(c);
            for (int i = 0; i < cell.size(); i++) {
                PointF a = cell.get(i);
                PointF b = cell.get((i + 1) % cell.size());
                // Edges lying along the frame can't be dragged and get no handle.
                if (onFrame(a, b)) {
                    continue;
                }
                float dx = b.x - a.x;
                float dy = b.y - a.y;
                float len = (float) Math.hypot(dx, dy);
                // Zero-length edges from repeated corners have no direction, so they are skipped.
                if (len < EPS) {
                    continue;
                }
                // Unit normal of the edge, its direction turned a quarter.
                float nx = -dy / len;
                float ny = dx / len;
                // one key per straight line, whatever the direction the edge runs in
                if (nx < -EPS || (Math.abs(nx) <= EPS && ny < 0)) {
                    nx = -nx;
                    ny = -ny;
                }
                // Signed distance of the line from the origin; with the normal's sign fixed, both
                // directions of an edge give the same normal and distance. Example: (0.5,0) to
                // (0.5,1) gives normal (-1,0), flipped to (1,0), distance 0.5, key 200:0:100, the
                // same key its reverse edge gets.
                float d = nx * a.x + ny * a.y;
                // Rounding to steps of 1/200 lets corners that differ by tiny float errors still
                // share a key.
                String key = Math.round(nx * 200) + ":" + Math.round(ny * 200) + ":" + Math.round(d * 200);
                if (!lines.containsKey(key)) {
                    lines.put(key, new ArrayList<float[]>());
                    owners.put(key, new java.util.HashSet<Integer>());
                }
                lines.get(key).add(new float[]{a.x, a.y, b.x, b.y, nx, ny});
                owners.get(key).add(c);
            }
        }
        for (Map.Entry<String, ArrayList<float[]>> line : lines.entrySet()) {
            // A handle exists only where at least two different cells have an edge on the line; a
            // cell with several collinear edges still counts once.
            if (owners.get(line.getKey()).size() < 2) {
                continue;
            }
            // The first edge's normal stands for the whole line, since all edges under one key
            // match it up to rounding.
            float[] first = line.getValue().get(0);
            float nx = first[4];
            float ny = first[5];
            // extent of the line's edges along its direction (-ny, nx)
            float min = Float.MAX_VALUE;
            float max = -Float.MAX_VALUE;
            for (float[] e : line.getValue()) {
                for (int k = 0; k < 4; k += 2) {
                    float t = -ny * e[k] + nx * e[k + 1];
                    min = Math.min(min, t);
                    max = Math.max(max, t);
                }
            }
            CollagePoint point = new CollagePoint();
            point.normalX = nx;
            point.normalY = ny;
            float d = nx * first[0] + ny * first[1];
            // Every corner of every cell that lies on the line within its extent joins the handle,
            // so the whole line moves as one piece when dragged.
            for (ArrayList<PointF> cell : cells) {
                for (PointF p : cell) {
                    float t = -ny * p.x + nx * p.y;
                    if (Math.abs(nx * p.x + ny * p.y - d) < EPS && t >= min - EPS && t <= max + EPS && !containsSame(point.vertices, p)) {
                        point.vertices.add(p);
                    }
                }
            }
            points.add(point);
        }
        refresh();
        // enabled is true only when at least one shared line was found.
        enabled = !points.isEmpty();
    }

    /** Moves the selected handle by a canvas-pixel delta, along its edge's normal only. */
    public void moveBy(float dx, float dy) {
        if (selectedPoint < 0 || selectedPoint >= points.size()) {
            return;
        }
        CollagePoint point = points.get(selectedPoint);
        // Converts the pixel delta to layout units and keeps only its part along the normal.
        // Example: normal (1,0), width 1000, dx 50, dy 30 gives along 0.05, so each corner's x
        // grows by 0.05 and y is unchanged.
        float along = (dx / width) * point.normalX + (dy / height) * point.normalY;
        for (PointF p : point.vertices) {
            float nx = p.x + point.normalX * along;
            float ny = p.y + point.normalY * along;
            // the edge keeps the layout's distance from the frame
            if (nx < padding || nx > 1F - padding || ny < padding || ny > 1F - padding) {
                // A corner on the frame may lie outside the padding band in the axis where it sits
                // on the frame, since that coordinate is never moved; any other corner leaving the
                // band rejects the whole move, so nothing moves partway.
                if (!(onEdge(p.x) && onEdge(nx)) && !(onEdge(p.y) && onEdge(ny))) {
                    return;
                }
            }
        }
        // Writes happen only after every corner passed the check; coordinates on the frame stay
        // pinned so the outer border never shifts.
        for (PointF p : point.vertices) {
            p.x = onEdge(p.x) ? p.x : p.x + point.normalX * along;
            p.y = onEdge(p.y) ? p.y : p.y + point.normalY * along;
        }
    }

    /** Puts every handle back in the middle of its edge (in canvas pixels). */
    public void refresh() {
        // The line's ends are the corners with the smallest and largest projection on the
        // direction (-ny, nx); the handle goes midway between them.
        for (CollagePoint point : points) {
            float nx = point.normalX;
            float ny = point.normalY;
            float min = Float.MAX_VALUE;
            float max = -Float.MAX_VALUE;
            PointF a = null;
            PointF b = null;
            for (PointF p : point.vertices) {
                float t = -ny * p.x + nx * p.y;
                if (t < min) {
                    min = t;
                    a = p;
                }
                if (t > max) {
                    max = t;
                    b = p;
                }
            }
            // A handle without corners keeps its old position and ratio.
            if (a == null) {
                continue;
            }
            float x0 = a.x * width;
            float y0 = a.y * height;
            float x1 = b.x * width;
            float y1 = b.y * height;
            point.position.set((x0 + x1) / 2F, (y0 + y1) / 2F);
            // Slope of the line in canvas pixels, infinite for a vertical line; when width and
            // height differ it is not the slope in layout units.
            point.ratio = x1 == x0 ? Float.POSITIVE_INFINITY : (y1 - y0) / (x1 - x0);
        }
    }

    /** PointF.equals compares values; each cell's own corner must be kept, so compare identity. */
    private static boolean containsSame(ArrayList<PointF> list, PointF p) {
        for (PointF q : list) {
            if (q == p) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a coordinate lies within EPS of 0 or 1, that is on the frame in that axis.
     */
    private static boolean onEdge(float v) {
        return v < EPS || v > 1F - EPS;
    }

    /**
     * True only when both ends sit on the same side of the frame, so an edge running from one side
     * of the frame to another still counts as inner.
     */
    private static boolean onFrame(PointF a, PointF b) {
        return (Math.abs(a.x) < EPS && Math.abs(b.x) < EPS) || (Math.abs(a.x - 1F) < EPS && Math.abs(b.x - 1F) < EPS)
                || (Math.abs(a.y) < EPS && Math.abs(b.y) < EPS) || (Math.abs(a.y - 1F) < EPS && Math.abs(b.y - 1F) < EPS);
    }
}
