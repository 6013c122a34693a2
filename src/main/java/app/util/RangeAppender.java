/*
 * Appends a CellMapping built from `start` and `count` to the given list.
 */
package app.util;

import java.util.List;

import layout.CellMapping;

public final class RangeAppender {

    public static void appendRange(int start, int count, List out) {
        out.add(new CellMapping(start, count));
    }

}
