/*
 * Owns a list of preview bitmaps; clear recycles each one not yet recycled, skipping nulls, then
 * empties the list so it can be refilled.
 */
package filter;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The filtered previews the collage keeps of its photos; cleared when the screen goes away.
 */
public class FilterModel {
    public final List<Bitmap> previews = new ArrayList<>();

    public void clear() {
        for (Bitmap bitmap : previews) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        previews.clear();
    }
}
