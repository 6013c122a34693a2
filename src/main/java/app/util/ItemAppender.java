/*
 * Adds a group to `out` and returns a fresh empty list for the next group.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

import app.grid.StickerGroup;

public final class ItemAppender {

    public static ArrayList appendItem(List out, StickerGroup grid) {
        out.add(grid);
        return new ArrayList();
    }

}
