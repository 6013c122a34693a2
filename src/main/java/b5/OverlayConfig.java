/*
 * A shared static list that stays null until some code assigns it, so readers must check it first.
 */
package b5;

import java.util.List;

import hair.color.editor.different.scope.receivers.active.StickerGridItem;

/**
 * The default overlays offered in the editor; null when there are none.
 */
public class OverlayConfig {
    public static List<StickerGridItem> overlayItems;
}
