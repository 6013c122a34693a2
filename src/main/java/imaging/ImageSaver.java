/*
 * Turns a picked or captured image into a bounded, upright bitmap and writes finished bitmaps to
 * shared storage. Reading goes through open, which uses a file stream for file or scheme-less URIs
 * and the content resolver otherwise. decodeBitmap first reads only the bounds, decodes at the
 * power-of-two sample from sampleSize, lets scaleToMax trim the rest and has rotate apply
 * toDegrees of the given orientation, each step recycling the bitmap it replaced. getOrientation
 * supplies that orientation from the MediaStore column or EXIF. Saving takes a MediaStore insert
 * from Android 10 on and a direct file write plus a media scan before it.
 */
package imaging;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reading picked images (orientation, bounded decode) and saving finished ones to the public
 * pictures folder.
 */
public class ImageSaver {

    /** Rotation in degrees of a picked image: the MediaStore column, else its EXIF tag. */
    public static int getOrientation(Context context, Uri uri) {
        if (uri == null) {
            return 0;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null)) {
                // An empty cursor or a null column falls through to the EXIF read, just as a
                // failed query does.
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getInt(0);
                }
            } catch (Exception e) {
                // No orientation column for this provider: the EXIF tag is read below.
            }
        }
        // File and scheme-less URIs skip the query above and get their orientation only from the
        // EXIF tag.
        try (InputStream in = open(context, uri)) {
            if (in == null) {
                return 0;
            }
            ExifInterface exif = new ExifInterface(in);
            // A missing tag reads as ORIENTATION_NORMAL, which exifToDegrees maps to 0.
            return exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e) {
            // An unreadable stream or EXIF block also counts as no rotation.
            return 0;
        }
    }

    /** The picked image of a result: its file path for a file URI, else the URI string. */
    public static String getPath(Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        // Only file URIs are reduced to a bare path; content URIs keep their full string, scheme
        // included.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        return uri.toString();
    }

    /**
     * Decodes the image at the URI (content, file, or a plain path) with neither side above
     * maxSize, turned by the given orientation (degrees, or the camera path's EXIF tag). Null when it
     * cannot be read.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri, int rotation, int maxSize) {
        Bitmap bitmap;
        try {
            // A failed read returns null; a null from decodeSampled passes through scaleToMax and
            // rotate unchanged, since both return a null bitmap as is.
            bitmap = decodeSampled(context, uri, maxSize);
        } catch (IOException e) {
            return null;
        }
        // Example: a 4000x3000 image with maxSize 1000 decodes at sample 4 to 1000x750, which
        // scaleToMax leaves alone, and rotation 90 then gives 750x1000.
        return rotate(scaleToMax(bitmap, maxSize), toDegrees(rotation));
    }

    /**
     * Decodes the image at the URI (content, file, or a plain path; context may be null for files),
     * sampled down by powers of two towards maxSize. Null when it has no size.
     */
    public static Bitmap decodeSampled(Context context, Uri uri, int maxSize) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels, so the
        // sample can be chosen before the real decode.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(context, uri)) {
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, bounds);
        }
        // Zero or negative bounds mean the decoder could not read an image header, as with a file
        // that is not an image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxSize);
        // The stream is opened anew because the bounds pass consumed and closed the first one.
        try (InputStream in = open(context, uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** Like decodeBitmap, for a file path. */
    public static Bitmap decodeFromPath(String path, int rotation, int maxSize) {
        // Uri.fromFile gives a file URI, so open reads it with a FileInputStream and the null
        // context is never used.
        return decodeBitmap(null, Uri.fromFile(new File(path)), rotation, maxSize);
    }

    /**
     * Saves the bitmap as fileName in the pictures folder dirPath (e.g. "/AppName") and returns
     * its content Uri, or a file Uri before Android 10. Null when it cannot be written.
     */
    public static Uri saveImage(Context context, Bitmap bitmap, String fileName, String dirPath, boolean isPng) {
        Bitmap.CompressFormat format = isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        String mime = isPng ? "image/png" : "image/jpeg";
        // From Android 10 the image is created through a MediaStore row whose RELATIVE_PATH places
        // it under Pictures plus dirPath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, mime);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + dirPath);
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null || !bitmap.compress(format, 100, out)) {
                    // Deleting the inserted row on failure keeps an empty entry out of the
                    // gallery.
                    resolver.delete(uri, null, null);
                    return null;
                }
            } catch (IOException e) {
                resolver.delete(uri, null, null);
                return null;
            }
            return uri;
        }
        // Before Android 10 the file is written directly under the public Pictures directory.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dirPath);
        // A directory that neither exists nor can be created ends the save with null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // A file of the same name is overwritten, since FileOutputStream truncates it.
        File file = new File(dir, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest for JPEG; PNG compression ignores the value.
            if (!bitmap.compress(format, 100, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        // The scan broadcast asks the media scanner to index the new file so galleries list it.
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        context.sendBroadcast(scan);
        return Uri.fromFile(file);
    }

    /**
     * Opens the image picker for requestCode; the result's data is the picked image, readable
     * through the granted URI permission. authority is the app's FileProvider.
     */
    public static void startWithFileProvider(Activity activity, int requestCode, String authority) {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE limits the choice to images that can be opened
        // as a stream, which is how open later reads them.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }

    /**
     * Doubles the sample while halving once more would still leave a side at or above maxSize.
     * Example: 4000x3000 with maxSize 1000 goes to 2, then 4, and stops at 4000/8 = 500, giving 4
     * (about 1000x750). The result is always a power of two, and 1 when maxSize is 0 or below.
     */
    static int sampleSize(int width, int height, int maxSize) {
        int sample = 1;
        if (maxSize <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= maxSize || height / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        return sample;
    }

    /** Scales down so that neither side is above maxSize, keeping the aspect ratio. */
    static Bitmap scaleToMax(Bitmap bitmap, int maxSize) {
        if (bitmap == null || maxSize <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= maxSize && h <= maxSize) {
            return bitmap;
        }
        // The smaller ratio bounds both sides: 1200x800 with maxSize 1000 gives min(0.833, 1.25) =
        // 0.833 and 1000x667; the max with 1 keeps a very thin image from rounding a side to zero.
        float scale = Math.min((float) maxSize / w, (float) maxSize / h);
        int nw = Math.max(1, Math.round(w * scale));
        int nh = Math.max(1, Math.round(h * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, nw, nh, true);
        // createScaledBitmap may hand back its input when the size is unchanged, so the input is
        // recycled only when a new bitmap came back.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // A 90 or 270 degree turn also swaps the width and height of the result.
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Degrees of an orientation given as degrees (0, 90, 180, 270: the picker's MediaStore column) or
     * as an EXIF tag (1-8: what the camera path reads): the two never share a value but 0.
     */
    static int toDegrees(int orientation) {
        return orientation % 90 == 0 ? orientation : exifToDegrees(orientation);
    }

    static int exifToDegrees(int orientation) {
        // Each tag maps to the rotation part of its transform; ORIENTATION_NORMAL,
        // FLIP_HORIZONTAL, UNDEFINED and unknown values give 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                return 0;
        }
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A URI without a scheme, such as Uri.parse of a bare path, is read as a file path; only
        // other schemes need the context.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }
}
