/*
 * Scales the source to the requested size, then runs three pairs of box-blur passes over an int
 * pixel array. Each pair is horizontal and then vertical, and the passes swap between two buffers.
 * The result is written into a mutable bitmap.
 */
package blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap: three box-blur passes each way, which come close to a Gaussian blur of the
 * radius. The source is left as it is.
 */
public class BlurBuilder {

    /** A blurred copy of source, sized options.width x options.height (the source's size when 0). */
    public static Bitmap blur(Context context, Bitmap source, BlurOptions options) {
        int width = options.width > 0 ? options.width : source.getWidth();
        int height = options.height > 0 ? options.height : source.getHeight();
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        // createScaledBitmap can return the source itself when the size is unchanged, and copying
        // then keeps the later setPixels off the source.
        Bitmap out = scaled == source ? source.copy(Bitmap.Config.ARGB_8888, true) : scaled;
        // A negative radius counts as 0, which returns the scaled copy without blurring.
        int radius = Math.max(0, options.radius);
        if (radius == 0) {
            return out;
        }
        int[] pixels = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Each iteration blurs pixels into buffer along rows, then buffer back into pixels along
        // columns, so after the loop the result is back in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        // The scaled bitmap may be immutable, and setPixels needs a mutable one.
        if (!out.isMutable()) {
            out = out.copy(Bitmap.Config.ARGB_8888, true);
        }
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /** One box-blur pass along rows (horizontal) or columns, edge pixels repeated. */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            // Channel sums for the window centred on position 0; positions below 0 are clamped to
            // the first pixel, so radius 2 adds pixel 0 three times and then pixels 1 and 2.
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[index(line, clamp(i, length), width, horizontal)];
                // Alpha uses >>> so that it stays in 0..255 instead of picking up the sign bit.
                a += p >>> 24; r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates each average, so every channel stays in 0..255 and
                // fits its eight bits.
                out[index(line, i, width, horizontal)] =
                        ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window one step by adding the pixel that enters at i+radius+1 and
                // dropping the one that leaves at i-radius, so a line costs time in proportion to
                // its length whatever the radius.
                int add = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
                int drop = in[index(line, clamp(i - radius, length), width, horizontal)];
                a += (add >>> 24) - (drop >>> 24);
                r += ((add >> 16) & 0xFF) - ((drop >> 16) & 0xFF);
                g += ((add >> 8) & 0xFF) - ((drop >> 8) & 0xFF);
                b += (add & 0xFF) - (drop & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        // Out-of-range positions repeat the edge pixel, e.g. -3 becomes 0 and length+2 becomes
        // length-1.
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        // Rows are contiguous in the array, and columns step by width.
        return horizontal ? line * width + i : i * width + line;
    }
}
