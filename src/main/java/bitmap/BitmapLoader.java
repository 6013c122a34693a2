/*
 * Static loaders that return a bitmap or null. Asset decoding has its own downscale step, while
 * file decoding is handed to ImageSaver.decodeFromPath, with orientation 0 or the one given. A
 * rotate helper works on a copy.
 */
package bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;

import imaging.ImageSaver;

/**
 * Loading sticker and photo bitmaps from assets and files, with an optional bound on the larger
 * side (-1: none).
 */
public class BitmapLoader {

    public static Bitmap loadFromAssets(Context context, String assetPath, int maxSize) {
        Bitmap bitmap;
        try (InputStream in = context.getAssets().open(assetPath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A missing or unreadable asset gives null.
            return null;
        }
        if (bitmap == null || maxSize <= 0) {
            return bitmap;
        }
        // The scale comes from the side that is larger relative to maxSize, so neither side
        // exceeds it, e.g. 2000x1000 with maxSize 500 gives 0.25 and 500x250.
        float scale = Math.min((float) maxSize / bitmap.getWidth(), (float) maxSize / bitmap.getHeight());
        // A scale of 1 or more means the image already fits, and it is returned at its decoded
        // size, never enlarged.
        if (scale >= 1f) {
            return bitmap;
        }
        // Math.max(1, ...) keeps each side at least one pixel for very thin images, e.g. 4000x2 at
        // maxSize 100 gives 100x1 rather than a zero height.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static Bitmap loadFromFile(String path, int maxSize) {
        return ImageSaver.decodeFromPath(path, 0, maxSize);
    }

    /** The image file, turned by orientation degrees, neither side above maxSize. */
    public static Bitmap loadBitmap(Context context, String path, int orientation, int maxSize) {
        return ImageSaver.decodeFromPath(path, orientation, maxSize);
    }

    /**
     * A copy of the bitmap turned by degrees; the bitmap itself for no turn, null when it cannot
     * be made. The source is left as it is.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null) {
            return null;
        }
        // Any multiple of 360, including 0 and negatives such as -720, returns the same instance,
        // so a caller must not recycle the source in the belief that it got a copy.
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
