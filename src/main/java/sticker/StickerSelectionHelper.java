/*
 * Each sticker's listener walks the container's children at the moment of selection. It clears the
 * selection of every other StickerView2 and raises the chosen one, so at most that one stays
 * selected. restore or attach must run before the back-press check, because the check uses the
 * container they store; until then it finds nothing and returns false.
 */
package sticker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.blur.StickerView2;

/**
 * Keeps one sticker selected in a sticker container. createListener gives each sticker the
 * listener that deselects the other stickers when it is selected; after a restore the stickers
 * still in the container get it again. A back press first clears a selection.
 */
public class StickerSelectionHelper {
    public Activity hostActivity;
    public ViewGroup stickerContainer;

    public StickerSelectionHelper() {
    }

    public static StickerView2.OnTextAndStickerSelectedListener createListener(final ViewGroup container) {
        // The listener holds the container rather than a list of children, so stickers added later
        // are deselected too.
        return selected -> {
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child != selected && child instanceof StickerView2) {
                    ((StickerView2) child).setViewSelected(false);
                }
            }
            // bringToFront moves the chosen sticker to the end of the draw order, so it draws over
            // the others.
            selected.bringToFront();
        };
    }

    /**
     * Returns the same listener as createListener under another name.
     */
    public static StickerView2.OnTextAndStickerSelectedListener createSelectedListener(ViewGroup container) {
        return createListener(container);
    }

    public void restore(Activity host, ViewGroup container) {
        hostActivity = host;
        stickerContainer = container;
        // Only StickerView2 children get a fresh listener; other views in the container are left
        // alone.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof StickerView2) {
                ((StickerView2) child).setTextAndStickerSelectedListner(createListener(container));
            }
        }
    }

    public void attach(FragmentActivity host, ViewGroup container) {
        restore(host, container);
    }

    /** Back press: true (and the selection cleared) when a sticker of the container was selected. */
    public boolean isShowingPipOpsTab() {
        boolean cleared = false;
        if (stickerContainer != null) {
            // Clears every selected sticker, not just the first one found, and reports whether any
            // was selected.
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View child = stickerContainer.getChildAt(i);
                if (child instanceof StickerView2 && ((StickerView2) child).viewSelected) {
                    ((StickerView2) child).setViewSelected(false);
                    cleared = true;
                }
            }
        }
        return cleared;
    }

    public boolean isShowing() {
        return isShowingPipOpsTab();
    }
}
