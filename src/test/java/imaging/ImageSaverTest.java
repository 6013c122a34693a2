/*
 * Checks that ImageSaver scales a picked or camera JPEG so its longer side fits the given bound,
 * turns it by its EXIF orientation, and decodes a missing file to null. Each test writes a blank
 * JPEG with a chosen orientation tag into the app's cache folder, then reads it back through the
 * code under test.
 */
package imaging;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import f5.DisplayUtils;

@RunWith(RobolectricTestRunner.class)
public class ImageSaverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Always writes the same cache file, so each call replaces the one before. The orientation tag
     * is written through ExifInterface after the pixels are compressed, and saved into that same
     * file.
     */
    private File writeJpeg(int width, int height, int exifOrientation) throws Exception {
        File file = new File(context.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
        exif.saveAttributes();
        return file;
    }

    @Test
    public void pickedImageIsBoundedToMaxSizeAndTurned() throws Exception {
        File file = writeJpeg(1000, 400, ExifInterface.ORIENTATION_ROTATE_270);
        Uri uri = Uri.fromFile(file);

        int rotation = ImageSaver.getOrientation(context, uri);
        // 1000 x 400 bounded to 300 scales by 0.3 to 300 x 120. The 270-degree turn then swaps
        // that to 120 x 300, which the asserts check.
        Bitmap bitmap = ImageSaver.decodeBitmap(context, uri, rotation, 300);

        assertEquals(270, rotation);
        assertEquals(120, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());
    }

    // the camera path hands on the EXIF tag itself (DisplayUtils.getOrientation), the picker path degrees
    @Test
    public void cameraExifTagTurnsThePhotoLikeDegrees() throws Exception {
        File file = writeJpeg(1000, 400, ExifInterface.ORIENTATION_ROTATE_90);

        Bitmap bitmap = ImageSaver.decodeFromPath(file.getPath(), DisplayUtils.getOrientation(file.getPath()), 300);

        assertEquals(120, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());
    }

    @Test
    public void unreadableFileGivesNull() {
        assertEquals(null, ImageSaver.decodeFromPath(new File(context.getCacheDir(), "none.jpg").getPath(), 0, 300));
    }
}
