/*
 * Holds one piece of state, the radius of the latest blur, so a caller can read back which radius
 * the current background was made with; cropping is a stateless static helper.
 */
package imaging;

import android.content.Context;
import android.graphics.Bitmap;

import blur.BlurBuilder;
import blur.BlurOptions;

/**
 * Blurring a collage background (remembering the last radius) and cropping bitmaps.
 */
public class BitmapUtils {
    /**
     * Zero until blur is first called.
     */
    private int radius;

    /** A blurred copy of the bitmap at its own size. */
    public Bitmap blur(Context context, Bitmap bitmap, int radius) {
        this.radius = radius;
        BlurOptions options = new BlurOptions();
        options.width = bitmap.getWidth();
        options.height = bitmap.getHeight();
        options.radius = radius;
        return BlurBuilder.blur(context, bitmap, options);
    }

    /** The radius of the last blur. */
    public int getRadius() {
        return radius;
    }

    public static Bitmap createCropped(Bitmap source, int x, int y, int width, int height, boolean filter) {
        // A null matrix copies the region without any transform.
        return Bitmap.createBitmap(source, x, y, width, height, null, filter);
    }
}
