/*
 * Holds one photo and its matrix for a collage cell, and keeps the clip path, the matrix and the
 * paint's shader in step. Geometry changes run buildPath. Matrix changes end in updateShader,
 * because grid drawing fills the path with a BitmapShader whose local matrix is a copy of matrix.
 * In grid mode the photo fills the inset path and hit tests use the path. With the border hidden
 * there is no shader: the bitmap is drawn directly, and touches are mapped back into bitmap space.
 * buildPath must always run before fitting, because fitting reads bounds.
 */
package cells;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;

import icons.IconRendererBase;

/**
 * One photo of the collage in one cell. The cell is a polygon in normalised coordinates (0..1
 * of the canvas, shared with the layout handles that move it); the renderer turns it into a
 * path at the canvas size, insets it by the border (frame edges by the whole border, shared
 * edges by half), rounds its corners with the path effect, and draws the photo clipped to it
 * under the photo's own matrix (centred to cover the cell, then panned, zoomed, rotated and
 * flipped by the user). A mapped cell draws an oval or a regular polygon inscribed in the cell.
 * With the border hidden (free arrangement) the photo lies in its cell as a loose picture with
 * a frame, a rotate handle and a delete handle.
 */
public class CellRenderer {
    /**
     * Zoom limits are relative to fitScale, the scale at which the photo just covers the cell: at
     * most 5 times that here, and scaleAbout also refuses to go below 0.2 times.
     */
    private static final float MAX_ZOOM = 5F;
    private static final float ZOOM_STEP = 1.1F;
    /**
     * Each move step is 5 percent of the cell's size on that axis.
     */
    private static final float MOVE_STEP = 0.05F;

    /**
     * Corners in 0..1 of the canvas, in drawing order; fewer than three give an empty path.
     */
    public PointF[] polygon;
    /**
     * Maps bitmap pixels to canvas pixels; it is used both as the shader's local matrix and for
     * direct drawing.
     */
    public Matrix matrix = new Matrix();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** The cell's bounds on the canvas (after the inset). */
    public RectF bounds = new RectF();
    /** The cell's rectangle before the inset. */
    public RectF cellRect = new RectF();
    public RectF drawRect = new RectF();
    /**
     * The integer box for touch tests: the mapped photo rectangle when the border is hidden, the
     * inset cell bounds otherwise.
     */
    public Rect hitRect = new Rect();

    private Bitmap bitmap;
    /**
     * One entry per polygon edge, where edge i runs from corner i to corner i+1. Entry 0 marks an
     * edge shared with another cell, which is inset by half the border; a missing entry counts as
     * a frame edge.
     */
    private int[] span;
    private int offsetX;
    private int offsetY;
    private boolean borderHidden;
    private Bitmap rotateIcon;
    private Bitmap deleteIcon;
    private int viewWidth;
    /**
     * -1 is a polygon cell, 0 to 2 an oval, and 3 or more a regular polygon with that many
     * corners.
     */
    private int shape = -1;
    private int width;
    private int height;
    private boolean locked;
    /**
     * The border width in pixels, never negative.
     */
    private float border;
    private PathEffect pathEffect;
    private NinePatchDrawable frame;
    private final Path path = new Path();
    /**
     * Draws in CLEAR mode, which erases the layer's pixels under the path instead of painting
     * them.
     */
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** A cell drawn as a fixed shape (value, see CellMapping). */
    public CellRenderer(PointF[] polygon, Bitmap bitmap, int[] span, int offsetX, int offsetY, boolean borderHidden,
                        int index, boolean cropped, Bitmap rotateIcon, Bitmap deleteIcon, int viewWidth,
                        boolean rounded, int value, int width, int height, boolean locked) {
        // The chained constructor built a polygon path while shape was still -1, so the path is
        // built again with the shape.
        this(polygon, bitmap, span, offsetX, offsetY, borderHidden, index, cropped, rotateIcon, deleteIcon, viewWidth,
                1, rounded, width, height, locked);
        this.shape = value;
        buildPath();
    }

