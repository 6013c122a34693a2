/*
 * Wraps a raw list of items as one group, stored and exposed as given.
 */
package app.grid;

import java.util.ArrayList;

/**
 * One group of items built by WrappedListAppender.
 */
public class StickerGroup {
    public ArrayList items;

    public StickerGroup(ArrayList items) {
        this.items = items;
    }
}
