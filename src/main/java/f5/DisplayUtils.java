/*
 * Stateless static helpers used across the editors. Memory sizing derives a square side from a
 * quarter of the VM heap. File helpers resolve everything under the app's internal files folder,
 * create folders on first use and hand out FileProvider Uris for sharing. Bitmap helpers decode
 * through ImageSaver, then scale, rotate or mirror with a Matrix, recycling the input whenever a
 * new bitmap is made, so callers must keep only the result. The rest styles tabs and seek bars,
 * converts between blur radius and slider progress, and opens other apps.
 */
package f5;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import imaging.ImageSaver;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * The app's general static utilities: sizes, files and folders of the app's storage, EXIF
 * orientation, simple bitmap scaling, view styling and store links.
 */
public class DisplayUtils {
    /** Largest blur radius a sticker takes; a seek bar runs from 0 to 100. */
    private static final float MAX_BLUR = 25f;

    /**
     * Reports only the active network's connected flag; a missing service or no active network
     * counts as offline.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Largest side for each of count images decoded at once: base, lowered when a quarter of the
     * heap cannot hold count ARGB bitmaps of that side.
     */
    public static int getMaxSize(Context context, int count, float base) {
        // A count below 1 is treated as 1 so the division never hits zero.
        int memorySide = memorySide(Math.max(1, count));
        // The float minimum is truncated, so a base of 1500.7 gives 1500.
        return (int) Math.min(base, memorySide);
    }

    /** Side of an exported render: maxSize, lowered when the heap cannot hold it. */
    public static int getTargetSize(Context context, int maxSize) {
        // Only one image is counted, so on a 256 MB heap the cap is 4096.
        return Math.min(maxSize, memorySide(1));
    }

    private static int memorySide(int count) {
        // A quarter of the maximum heap, split evenly among count images.
        long bytes = Runtime.getRuntime().maxMemory() / 4 / count;
        // Each ARGB_8888 pixel takes 4 bytes, so the side is the square root of the pixel budget:
        // a 256 MB heap with count 4 gives 16 MiB each, 4,194,304 pixels, side 2048.
        return (int) Math.sqrt(bytes / 4.0);
    }

    /** The app's storage folder: its files folder, which the code's "/data/data/<package>/files/" paths name. */
    private static File storageRoot(Context context) {
        // Every file and folder helper below resolves against this folder.
        return context.getFilesDir();
    }

    /** The file name + suffix in the folder subDir of the app's storage; the folder is made. */
    public static File createFile(String name, Context context, String subDir, String suffix) {
        // An empty extra makes the folder exactly subDir; only the folder is created, not the
        // file.
        File dir = getDirectory(context, subDir, "");
        return new File(dir, name + suffix);
    }

