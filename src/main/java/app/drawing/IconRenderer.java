/*
 * Draws a fixed vector icon onto a Canvas, scaled to fit inside a given bound while keeping the
 * 516 by 512 design proportions. draw sets the static scale first, then builds each subpath in the
 * shared static iconPath in design coordinates, maps it through the shared static matrix, and
 * paints it with the two shared Paints. configurePaints resets both Paints between subpaths, so
 * erase or preview settings from one subpath never carry into the next. drawPreview reuses the
 * same drawing with the inherited isPreview flag switched on.
 */
package app.drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import shapes.CheckmarkDrawer;
import shapes.RotationDrawer;
import shapes.RoundedShapeDrawer;
import shapes.TextDrawer;
import geometry.MatrixFactory;
import icons.IconRendererBase;

public class IconRenderer extends IconRendererBase{
    /**
     * Static and shared by every instance; draw sets it before anything else, and configurePaints
     * code 2 reads it, so calling configurePaints with 2 before the first draw uses 0.
     */
    public static float scale;
    /**
     * Static objects reused by every instance and every draw, so two draws running at once would
     * overwrite each other's path, matrix and paint state.
     */
    public static final Matrix matrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path iconPath = new Path();


    /**
     * Resets both paints to defaults, which also drops any erase xfermode, then applies one
     * setting per code in argument order; codes outside 0 to 4 are ignored and repeats just
     * reapply. Code 4 makes the stroke fully transparent, so normal drawing shows only the fill.
     * Code 2 makes the miter limit follow the scale, e.g. scale 0.5 gives a limit of 2.
     */
    public static void configurePaints(Integer... cc) {
        fillPaint.reset();
        strokePaint.reset();
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        for (int c : cc) {
            switch (c) {
                case 0: fillPaint.setColor(Color.parseColor("#000000")); break;
                case 1: strokePaint.setStrokeJoin(Paint.Join.MITER); break;
                case 2: strokePaint.setStrokeMiter(4 * scale); break;
                case 3: strokePaint.setStrokeCap(Paint.Cap.BUTT); break;
                case 4: strokePaint.setColor(Color.argb(0, 0, 0, 0)); break;
            }
        }
    }

