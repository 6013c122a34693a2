/*
 * Builds a repeating two-tone checkerboard for use as a background. createCheckerShader picks a
 * tile size, createCheckerboard paints one 2×2-cell tile into a bitmap, and a BitmapShader repeats
 * that tile in both directions. PaintBuilder wraps a single anti-aliased Paint whose setters chain
 * by returning the builder.
 */
package color.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/* Draw checkboard background */
public class CheckerboardDrawer {

    public static Shader createCheckerShader(int cb) {
        // Rounds down to an even size of at least 8, so each of the two cells per side gets the
        // same whole-pixel width. For example, 13 becomes 12, while 5 becomes 4 and then 8.
        cb = Math.max(8, (cb / 2) * 2);

        Bitmap mBmp = createCheckerboard(cb);
        return new BitmapShader(mBmp, Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);
    }

    public static Bitmap createCheckerboard(int squareSizeDp) {
        Paint paint = newPaintBuilder()
                .getPaint();

        Bitmap bitmap = Bitmap.createBitmap(squareSizeDp, squareSizeDp, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        int checkerboardX = 2;
        int checkerboardY = 2;
        // Each cell is half the tile, so 12 gives 6. Cells where x + y is even (top-left and
        // bottom-right) are white, and the other two are light grey.
        int side = Math.round(squareSizeDp / (float) checkerboardX);

        for (int x = 0; x < checkerboardX; x++) {
            for (int y = 0; y < checkerboardY; y++) {
                if ((x + y) % 2 == 0) {
                    paint.setColor(0xFFFFFFFF);
                } else {
                    paint.setColor(0xFFD0D0D0);
                }

                canvas.drawRect(x * side, y * side, (x + 1) * side, (y + 1) * side, paint);
            }
        }

        return bitmap;
    }

    public static PaintBuilder newPaintBuilder() {
        return new PaintBuilder();
    }

    public static class PaintBuilder {

        public Paint paint;

        public PaintBuilder() {
            // Every setter changes this one Paint, and getPaint returns that same object, so later
            // setter calls also affect paints already handed out.
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        public PaintBuilder setXfermode(PorterDuff.Mode mode) {
            paint.setXfermode(new PorterDuffXfermode(mode));
            return this;
        }

        public PaintBuilder setColor(int color) {
            paint.setColor(color);
            return this;
        }

        public PaintBuilder setStyle(Paint.Style style) {
            paint.setStyle(style);
            return this;
        }

        public PaintBuilder setStrokeWidth(float width) {
            paint.setStrokeWidth(width);
            return this;
        }

        public PaintBuilder setShader(Shader shader) {
            paint.setShader(shader);
            return this;
        }

        public Paint getPaint() {
            return paint;
        }
    }

}
