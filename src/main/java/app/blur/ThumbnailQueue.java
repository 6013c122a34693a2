/*
 * Collects items in one static list shared across the process and later turns them into filtered
 * thumbnails in one batch. enqueue appends. process works on a copy of the list and then empties
 * the queue, so the list it returns no longer changes with the queue.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import beauty.BeautyItem;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * Items waiting for their filter thumbnail.
 */
public class ThumbnailQueue {
    private static final List<BeautyItem> queue = new ArrayList<>();

    public static void clear() {
        queue.clear();
    }

    public static void enqueue(BeautyItem item) {
        queue.add(item);
    }

    /**
     * Gives each queued item a square thumbnail of its bitmap, centre-cropped and filtered by its
     * effect (the item's bitmap is replaced, the original left untouched), empties the queue and
     * returns the items in the order queued.
     */
    public static List<BeautyItem> process(Context context) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.filters_thumbnail_size);
        List<BeautyItem> done = new ArrayList<>(queue);
        // An item queued twice is processed twice, the second time cropping its already filtered
        // thumbnail.
        for (BeautyItem item : done) {
            Bitmap source = item.bitmap;
            // Centre crop to the shorter side. Example: 400x300 gives a side of 300 at offset (50,
            // 0).
            int side = Math.min(source.getWidth(), source.getHeight());
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
            // Scaled to size x size with filtering, then copied into a mutable ARGB_8888 bitmap
            // before the effect receives it.
            Bitmap thumbnail = Bitmap.createScaledBitmap(square, size, size, true).copy(Bitmap.Config.ARGB_8888, true);
            item.bitmap = item.effect.apply(thumbnail);
        }
        queue.clear();
        return done;
    }
}