    @Override
    public void draw(Canvas canvas, float boundWidth, float boundHeight, float offsetX, float offsetY,
                     boolean isErase) {
        final float buttonOriginalWidth = 516;
        final float buttonOriginalHeight = 512;
        // The smaller ratio wins so the whole design fits. For example, bounds 258 by 512 give 0.5
        // and 1.0, so scale is 0.5 and the icon ends up 258 by 256.
        float scaleWidth = boundWidth / buttonOriginalWidth;
        float scaleHeight = boundHeight / buttonOriginalHeight;
        scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;

        configurePaints();
        canvas.save();
        // Each helper gets the scale plus the design size, bound size, the 2 and the offset for
        // one axis: height and Y go to the outer call, width and X to the inner one.
        RoundedShapeDrawer.translate(scale, 512, boundHeight, 2, offsetY, canvas, MatrixFactory.offset(scale, 516, boundWidth, 2, offsetX));
        // The matrix keeps its contents between draws, so it is set back to identity before
        // applyScale; the path transforms below use whatever applyScale leaves in it.
        matrix.reset();
        RotationDrawer.applyScale(scale, 1.73f, matrix, scale * 1.73f, canvas);
        strokePaint.setColor(Color.argb(0, 0, 0, 0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeMiter(4 * scale);
        canvas.save();
        canvas.save();
        fillPaint.setColor(Color.parseColor("#000000"));
        // The path is reused, so it must be cleared before tracing; all points below are in design
        // units until the transform.
        iconPath.reset();
        iconPath.moveTo(296.05f, 147.96f);
        iconPath.cubicTo(296.05f, 147.86f, 296.05f, 147.77f, 296.05f, 147.68f);
        iconPath.cubicTo(295.82f, 66.26f, 229.54f, 0.0f, 148.1f, 0.0f);
        iconPath.cubicTo(109.55f, 0.0f, 73.06f, 14.63f, 45.34f, 41.4f);
        iconPath.cubicTo(17.7f, 68.09f, 1.68f, 104.04f, 0.24f, 142.04f);
        iconPath.lineTo(0.26f, 142.04f);
        iconPath.cubicTo(0.1f, 144.04f, 0.02f, 146.25f, 0.02f, 148.03f);
        iconPath.cubicTo(0.02f, 149.73f, 0.21f, 154.11f, 0.22f, 154.36f);
        iconPath.cubicTo(1.82f, 192.56f, 17.91f, 228.23f, 45.53f, 254.78f);
        iconPath.cubicTo(73.23f, 281.42f, 109.65f, 296.08f, 148.08f, 296.08f);
        iconPath.cubicTo(229.52f, 296.08f, 295.9f, 229.83f, 296.06f, 148.38f);
        iconPath.cubicTo(296.06f, 148.25f, 296.06f, 148.1f, 296.05f, 147.96f);
        iconPath.moveTo(148.08f, 280.09f);
        iconPath.cubicTo(113.8f, 280.09f, 81.32f, 267.01f, 56.62f, 243.26f);
        iconPath.cubicTo(46.81f, 233.83f, 38.63f, 223.11f, 32.25f, 211.47f);
        iconPath.cubicTo(39.73f, 216.9f, 48.08f, 220.93f, 56.92f, 223.4f);
        iconPath.cubicTo(56.9f, 223.39f, 56.88f, 223.38f, 56.86f, 223.36f);
        iconPath.cubicTo(63.7f, 225.29f, 70.83f, 226.3f, 78.08f, 226.3f);
        iconPath.cubicTo(98.46f, 226.3f, 117.74f, 218.49f, 132.37f, 204.31f);
        iconPath.cubicTo(146.96f, 190.18f, 155.38f, 171.22f, 156.08f, 150.94f);
        iconPath.cubicTo(156.12f, 145.84f, 156.09f, 145.84f, 156.09f, 145.93f);
        iconPath.lineTo(156.09f, 145.81f);
        iconPath.cubicTo(157.37f, 112.35f, 184.36f, 86.17f, 217.87f, 86.17f);
        iconPath.cubicTo(252.06f, 86.17f, 279.71f, 113.92f, 279.71f, 148.11f);
        iconPath.cubicTo(279.71f, 148.11f, 279.71f, 148.11f, 279.71f, 148.11f);
        iconPath.cubicTo(279.71f, 148.17f, 279.89f, 148.46f, 279.89f, 148.58f);
        iconPath.cubicTo(279.59f, 221.08f, 220.61f, 280.09f, 148.08f, 280.09f);
        // Closed round subpath of radius 20 centred at (78, 148.09), added to the same path as the
        // outline above.
        iconPath.moveTo(98.0f, 148.09f);
        iconPath.cubicTo(98.0f, 159.12f, 89.03f, 168.09f, 78.0f, 168.09f);
        iconPath.cubicTo(66.97f, 168.09f, 58.0f, 159.12f, 58.0f, 148.09f);
        iconPath.cubicTo(58.0f, 137.06f, 66.97f, 128.09f, 78.0f, 128.09f);
        iconPath.cubicTo(89.03f, 128.09f, 98.0f, 137.06f, 98.0f, 148.09f);
        iconPath.transform(matrix);
        // The inherited xfermode stays on both paints until the next configurePaints call resets
        // them.
        if (isErase)
        {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        // In preview only the outline is drawn, in previewColor; otherwise the fill is drawn and
        // the stroke, still transparent, adds nothing visible.
        if (isPreview) {
            strokePaint.setColor(previewColor);
            strokePaint.setStrokeWidth(previewStrokeWidth);
        } else {
            canvas.drawPath(iconPath, fillPaint);
        }
        canvas.drawPath(iconPath, strokePaint);
        canvas.restore();
        // Restores the transparent, butt-capped, mitred stroke and clears erase and preview
        // settings before the second subpath.
        configurePaints(4, 3, 1, 2);
        TextDrawer.beginPath("#000000", fillPaint, canvas, iconPath, 218.0f, 128.09f);
        // These four curves close a radius-20 round subpath centred at (218, 148.09), starting and
        // ending at the point passed to beginPath.
        iconPath.cubicTo(206.97f, 128.09f, 198.0f, 137.06f, 198.0f, 148.09f);
        iconPath.cubicTo(198.0f, 159.12f, 206.97f, 168.09f, 218.0f, 168.09f);
        iconPath.cubicTo(229.03f, 168.09f, 238.0f, 159.12f, 238.0f, 148.09f);
        iconPath.cubicTo(238.0f, 137.06f, 229.03f, 128.09f, 218.0f, 128.09f);
        iconPath.transform(matrix);
        if (isErase)
        {
            fillPaint.setXfermode(xfermode);
            strokePaint.setXfermode(xfermode);
        }
        if (isPreview) {
            strokePaint.setColor(previewColor);
            strokePaint.setStrokeWidth(previewStrokeWidth);
        } else {
            canvas.drawPath(iconPath, fillPaint);
        }
        canvas.drawPath(iconPath, strokePaint);
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0);
        canvas.restore();
        configurePaints(4, 3, 1, 2);
        CheckmarkDrawer.applyColor("#000000", fillPaint, canvas);
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0);
        canvas.save();
        canvas.restore();
        configurePaints(4, 3, 1, 2, 0);
        canvas.restore();
        // Leaves both paints in plain reset state after the draw, so no xfermode or preview colour
        // reaches the next caller.
        configurePaints();
        canvas.restore();
    }

    /**
     * isPreview is an inherited field read inside draw; it returns to false only if draw completes
     * without throwing.
     */
    @Override
    public void drawPreview(Canvas canvas, float boundWidth, float boundHeight, float offsetX, float offsetY, boolean isErase) {
        isPreview = true;
        draw(canvas, boundWidth, boundHeight, offsetX, offsetY, isErase);
        isPreview = false;
    }
}
