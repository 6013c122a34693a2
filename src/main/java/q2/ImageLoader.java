/*
 * Decodes an image file into a bitmap whose sides are capped by a maximum size, passing its
 * absolute path on to ImageSaver.
 */
package q2;

import android.graphics.Bitmap;

import java.io.File;

import imaging.ImageSaver;

public class ImageLoader {

    /** The image file with neither side above maxSize; null when it cannot be read. */
    public static Bitmap loadScaledBitmap(File file, int maxSize) {
        return ImageSaver.decodeFromPath(file.getAbsolutePath(), 0, maxSize);
    }
}
