/*
 * Wraps a list in a StickerGroup, appends it to `out`, and returns a new empty list.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

import app.grid.StickerGroup;

public final class WrappedListAppender {

    public static ArrayList appendWrapped(ArrayList arrayList, List out) {
        out.add(new StickerGroup(arrayList));
        return new ArrayList();
    }

}
