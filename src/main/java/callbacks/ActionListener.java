/*
 * A single-method callback, so a lambda can implement it; position is the index in the list that
 * raised it.
 */
package callbacks;

import hair.color.editor.different.scope.receivers.active.StickerGridItem;

/**
 * Told when a sticker or material item is picked in a list, with its position.
 */
public interface ActionListener {
    void onStickerSelected(StickerGridItem item, int position);
}