    /** A polygon cell; cellType 4 marks the layout's cell drawn on top, 1 the others. */
    public CellRenderer(PointF[] polygon, Bitmap bitmap, int[] span, int offsetX, int offsetY, boolean borderHidden,
                        int index, boolean cropped, Bitmap rotateIcon, Bitmap deleteIcon, int viewWidth,
                        int cellType, boolean rounded, int width, int height, boolean locked) {
        this.polygon = polygon;
        this.bitmap = bitmap;
        this.span = span;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.borderHidden = borderHidden;
        this.rotateIcon = rotateIcon;
        this.deleteIcon = deleteIcon;
        this.viewWidth = viewWidth;
        this.width = width;
        this.height = height;
        this.locked = locked;
        // CLEAR makes clearPaint erase pixels instead of painting them.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        buildPath();
        fitPhoto(false);
    }

    /**
     * Replaces the geometry and refits the photo to cover the new cell, which drops the user's
     * pan, zoom and rotation; a null span keeps the previous one.
     */
    public void fitToCell(PointF[] polygon, int[] span, int offsetX, int offsetY, boolean borderHidden, int index,
                          int width, int height, boolean locked) {
        this.polygon = polygon;
        if (span != null) {
            this.span = span;
        }
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.borderHidden = borderHidden;
        this.width = width;
        this.height = height;
        this.locked = locked;
        buildPath();
        fitPhoto(false);
    }

    /**
     * Keeps the user's matrix and scales or shifts the photo only as far as the new shape needs;
     * mirror reaches coverCell as its force flag.
     */
    public void updatePolygon(PointF[] polygon, boolean mirror) {
        this.polygon = polygon;
        buildPath();
        coverCell(mirror);
    }

    /** size is the border width in pixels. */
    public void setSize(float size, int width, int height) {
        // Negative sizes become 0; the path is rebuilt with the stored canvas width and height.
        this.border = Math.max(0F, size);
        buildPath();
    }

