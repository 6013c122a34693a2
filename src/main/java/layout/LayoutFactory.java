package layout;

import android.content.Context;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.blur.LayoutModel;

/**
 * Builds the collage layouts for a photo count, as many and in the same order as the thumbnails
 * of that count in the collage screen's layout table (one row per count, 1 to 15 photos).
 * Photo 1 gets a full cell and then shaped cells; more photos get grids of rows (or columns)
 * with equal or weighted sizes and straight or slanted dividers, and from three photos on a
 * round cell laid over the middle of a grid of the others.
 */
public class LayoutFactory {
    /** Layouts per photo count, matching the thumbnail table. */
    public static final int[] LAYOUT_COUNTS = {71, 31, 54, 37, 37, 17, 12, 17, 14, 10, 13, 9, 10, 13, 10};

    private static final float[] SLANTS = {0F, 0.12F, -0.12F, 0.24F, -0.24F, 0.06F, -0.06F, 0.18F, -0.18F, 0.3F, -0.3F};
    private static final float[] WEIGHTS = {1F, 1.6F, 0.6F, 2.2F, 0.45F};

    public List<LayoutModel> layouts = new ArrayList<>();

    public static LayoutFactory create(Context context, int photoCount, int width, int height, boolean borderHidden) {
        LayoutFactory factory = new LayoutFactory();
        int count = LAYOUT_COUNTS[Math.min(Math.max(photoCount, 1), LAYOUT_COUNTS.length) - 1];
        if (photoCount <= 1) {
            factory.layouts.add(grid(new int[]{1}, false, 1F, 0F));
            for (int v = 1; factory.layouts.size() < count; v++) {
                LayoutModel model = grid(new int[]{1}, false, 1F, 0F);
                // shaped single cells: an oval, then polygons with 3, 4, 5 ... corners
                model.mappings.add(new CellMapping(0, v == 1 ? 0 : v + 1));
                model.rounded = true;
                factory.layouts.add(model);
            }
        } else {
            Set<String> seen = new HashSet<>();
            List<int[]> compositions = new ArrayList<>();
            compose(photoCount, new ArrayList<Integer>(), compositions);
            List<int[]> centred = new ArrayList<>();
            if (photoCount >= 3) {
                compose(photoCount - 1, new ArrayList<Integer>(), centred);
            }
            outer:
            for (float slant : SLANTS) {
                for (float weight : WEIGHTS) {
                    for (int[] rows : compositions) {
                        for (int o = 0; o < 2; o++) {
                            if (add(factory, seen, grid(rows, o == 1, weight, slant), count)) {
                                break outer;
                            }
                        }
                    }
                    if (slant == 0F) {
                        for (int[] rows : centred) {
                            for (int o = 0; o < 2; o++) {
                                LayoutModel model = grid(rows, o == 1, weight, 0F);
                                // the last photo in a round cell over the middle, drawn on top
                                model.cellPoints.add(new PointF[]{new PointF(0.3F, 0.3F), new PointF(0.7F, 0.3F),
                                        new PointF(0.7F, 0.7F), new PointF(0.3F, 0.7F)});
                                model.mappings.add(new CellMapping(photoCount - 1, 0));
                                model.activeCell = photoCount - 1;
                                if (add(factory, seen, model, count)) {
                                    break outer;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (borderHidden) {
            // free arrangement: every photo a little smaller than its cell, so the photos lie apart
            for (LayoutModel model : factory.layouts) {
                for (PointF[] cell : model.cellPoints) {
                    float cx = 0F, cy = 0F;
                    for (PointF p : cell) {
                        cx += p.x / cell.length;
                        cy += p.y / cell.length;
                    }
                    for (PointF p : cell) {
                        p.set(cx + (p.x - cx) * 0.85F, cy + (p.y - cy) * 0.85F);
                    }
                }
            }
        }
        return factory;
    }

    private static boolean add(LayoutFactory factory, Set<String> seen, LayoutModel model, int count) {
        StringBuilder key = new StringBuilder();
        for (PointF[] cell : model.cellPoints) {
            // sorted, so a cell whose corners start elsewhere or run the other way gives the same key
            List<String> corners = new ArrayList<>();
            for (PointF p : cell) {
                corners.add(Math.round(p.x * 1000) + "," + Math.round(p.y * 1000));
            }
            Collections.sort(corners);
            key.append(corners).append('|');
        }
        key.append(model.activeCell);
        if (seen.add(key.toString())) {
            factory.layouts.add(model);
        }
        return factory.layouts.size() >= count;
    }

    /** Every way to split n photos into at most 5 rows of at most 5 photos. */
    private static void compose(int n, List<Integer> prefix, List<int[]> out) {
        if (n == 0) {
            int[] rows = new int[prefix.size()];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = prefix.get(i);
            }
            out.add(rows);
            return;
        }
        if (prefix.size() == 5) {
            return;
        }
        for (int k = Math.min(n, 5); k >= 1; k--) {
            prefix.add(k);
            compose(n - k, prefix, out);
            prefix.remove(prefix.size() - 1);
        }
    }

    /**
     * rows[i] cells in row i; transposed gives columns instead. The first row and the first cell
     * of each row weigh weight against 1 for the others; the row dividers are tilted by slant
     * (right end lower by slant), limited so that no two dividers cross.
     */
    static LayoutModel grid(int[] rows, boolean transposed, float weight, float slant) {
        LayoutModel model = new LayoutModel();
        float[] rowEdges = edges(rows.length, weight);
        float minRow = 1F;
        for (int i = 0; i < rows.length; i++) {
            minRow = Math.min(minRow, rowEdges[i + 1] - rowEdges[i]);
        }
        float tilt = Math.signum(slant) * Math.min(Math.abs(slant), minRow * 0.8F);
        for (int r = 0; r < rows.length; r++) {
            float[] colEdges = edges(rows[r], weight);
            for (int c = 0; c < rows[r]; c++) {
                float x0 = colEdges[c];
                float x1 = colEdges[c + 1];
                PointF[] cell = new PointF[]{
                        point(x0, divider(rowEdges, r, x0, tilt), transposed),
                        point(x1, divider(rowEdges, r, x1, tilt), transposed),
                        point(x1, divider(rowEdges, r + 1, x1, tilt), transposed),
                        point(x0, divider(rowEdges, r + 1, x0, tilt), transposed)};
                model.cellPoints.add(cell);
            }
        }
        return model;
    }

    private static float divider(float[] rowEdges, int index, float x, float tilt) {
        float y = rowEdges[index];
        if (index == 0 || index == rowEdges.length - 1) {
            return y;
        }
        return y + (x - 0.5F) * tilt;
    }

    private static PointF point(float x, float y, boolean transposed) {
        return transposed ? new PointF(y, x) : new PointF(x, y);
    }

    private static float[] edges(int n, float weight) {
        float total = weight + (n - 1);
        float[] e = new float[n + 1];
        for (int i = 1; i <= n; i++) {
            e[i] = e[i - 1] + (i == 1 ? weight : 1F) / total;
        }
        e[n] = 1F;
        return e;
    }
}
