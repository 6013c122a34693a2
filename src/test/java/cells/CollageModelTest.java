/*
 * Robolectric tests that take layouts from LayoutFactory and turn them into a CellGroup of
 * CellRenderers the way the collage screen does. They check the number of layouts and that their
 * cells differ, then render groups into bitmaps to check border gaps by pixel. Through CellSpec
 * they drag the handle on a shared edge, and they check the result codes applyAction returns as a
 * cell reaches its zoom and move limits.
 */
package cells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.blur.LayoutModel;
import layout.LayoutFactory;

@RunWith(RobolectricTestRunner.class)
public class CollageModelTest {

    /**
     * 60 by 40, wider than tall, so in the tall half-width cells of two-photo layout 0 the photo
     * covers the height exactly but overflows the width.
     */
    private static Bitmap photo(int color) {
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** One group as the collage screen builds it from a layout. */
    private static CellGroup group(LayoutModel layout, Bitmap[] photos, int size) {
        // One renderer per photo, each on the matching cell polygon. The layout's active cell
        // passes 4 where the others pass 1.
        CellRenderer[] renderers = new CellRenderer[photos.length];
        for (int k = 0; k < photos.length; k++) {
            renderers[k] = new CellRenderer(layout.cellPoints.get(k), photos[k], layout.getCellSpan(k), 0, 0, false,
                    k, false, null, null, size, k == layout.getActiveCell() ? 4 : 1, layout.isRounded(), size, size, false);
        }
        CellGroup group = new CellGroup(renderers);
        // The gap is copied so that CellSpec, built later from the group, sees the layout's value.
        group.gap = layout.gap;
        return group;
    }

    /**
     * Cells draw into one offscreen layer that restoreToCount composites onto the white
     * background. Any pixel no cell covers stays white.
     */
    private static Bitmap render(CellGroup group, int size) {
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        int layer = canvas.saveLayer(0, 0, size, size, null);
        for (int i = 0; i < group.cells.length; i++) {
            group.cells[i].drawWithLayer(canvas, size, size, layer, i == group.getSelectedIndex(), true, group.cells.length == 1);
        }
        canvas.restoreToCount(layer);
        return out;
    }

    @Test
    public void eachPhotoCountHasAsManyLayoutsAsThumbnailsAndTheNextLayoutMovesTheCells() {
        LayoutFactory factory = LayoutFactory.create(RuntimeEnvironment.getApplication(), 3, 300, 300, false);
        // 54 is LAYOUT_COUNTS[2], the entry for three photos.
        assertEquals(54, factory.layouts.size());
        Bitmap[] photos = {photo(Color.RED), photo(Color.GREEN), photo(Color.BLUE)};
        // Layout 0 comes from the first composition compose yields for 3, the single row {3},
        // untransposed: three side-by-side columns. Layout 1 is the same row transposed into three
        // stacked rows, so every cell moves.
        CellGroup first = group(factory.layouts.get(0), photos, 300);
        CellGroup second = group(factory.layouts.get(1), photos, 300);
        boolean moved = false;
        for (int i = 0; i < 3; i++) {
            assertEquals(3, factory.layouts.get(1).cellPoints.size());
            // The bounds are compared cell by cell, and one difference is enough.
            moved |= !new RectF(first.cells[i].bounds).equals(second.cells[i].bounds);
        }
        assertTrue(moved);
    }

    @Test
    public void noTwoLayoutsOfTwoPhotosHaveTheSameCells() {
        LayoutFactory factory = LayoutFactory.create(RuntimeEnvironment.getApplication(), 2, 200, 200, false);
        // Each cell becomes a set of corners, so corner order and start do not matter, much as the
        // sorted key in LayoutFactory.add treats them. A set smaller than the list would reveal a
        // repeated layout.
        Set<List<Set<PointF>>> distinct = new HashSet<>();
        for (LayoutModel layout : factory.layouts) {
            List<Set<PointF>> cells = new ArrayList<>();
            for (PointF[] cell : layout.cellPoints) {
                cells.add(new HashSet<>(Arrays.asList(cell)));
            }
            distinct.add(cells);
        }
        assertEquals(factory.layouts.size(), distinct.size());
    }

    @Test
    public void theBorderWidthOpensAGapOfBackgroundBetweenTheCells() {
        LayoutFactory factory = LayoutFactory.create(RuntimeEnvironment.getApplication(), 2, 200, 200, false);
        // layout 0 of two photos: side by side
        LayoutModel sideBySide = factory.layouts.get(0);
        CellGroup group = group(sideBySide, new Bitmap[]{photo(Color.RED), photo(Color.BLUE)}, 200);
        // With weight 1 the column edges are 0, 0.5 and 1, so at 200 pixels the cells meet at
        // x=100 and pixel 99 is the red cell's last column.
        assertEquals(Color.RED, render(group, 200).getPixel(99, 100));
        for (CellRenderer cell : group.cells) {
            // A 12-pixel border pulls each cell in from its edges. The shared edge and the outer
            // rim turn white, while the middle of the red cell stays red.
            cell.setSize(12F, 200, 200);
        }
        Bitmap bordered = render(group, 200);
        assertEquals(Color.WHITE, bordered.getPixel(99, 100));
        assertEquals(Color.WHITE, bordered.getPixel(3, 100));
        assertEquals(Color.RED, bordered.getPixel(50, 100));
    }

    @Test
    public void draggingTheSharedEdgeHandleWidensOneCellAndNarrowsTheOther() {
        LayoutFactory factory = LayoutFactory.create(RuntimeEnvironment.getApplication(), 2, 200, 200, false);
        LayoutModel layout = factory.layouts.get(0);
        CellGroup group = group(layout, new Bitmap[]{photo(Color.RED), photo(Color.BLUE)}, 200);
        ArrayList<ArrayList<PointF>> polygons = new ArrayList<>();
        for (CellRenderer cell : group.cells) {
            ArrayList<PointF> list = new ArrayList<>();
            // The lists hold the renderers' own PointF objects, not copies, so points the spec
            // moves are the cells' points.
            for (PointF p : cell.polygon) {
                list.add(p);
            }
            polygons.add(list);
        }
        CellSpec spec = new CellSpec(RuntimeEnvironment.getApplication(), polygons, 200, 200, group.gap);
        spec.build();
        assertTrue(spec.enabled);
        // Two side-by-side cells share one edge, so there is exactly one handle.
        assertEquals(1, spec.points.size());
        assertEquals(100F, group.cells[0].bounds.width(), 0.5F);
        spec.selectedPoint = 0;
        spec.moveBy(20F, 0F);
        // After the move, each renderer recomputes its bounds from its polygon through
        // updatePolygon.
        spec.refresh();
        for (CellRenderer cell : group.cells) {
            cell.updatePolygon(cell.polygon, false);
        }
        // The handle moves from 100 to 120. The left cell grows to 120 and the right one shrinks
        // to 200-120=80.
        assertEquals(120F, spec.points.get(0).position.x, 0.5F);
        assertEquals(120F, group.cells[0].bounds.width(), 0.5F);
        assertEquals(80F, group.cells[1].bounds.width(), 0.5F);
    }

    @Test
    public void zoomAndMoveStopAtTheirLimitsWithTheCodesTheMessagesRead() {
        LayoutFactory factory = LayoutFactory.create(RuntimeEnvironment.getApplication(), 2, 200, 200, false);
        CellRenderer cell = group(factory.layouts.get(0), new Bitmap[]{photo(Color.RED), photo(Color.BLUE)}, 200).cells[0];
        // the wide photo just covers its tall cell: it cannot zoom out nor move up
        assertEquals(2, cell.applyAction(9, false));
        assertEquals(5, cell.applyAction(12, false));
        int result = 0;
        // Capped at 40 steps, so a limit never reached makes the assert fail instead of looping
        // forever.
        for (int i = 0; i < 40 && result == 0; i++) {
            result = cell.applyAction(8, false);
        }
        assertEquals(1, result);
        assertEquals(0, cell.applyAction(10, false));
        // Up to 1000 steps, for the many small moves before the photo's edge meets the cell's
        // edge.
        for (int i = 0; i < 1000 && result != 3; i++) {
            result = cell.applyAction(10, false);
        }
        assertEquals(3, result);
        // The photo's own rectangle, mapped through the cell's matrix, gives where the photo lies
        // on screen; its right edge must end on the cell's right edge.
        RectF photo = new RectF(0, 0, 60, 40);
        cell.matrix.mapRect(photo);
        assertEquals(cell.bounds.right, photo.right, 0.5F);
    }
}
