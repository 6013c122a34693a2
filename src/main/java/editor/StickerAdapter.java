/*
 * Adds nothing to BrushAdapter; its constructor passes the grid items, the context and the item
 * layout resource straight through.
 */
package editor;

import android.content.Context;

import java.util.List;

import app.blur.BrushAdapter;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;

/**
 * The editor's name for its sticker list, a BrushAdapter.
 */
public class StickerAdapter extends BrushAdapter {

    public StickerAdapter(List<StickerGridItem> items, Context context, int layoutRes) {
        super(items, context, layoutRes);
    }
}
