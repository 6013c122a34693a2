/*
 * Adds no behaviour to BrushAdapter: the constructor hands its arguments straight on, and
 * BrushAdapter's own taps go through OverlayItemListener, not StickerClickListener.
 */
package app.blur;

import android.content.Context;

import java.util.List;

import hair.color.editor.different.scope.receivers.active.StickerGridItem;

/**
 * The sticker shop's name for BrushAdapter, and the holder of its click listener type.
 */
public class BaseTagAdapter extends BrushAdapter {

    public interface StickerClickListener {
        void onStickerClick(StickerGridItem item, int position);
    }

    public BaseTagAdapter(List<StickerGridItem> items, Context context, int layoutRes) {
        super(items, context, layoutRes);
    }
}