    /**
     * A Uri for the file: the app's FileProvider content Uri (for handing to another app), or
     * with asFileUri the plain file Uri.
     */
    public static Uri getFileUri(Context context, File file, boolean asFileUri) {
        // Other apps generally cannot open a file Uri, so the content Uri is the default.
        if (asFileUri) {
            return Uri.fromFile(file);
        }
        // The authority is the package name plus the file_provider_name string; it must match the
        // provider's declared authority, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context,
                context.getPackageName() + context.getString(R.string.file_provider_name), file);
    }

    /** The folder subDir + extra of the app's storage, made when missing ("/s/" stickers, "/f/" frames). */
    public static File getDirectory(Context context, String subDir, String extra) {
        // subDir and extra are joined as given, so they carry their own slashes; "/s/" plus ""
        // resolves to files/s.
        File dir = new File(storageRoot(context), subDir + extra);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** A folder name that can be a material pack: not hidden, not a download leftover. */
    public static boolean isValidFolderName(String name) {
        // Rejects null, empty and dot-prefixed names, names containing ".io" anywhere and names
        // ending in ".dat"; "pack.io.tmp" fails, "pack1" passes.
        return name != null && !name.isEmpty() && !name.startsWith(".") && !name.contains(".io")
                && !name.endsWith(".dat");
    }

    /**
     * A pack folder is complete when its download was unpacked: beside the downloaded ".io"
     * archive it holds a non-empty file.
     */
    public static boolean isFolderValid(File folder) {
        // listFiles gives null when the path is not a readable folder, which counts as incomplete.
        File[] files = folder.listFiles();
        if (files == null) {
            return false;
        }
        for (File f : files) {
            // Subfolders and empty files do not count; one non-empty file that is not an archive
            // is enough.
            if (f.isFile() && f.length() > 0 && !f.getName().endsWith(".io")) {
                return true;
            }
        }
        return false;
    }

    public static void deleteFolder(String path) {
        deleteRecursive(new File(path));
    }

    /**
     * Children go first because a non-empty folder cannot be deleted; a plain file has no children
     * and is deleted directly. Delete results are not checked.
     */
    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    public static boolean isImageFile(String name) {
        if (name == null) {
            return false;
        }
        // Lower-casing lets "PHOTO.JPG" match; only the suffix is checked, not the contents.
        String lower = name.toLowerCase();
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                || lower.endsWith(".webp");
    }

    public static int dpToPx(Context context, float dp) {
        // The float result is truncated by the cast; 10 dp at density 2.625 gives 26.25, so 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** The app's tab look: accent indicator and selected text, grey unselected text. */
    public static void setupTabs(TabLayout tabLayout, Context context) {
        int accent = ContextCompat.getColor(context, R.color.colorAccent);
        tabLayout.setSelectedTabIndicatorColor(accent);
        // Unselected text gets a fixed colour; selected text matches the indicator.
        tabLayout.setTabTextColors(0xFF9E9E9E, accent);
    }

    /** Tints a seek bar's track and thumb with the accent colour. */
    public static void setupSeekBar(Context context, SeekBar seekBar) {
        int accent = ContextCompat.getColor(context, R.color.colorAccent);
        // Each drawable is tinted only when present; SRC_IN keeps its shape and replaces its
        // colour.
        if (seekBar.getProgressDrawable() != null) {
            seekBar.getProgressDrawable().setColorFilter(accent, PorterDuff.Mode.SRC_IN);
        }
        if (seekBar.getThumb() != null) {
            seekBar.getThumb().setColorFilter(accent, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void shareToTwitter(Activity activity, String text, Uri image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // Pinned to the Twitter app; when it is not installed the ActivityNotFoundException is
        // caught and nothing happens.
        intent.setPackage("com.twitter.android");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, image);
        // Lets the receiving app read the content Uri without holding a permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Nothing to share with.
        }
    }

    /** Called after an editor replaced (and recycled) its bitmaps: lets the freed memory go. */
    public static void onBitmapsUpdated(Context context) {
        // Only a hint to the VM; the context is not used.
        System.gc();
    }

    /** Deletes the temporary files of an earlier edit (the files of the cache folder). */
    public static void clearTempCache(Context context) {
        // Deletes only files directly in the cache folder; subfolders and their contents stay.
        File[] files = context.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                f.delete();
            }
        }
    }

    /** The EXIF orientation tag of the image file (ExifInterface.ORIENTATION_*); IOException when there is no file path. */
    public static int getOrientation(String path) throws IOException {
        if (path == null) {
            throw new IOException("no file path");
        }
        // A missing tag counts as ORIENTATION_NORMAL; an unreadable file makes the constructor
        // throw IOException.
        ExifInterface exif = new ExifInterface(path);
        return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }

    /** Turns and mirrors the bitmap as its EXIF orientation says; the same bitmap when normal. */
    public static Bitmap rotateByOrientation(Bitmap bitmap, String path, int orientation) {
        Matrix matrix = new Matrix();
        // Each case builds the matrix that turns the stored pixels upright; transpose and
        // transverse combine a quarter turn with a horizontal mirror.
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                // Normal and unknown orientations return the input untouched, even when it is
                // null; path is never read.
                return bitmap;
        }
        if (bitmap == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return the input itself when nothing changes, so the input is recycled
        // only when a new bitmap was made.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /** Enlarges the bitmap to 500 px wide, keeping its aspect ratio. */
    public static Bitmap scaleUp(Bitmap bitmap) {
        return scaleToWidth(bitmap, 500);
    }

    /** Shrinks the bitmap to 1500 px wide, keeping its aspect ratio. */
    public static Bitmap scaleDown(Bitmap bitmap) {
        return scaleToWidth(bitmap, 1500);
    }

    private static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        // Height follows the width ratio and is held at 1 px or more: 2000 × 1000 scaled to width
        // 1500 gives 750. Either helper enlarges or shrinks, depending on the input width, and
        // neither recycles the input.
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The MediaStore image imageId, neither side above size, turned by orientation degrees.
     * Null when it cannot be read.
     */
    public static Bitmap loadThumbnail(Context context, long imageId, int orientation, int size, boolean filter) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
        Bitmap bitmap;
        try {
            // The decode is sampled toward size first; any IOException or RuntimeException gives
            // null.
            bitmap = ImageSaver.decodeSampled(context, uri, size);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        // orientation is passed on as degrees, not as an EXIF tag constant.
        return fit(bitmap, size, orientation, filter);
    }

    /** The image file, neither side above size. Null when it cannot be read. */
    public static Bitmap loadBitmapFromPath(String path, int size, boolean filter) {
        Bitmap bitmap;
        try {
            // Only IOException is caught here, so a runtime failure reaches the caller.
            bitmap = ImageSaver.decodeSampled(null, Uri.fromFile(new File(path)), size);
        } catch (IOException e) {
            return null;
        }
        return fit(bitmap, size, 0, filter);
    }

    private static Bitmap fit(Bitmap bitmap, int size, int degrees, boolean filter) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // The scale is capped at 1, so small bitmaps are never enlarged: 4000 × 3000 with size
        // 1000 gives min(0.25, 0.333) = 0.25, so 1000 × 750.
        float scale = Math.min(1f, Math.min((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight()));
        // A size of 0 or less makes the scale 0 or negative, so scaling is skipped.
        if (size > 0 && scale < 1f) {
            matrix.postScale(scale, scale);
        }
        if (degrees % 360 != 0) {
            matrix.postRotate(degrees);
        }
        // With nothing to change the same bitmap comes back, so callers cannot count on a fresh
        // copy.
        if (matrix.isIdentity()) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, filter);
        // As in rotateByOrientation, the input is recycled only when a new bitmap was made.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /** True for a null or empty string. */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** The store page of the package: the market app, else the web page. */
    public static void openStore(String packageName, Activity activity) {
        try {
            // The market Uri opens the store app; without one the web page opens, and if that also
            // has no handler the exception reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** Writes the bitmap back to filePath, PNG for a ".png" path, else JPEG. */
    public static void saveBitmap(Bitmap bitmap, String filePath, int action) {
        if (bitmap == null) {
            return;
        }
        // Only a ".png" suffix picks PNG; ".webp" or anything else is written as JPEG at quality
        // 100.
        Bitmap.CompressFormat format = filePath.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        // try-with-resources closes the stream; a write failure is only printed, so the caller
        // gets no signal.
        try (OutputStream out = new FileOutputStream(filePath)) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view, the decor view's window token stands for the window.
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Seek-bar progress (0-100) of a sticker blur radius. */
    public static int blurToProgress(float blur) {
        // MAX_BLUR 25 maps to 100, so each step is 0.25: blur 10 gives 40, and 10.1 rounds to 40.
        return Math.round(blur * 100f / MAX_BLUR);
    }

    /** Sticker blur radius of a seek-bar progress (0-100). */
    public static float progressToBlur(int progress) {
        // Inverse of blurToProgress without rounding: progress 40 gives 10.0.
        return progress * MAX_BLUR / 100f;
    }

    /** Angle in degrees of the point (x, y) around the centre (cx, cy). */
    public static float computeAngle(float x, float y, float cx, float cy) {
        // atan2 yields -180 to 180; with screen y pointing down, angles grow clockwise from +x, so
        // a point straight below the centre gives 90.
        return (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
    }
}
