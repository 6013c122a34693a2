/*
 * Checks two DisplayUtils helpers against real files in the app's cache and storage. One reads and
 * applies an EXIF orientation; the other creates a camera output file together with the content
 * URI handed out for it.
 */
package f5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

@RunWith(RobolectricTestRunner.class)
public class DisplayUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void exifOrientationIsReadAndApplied() throws Exception {
        File file = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40 by 20 JPEG is enough, since only the orientation tag written below
            // matters.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        int orientation = DisplayUtils.getOrientation(file.getAbsolutePath());
        Bitmap turned = DisplayUtils.rotateByOrientation(
                Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), file.getAbsolutePath(), orientation);

        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, orientation);
        // A quarter turn swaps the sides, so 40 by 20 becomes 20 by 40.
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
    }

    @Test
    public void cameraFileIsNamedInsideTheProviderFolder() {
        // The folder argument "/s/pack" must end up as the file's parent folder, created if it did
        // not already exist.
        File file = DisplayUtils.createFile("tmppic141218.jpg", context, "/s/pack", "");
        Uri uri = DisplayUtils.getFileUri(context, file, false);

        assertEquals("tmppic141218.jpg", file.getName());
        assertTrue(file.getParentFile().isDirectory());
        assertTrue(file.getParent().endsWith("/s/pack"));
        assertEquals("content", uri.getScheme());
        // The authority is the package name plus ".provider", so the URI goes through the app's
        // own content provider instead of a plain file path.
        assertEquals(context.getPackageName() + ".provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/s/pack/tmppic141218.jpg"));
    }
}
