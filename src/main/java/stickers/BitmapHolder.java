/*
 * A single mutable field; it stays null until a picture is set.
 */
package stickers;

import android.graphics.Bitmap;

/**
 * A background picture waiting for the collage view to exist.
 */
public class BitmapHolder {
    public Bitmap bitmap;
}
