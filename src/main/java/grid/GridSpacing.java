/*
 * Each value is a fixed number from a static method, so every caller gets the same layout with no
 * instance or setup.
 */
package grid;

/**
 * Where ad rows go in the shop lists: the first ad position, the step between ads, and how many
 * items a list shows at first.
 */
public class GridSpacing {

    public static int getFirstAdIndex() {
        return 2;
    }

    public static int getAdInterval() {
        return 5;
    }

    public static int getPageSize() {
        return 10;
    }
}
