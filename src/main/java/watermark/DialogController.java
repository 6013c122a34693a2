/*
 * Passes a list of sticker grid items, a context and a layout resource straight to BrushAdapter,
 * and adds no behaviour of its own.
 */
package watermark;

import android.content.Context;

import java.util.List;

import app.blur.BrushAdapter;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;

/**
 * The editor's name for the watermark list, a BrushAdapter.
 */
public class DialogController extends BrushAdapter {

    public DialogController(List<StickerGridItem> items, Context context, int layoutRes) {
        super(items, context, layoutRes);
    }
}