    /**
     * The same effect rounds the photo fill and the cleared ring so their corners match;
     * drawWithLayer also applies it to the outline stroke for a moment.
     */
    public void setPathEffect(PathEffect effect) {
        pathEffect = effect;
        paint.setPathEffect(effect);
        clearPaint.setPathEffect(effect);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void applyFrame(NinePatchDrawable frame) {
        this.frame = frame;
    }

    public void setBitmap(Bitmap bitmap, boolean keepMatrix, boolean locked) {
        this.bitmap = bitmap;
        this.locked = locked;
        // keepMatrix false refits the photo to cover the cell. keepMatrix true keeps pan and zoom
        // and only rebinds the shader to the new bitmap.
        if (!keepMatrix) {
            fitPhoto(false);
        } else {
            updateShader();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** A copy of the cell's photo (the crop tool edits it and hands back the crop rectangle). */
    public Bitmap toBitmap() {
        // The copy is mutable ARGB_8888, so the caller may edit it without touching the cell's
        // bitmap; null when there is no photo.
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Rebuilds the path and the hit areas, e.g. after the photo changed. */
    public void refresh() {
        // The path goes first so that bounds are current before the shader is rebuilt.
        buildPath();
        updateShader();
    }

    public void release() {
        // With no bitmap the draw methods return at once and fitting only clears the shader, until
        // setBitmap gives a new photo.
        bitmap = null;
        paint.setShader(null);
    }

    /** Keeps the photo covering the cell horizontally; force refits it. */
    public void setFlippedH(boolean force, boolean locked) {
        if (force) {
            coverCell(false);
        }
    }

    /** Keeps the photo covering the cell vertically; force refits it. */
    public void setFlippedV(boolean force, boolean locked) {
        if (force) {
            coverCell(false);
        }
    }

    /**
     * Pans the photo by a canvas delta. In a grid cell the photo keeps covering its cell; a free
     * photo moves with its frame and handles.
     */
    public void moveBy(float dx, float dy, boolean mirror) {
        // When the border is hidden, the hit box moves with the photo. In grid mode, coverCell
        // pulls the photo back wherever the drag would open a gap inside the cell, e.g. a drag
        // that exposes 12 pixels at the left edge is cancelled by 12.
        matrix.postTranslate(dx, dy);
        if (borderHidden) {
            photoRect().roundOut(hitRect);
            updateShader();
        } else {
            coverCell(false);
        }
    }

    public void rotate(float degrees) {
        // Turns about the centre of the cell's bounds; no cover check follows, so the cell's
        // corners may show clamped edge pixels.
        matrix.postRotate(degrees, bounds.centerX(), bounds.centerY());
        updateShader();
    }

    public void scale(float sx, float sy) {
        scaleAbout(sx, sy, bounds.centerX(), bounds.centerY());
    }

    public void scaleAbout(float sx, float sy, float px, float py) {
        // Only the x scale is checked, against 0.2 to 5 times the cover scale, e.g. with fitScale
        // 0.5 a pinch stops outside 0.1 to 2.5; a refused step leaves the matrix unchanged.
        float current = getZoom();
        if (current * sx > fitScale() * MAX_ZOOM || current * sx < fitScale() * 0.2F) {
            return;
        }
        matrix.postScale(sx, sy, px, py);
        updateShader();
    }

    public void getMatrixValues(float[] values) {
        matrix.getValues(values);
    }

    /** The centre of the photo on the canvas. */
    public float[] getCenter() {
        if (bitmap == null) {
            return null;
        }
        // The bitmap's centre mapped through the matrix, so it follows panning, zoom and rotation;
        // null without a photo.
        float[] c = {bitmap.getWidth() / 2F, bitmap.getHeight() / 2F};
        matrix.mapPoints(c);
        return c;
    }

    /** The smaller side of the cell on the canvas. */
    public float getScale() {
        // Measured on cellRect, before the border inset.
        return Math.min(cellRect.width(), cellRect.height());
    }

    public boolean containsPoint(float x, float y) {
        // When the border is hidden, the touch is inverted into bitmap space and tested against
        // the bitmap's rectangle, so a rotated photo is hit only inside its turned outline; a
        // matrix that cannot be inverted counts as a miss.
        if (borderHidden && bitmap != null) {
            Matrix inverse = new Matrix();
            if (!matrix.invert(inverse)) {
                return false;
            }
            float[] p = {x, y};
            inverse.mapPoints(p);
            return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
        }
        // In grid mode the path is rasterised into a Region clipped to its bounds plus one pixel,
        // and the touch is truncated to whole pixels before the test.
        RectF r = new RectF();
        path.computeBounds(r, true);
        Region region = new Region();
        region.setPath(path, new Region((int) r.left, (int) r.top, (int) r.right + 1, (int) r.bottom + 1));
        return region.contains((int) x, (int) y);
    }

    public boolean hitsRotateHandle(float x, float y) {
        // The corner index counts the corners from corners(): 0 is the bitmap's top-left and 2 its
        // bottom-right, where drawEditing puts the delete and rotate icons.
        return hitsCorner(x, y, 2, rotateIcon);
    }

    public boolean hitsDeleteHandle(float x, float y) {
        return hitsCorner(x, y, 0, deleteIcon);
    }

    /**
     * 0 fits the whole photo into the cell, 1 centres it to cover the cell, 2 and 3 turn it by
     * 90 degrees right or left, 4 and 5 flip it horizontally or vertically, 6 and 7 turn it by
     * 10 degrees; 8 and 9 zoom in and out and 10 to 13 move it left, right, up and down, which
     * return 1 (maximum zoom), 2 (minimum zoom), 3 to 6 (left, right, top, bottom edge reached)
     * when the photo cannot go further, else 0.
     */
    public int applyAction(int action, boolean locked) {
        // Every turn, flip and zoom below pivots on the centre of the cell, not of the photo.
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        int result = 0;
        switch (action) {
            case 0:
                fitPhoto(true);
                break;
            case 1:
                fitPhoto(false);
                break;
            case 2:
                matrix.postRotate(90F, cx, cy);
                break;
            case 3:
                matrix.postRotate(-90F, cx, cy);
                break;
            case 4:
                matrix.postScale(-1F, 1F, cx, cy);
                break;
            case 5:
                matrix.postScale(1F, -1F, cx, cy);
                break;
            case 6:
                matrix.postRotate(-10F, cx, cy);
                break;
            case 7:
                matrix.postRotate(10F, cx, cy);
                break;
            case 8:
                // Refused when one more step would pass 5 times the cover scale, e.g. zoom 4.8
                // with fitScale 1 gives 5.28 and result 1.
                if (getZoom() * ZOOM_STEP > fitScale() * MAX_ZOOM) {
                    result = 1;
                } else {
                    matrix.postScale(ZOOM_STEP, ZOOM_STEP, cx, cy);
                }
                break;
            case 9:
                // Zoom out stops at about the cover scale, where 0.999 absorbs rounding, e.g. zoom
                // 1.05 with fitScale 1 gives 0.955 and result 2.
                if (getZoom() / ZOOM_STEP < fitScale() * 0.999F) {
                    result = 2;
                } else {
                    matrix.postScale(1F / ZOOM_STEP, 1F / ZOOM_STEP, cx, cy);
                }
                break;
            case 10:
                // A move that cannot go on gives the code of the edge reached, and 0 otherwise.
                result = move(-1, 0) ? 0 : 3;
                break;
            case 11:
                result = move(1, 0) ? 0 : 4;
                break;
            case 12:
                result = move(0, -1) ? 0 : 5;
                break;
            case 13:
                result = move(0, 1) ? 0 : 6;
                break;
            default:
                break;
        }
        // Every action, a refused one included, ends by rebinding the shader to the current
        // matrix.
        updateShader();
        return result;
    }

    /** Free arrangement, export: the photo and its frame. */
    public void draw(Canvas canvas, int width, int height, boolean selected, boolean animating) {
        drawEditing(canvas, width, height, selected, animating);
    }

    /** Free arrangement, on screen: the photo, its frame and, when selected, the handles. */
    public void drawEditing(Canvas canvas, int width, int height, boolean selected, boolean animating) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (frame != null) {
            // the frame lies around the photo in the photo's own (turned, zoomed) space
            float pad = Math.max(4F, border) / Math.max(getZoom(), 0.0001F);
            // pad is divided by the zoom because the frame is drawn in bitmap space and concat
            // scales it again, so the visible margin stays near max(4, border) canvas pixels, e.g.
            // border 10 at zoom 0.5 gives a pad of 20 bitmap pixels.
            frame.setBounds((int) -pad, (int) -pad, (int) (bitmap.getWidth() + pad), (int) (bitmap.getHeight() + pad));
            // save and restore keep the concatenated matrix from affecting the bitmap and handles
            // drawn next.
            canvas.save();
            canvas.concat(matrix);
            frame.draw(canvas);
            canvas.restore();
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (selected) {
            float[] corners = corners();
            // At least 2 pixels, growing with the view width, e.g. 3.6 for a width of 1080.
            framePaint.setStrokeWidth(Math.max(2F, viewWidth / 300F));
            Path outline = new Path();
            outline.moveTo(corners[0], corners[1]);
            outline.lineTo(corners[2], corners[3]);
            outline.lineTo(corners[4], corners[5]);
            outline.lineTo(corners[6], corners[7]);
            outline.close();
            canvas.drawPath(outline, framePaint);
            if (deleteIcon != null) {
                // Each icon is centred on its corner: delete on corner 0, rotate on corner 2,
                // which are the points hitsDeleteHandle and hitsRotateHandle test.
                canvas.drawBitmap(deleteIcon, corners[0] - deleteIcon.getWidth() / 2F, corners[1] - deleteIcon.getHeight() / 2F, null);
            }
            if (rotateIcon != null) {
                canvas.drawBitmap(rotateIcon, corners[4] - rotateIcon.getWidth() / 2F, corners[5] - rotateIcon.getHeight() / 2F, null);
            }
        }
    }

    /** Grid, on screen: see drawWithLayer. */
    public void drawLayered(Canvas canvas, int width, int height, int layerId, boolean active, boolean export, boolean single) {
        drawWithLayer(canvas, width, height, layerId, active, export, single);
    }

    /**
     * Grid: the photo clipped to the inset cell. The cell drawn on top (active) first clears a
     * border-wide ring around itself in the layer, so the background shows around it.
     */
    public void drawWithLayer(Canvas canvas, int width, int height, int layerId, boolean active, boolean export, boolean single) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The ring is skipped for a single-cell layout or a zero border. The stroke is twice the
        // border because a stroke is centred on the path, so border pixels are cleared outside it.
        if (active && !single && border > 0) {
            clearPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            clearPaint.setStrokeWidth(border * 2F);
            canvas.drawPath(path, clearPaint);
        }
        // Rebuilt before every draw so the shader matches matrix even when the public field was
        // changed directly.
        updateShader();
        canvas.drawPath(path, paint);
        // the frame line in the colour picked on the line colour strip (transparent until then)
        if (Color.alpha(IconRendererBase.lineColor) != 0 && IconRendererBase.strokeWidth > 0) {
            framePaint.setColor(IconRendererBase.lineColor);
            framePaint.setStrokeWidth(IconRendererBase.strokeWidth);
            framePaint.setPathEffect(pathEffect);
            canvas.drawPath(path, framePaint);
            // The effect and colour are put back after the stroke so the outline drawn when the
            // border is hidden stays white with sharp corners.
            framePaint.setPathEffect(null);
            framePaint.setColor(Color.WHITE);
        }
    }

    // --- geometry ---

    private void buildPath() {
        path.reset();
        // Fewer than three points leave the path empty, so bounds become empty and fitting,
        // covering and fitScale fall back to doing nothing or returning 1.
        if (polygon == null || polygon.length < 3) {
            return;
        }
        int n = polygon.length;
        float[] xs = new float[n];
        float[] ys = new float[n];
        for (int i = 0; i < n; i++) {
            // Normalised to canvas pixels, e.g. x 0.5 at width 1000 with offsetX 20 gives 520.
            xs[i] = offsetX + polygon[i].x * width;
            ys[i] = offsetY + polygon[i].y * height;
        }
        // cellRect is the uninset box; the hidden-border mode fits into it, and getScale measures
        // it.
        cellRect.set(xs[0], ys[0], xs[0], ys[0]);
        for (int i = 1; i < n; i++) {
            cellRect.union(xs[i], ys[i]);
        }
        // With the border hidden the cell is not inset and no shape is applied.
        float[][] inset = borderHidden ? new float[][]{xs, ys} : inset(xs, ys);
        if (shape >= 0 && !borderHidden) {
            RectF r = new RectF(inset[0][0], inset[1][0], inset[0][0], inset[1][0]);
            for (int i = 1; i < n; i++) {
                r.union(inset[0][i], inset[1][i]);
            }
            if (shape < 3) {
                path.addOval(r, Path.Direction.CW);
            } else {
                float rx = r.width() / 2F;
                float ry = r.height() / 2F;
                for (int i = 0; i < shape; i++) {
                    // The first corner points straight up from the centre, and rx and ry stretch
                    // the polygon to the inset box, e.g. shape 4 gives a diamond touching the
                    // middle of each side.
                    double a = -Math.PI / 2 + i * 2 * Math.PI / shape;
                    float x = r.centerX() + (float) Math.cos(a) * rx;
                    float y = r.centerY() + (float) Math.sin(a) * ry;
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                path.close();
            }
        } else {
            path.moveTo(inset[0][0], inset[1][0]);
            for (int i = 1; i < n; i++) {
                path.lineTo(inset[0][i], inset[1][i]);
            }
            path.close();
        }
        // bounds come from the final path, so an oval or polygon cell gets its own exact box.
        path.computeBounds(bounds, true);
        drawRect.set(bounds);
        if (borderHidden) {
            photoRect().roundOut(hitRect);
        } else {
            bounds.roundOut(hitRect);
        }
    }

    /** Moves each edge inwards (frame edges by the border, shared edges by half) and meets them again. */
    private float[][] inset(float[] xs, float[] ys) {
        int n = xs.length;
        // The shoelace sum is twice the signed area; its sign gives the winding, so the normals
        // below point inwards for either direction.
        float area = 0F;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            area += xs[i] * ys[j] - xs[j] * ys[i];
        }
        float sign = area >= 0 ? 1F : -1F;
        float[] ox = new float[n];
        float[] oy = new float[n];
        float[] dx = new float[n];
        float[] dy = new float[n];
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            float ex = xs[j] - xs[i];
            float ey = ys[j] - ys[i];
            float len = (float) Math.hypot(ex, ey);
            // A zero-length edge would divide by zero; with length 1 its normal is zero and that
            // edge does not move.
            if (len == 0F) {
                len = 1F;
            }
            // inward normal of a polygon with positive area (y down) is (-ey, ex)
            float nx = -ey / len * sign;
            float ny = ex / len * sign;
            // e.g. the square (0,0), (100,0), (100,100), (0,100) with border 10 on frame edges
            // becomes 10 to 90 each way; with edge 0 shared its top moves in only 5.
            float d = border * (span != null && i < span.length && span[i] == 0 ? 0.5F : 1F);
            // The offset start point lies on the shifted line of edge i, which keeps the edge's
            // direction.
            ox[i] = xs[i] + nx * d;
            oy[i] = ys[i] + ny * d;
            dx[i] = ex;
            dy[i] = ey;
        }
        float[] rx = new float[n];
        float[] ry = new float[n];
        for (int i = 0; i < n; i++) {
            int p = (i + n - 1) % n;
            float cross = dx[p] * dy[i] - dy[p] * dx[i];
            // Parallel neighbouring edges have no crossing point, so the shifted start point is
            // used.
            if (Math.abs(cross) < 1e-6F) {
                rx[i] = ox[i];
                ry[i] = oy[i];
            } else {
                // t is how far along the previous shifted edge it meets the shifted edge i; that
                // meeting point is the new corner.
                float t = ((ox[i] - ox[p]) * dy[i] - (oy[i] - oy[p]) * dx[i]) / cross;
                rx[i] = ox[p] + dx[p] * t;
                ry[i] = oy[p] + dy[p] * t;
            }
        }
        return new float[][]{rx, ry};
    }

    /** Places the photo: contain fits it whole into the cell, else it covers the cell, centred. */
    private void fitPhoto(boolean contain) {
        if (bitmap == null || bitmap.isRecycled() || bounds.isEmpty()) {
            // No photo or an empty cell leaves the matrix alone and only refreshes the shader.
            updateShader();
            return;
        }
        // With the border hidden the photo fits into the uninset cellRect; in grid mode it fills
        // the inset bounds.
        RectF target = borderHidden ? cellRect : bounds;
        float sx = target.width() / bitmap.getWidth();
        float sy = target.height() / bitmap.getHeight();
        // min fits the whole photo and max covers the cell, e.g. a 400x200 photo in a 100x100 cell
        // covers at 0.5, giving 200x100 shifted to x = -50.
        float s = contain || borderHidden ? Math.min(sx, sy) : Math.max(sx, sy);
        // reset drops any rotation or flip as well as pan and zoom.
        matrix.reset();
        matrix.postScale(s, s);
        matrix.postTranslate(target.centerX() - bitmap.getWidth() * s / 2F, target.centerY() - bitmap.getHeight() * s / 2F);
        if (borderHidden) {
            photoRect().roundOut(hitRect);
        }
        updateShader();
    }

    /** Scales the photo up about the cell centre as far as needed to cover the cell again. */
    private void coverCell(boolean force) {
        // Never runs with the border hidden, where a loose photo need not cover anything.
        if (bitmap == null || bounds.isEmpty() || borderHidden) {
            return;
        }
        RectF photo = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(photo);
        if (force || !photo.contains(bounds)) {
            // The ratio that makes the photo's mapped box at least as large as the cell, e.g. an
            // 80x80 box over a 100x100 cell gives 1.25, applied about the photo's centre.
            float need = Math.max(bounds.width() / photo.width(), bounds.height() / photo.height());
            if (need > 1F) {
                matrix.postScale(need, need, photo.centerX(), photo.centerY());
                photo.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                matrix.mapRect(photo);
            }
            float tx = 0F;
            float ty = 0F;
            // After the scale the photo box is at least as large as the cell on each axis, so it
            // is shifted by the gap on whichever side falls short.
            if (photo.left > bounds.left) tx = bounds.left - photo.left;
            if (photo.right < bounds.right) tx = bounds.right - photo.right;
            if (photo.top > bounds.top) ty = bounds.top - photo.top;
            if (photo.bottom < bounds.bottom) ty = bounds.bottom - photo.bottom;
            matrix.postTranslate(tx, ty);
        }
        updateShader();
    }

    private boolean move(int dirX, int dirY) {
        if (bitmap == null) {
            return false;
        }
        RectF photo = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(photo);
        // Moving left or up means a negative step, which the lines below limit by how far the
        // photo still reaches beyond the cell.
        float stepX = bounds.width() * MOVE_STEP * dirX;
        float stepY = bounds.height() * MOVE_STEP * dirY;
        // the photo may move until its far edge meets the cell's edge
        if (dirX < 0) stepX = Math.max(stepX, bounds.right - photo.right);
        if (dirX > 0) stepX = Math.min(stepX, bounds.left - photo.left);
        if (dirY < 0) stepY = Math.max(stepY, bounds.bottom - photo.bottom);
        if (dirY > 0) stepY = Math.min(stepY, bounds.top - photo.top);
        // Refused only when the limited step is under half a pixel and zero or backwards, e.g.
        // moving left with the photo's right edge already on the cell's right edge gives stepX 0;
        // a larger backwards step still runs and pulls the photo in.
        if ((dirX != 0 && Math.abs(stepX) < 0.5F && stepX * dirX <= 0) || (dirY != 0 && Math.abs(stepY) < 0.5F && stepY * dirY <= 0)) {
            return false;
        }
        matrix.postTranslate(stepX, stepY);
        return true;
    }

    private float getZoom() {
        float[] v = new float[9];
        matrix.getValues(v);
        // The length of the mapped x unit vector, so the zoom reads the same at any rotation.
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    private float fitScale() {
        if (bitmap == null || bounds.isEmpty()) {
            return 1F;
        }
        // The cover scale of the inset bounds; 1 acts as a neutral value when there is nothing to
        // fit.
        return Math.max(bounds.width() / bitmap.getWidth(), bounds.height() / bitmap.getHeight());
    }

    private void updateShader() {
        if (bitmap == null || bitmap.isRecycled()) {
            paint.setShader(null);
            return;
        }
        // With the border hidden the bitmap is drawn directly under the matrix, so the paint must
        // carry no shader.
        if (borderHidden) {
            paint.setShader(null);
            return;
        }
        // CLAMP repeats the edge pixels wherever the photo does not reach the path, e.g. after a
        // free rotate.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The local matrix places the bitmap in canvas space exactly as drawBitmap with matrix
        // would.
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    private RectF photoRect() {
        // Without a bitmap this is an empty rectangle at the mapped origin.
        RectF r = new RectF(0, 0, bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
        matrix.mapRect(r);
        return r;
    }

    private float[] corners() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // The bitmap's corners in clockwise order from top-left, mapped onto the canvas.
        float[] c = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(c);
        return c;
    }

    private boolean hitsCorner(float x, float y, int corner, Bitmap icon) {
        if (bitmap == null || icon == null) {
            return false;
        }
        float[] c = corners();
        // The hit radius is the icon's larger side, twice its half-size, so a 48-pixel icon
        // accepts touches up to 48 pixels from the corner.
        float r = Math.max(icon.getWidth(), icon.getHeight());
        float dx = x - c[corner * 2];
        float dy = y - c[corner * 2 + 1];
        return dx * dx + dy * dy <= r * r;
    }
}
