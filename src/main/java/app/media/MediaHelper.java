/*
 * Static image helpers with no shared state. They list device image file paths from the media
 * store and decode a bitmap from app assets. They also resize a bitmap to fit inside a box while
 * keeping its aspect ratio, and center-crop a bitmap so it fills a box of exact size.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import model.ImageItem;

import java.io.IOException;
import java.util.ArrayList;

public class MediaHelper {

    //Images
    public static ArrayList<ImageItem> getGalleryImages(Activity a) {
        ArrayList<ImageItem> result = new ArrayList<ImageItem>();
        Uri allImagesuri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {android.provider.MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Queries every external image with no selection or sort order. Each row's DATA path
        // becomes one ImageItem, in cursor order.
        Cursor cursor =
                a.getContentResolver().query(allImagesuri, projection, null, null, null);
        int columnIndexData = cursor.getColumnIndexOrThrow(
                android.provider.MediaStore.Images.Media.DATA);
        int columnIndexFolderName = cursor.getColumnIndexOrThrow(
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        while (cursor.moveToNext()) {
            String absolutePathOfImage = cursor.getString(columnIndexData);
            result.add(new ImageItem(absolutePathOfImage));
        }
        cursor.close();
        return result;
    }

    /**
     * Returns null when the asset cannot be opened, after printing the stack trace. It can also
     * return null when BitmapFactory cannot decode the stream.
     */
    public static Bitmap loadBitmapFromAssets(Context context, String path) {

        AssetManager am = context.getAssets();
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(am.open(path));

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * If either desired dimension is zero or negative, the same bitmap instance comes back
     * unscaled. Otherwise the result fits inside the box with the source aspect ratio. For
     * example, a 400x200 source has aspect 2 and a 300x300 box has aspect 1. Since 1 is not
     * greater than 2, the height becomes 300/2=150, giving 300x150.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int desiredWidth, int desiredHeight) {
        Bitmap result = bitmap;
        if (desiredHeight > 0 && desiredWidth > 0) {
            float sourceAspect = (float) bitmap.getWidth() / (float) bitmap.getHeight();
            float destinationAspect = (float) desiredWidth / (float) desiredHeight;
            // A target wider in proportion than the source means height is the limiting side, so
            // width is derived from it.
            if (destinationAspect > sourceAspect) {
                desiredWidth = (int) (desiredHeight * sourceAspect);
            } else {
                desiredHeight = (int) (desiredWidth / sourceAspect);
            }

            result = Bitmap.createScaledBitmap(result, desiredWidth, desiredHeight, true);
        }

        return result;
    }

    /**
     * Takes height before width. The larger of the two scale factors is used so the image covers
     * the whole target, and the overflow is cut off equally on both sides. For example, fitting
     * 200x100 into 100x100 gives scale max(0.5, 1)=1 and left (100-200)/2=-50, so the middle 100
     * columns show. The output uses the source's bitmap config.
     */
    public static Bitmap centerCrop(Bitmap bitmap, int desiredHeight, int desiredWidth) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float scale = Math.max(
                (float) desiredWidth / (float) bitmapWidth,
                (float) desiredHeight / (float) bitmapHeight);
        float scaledWidth = scale * (float) bitmapWidth;
        float scaledHeight = scale * (float) bitmapHeight;
        float left = ((float) desiredWidth - scaledWidth) / 2;
        float top = ((float) desiredHeight - scaledHeight) / 2;
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Bitmap dest = Bitmap.createBitmap(desiredWidth, desiredHeight, bitmap.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(bitmap, null, targetRect, null);
        return dest;
    }


}
