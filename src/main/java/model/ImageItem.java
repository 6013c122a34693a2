/*
 * An immutable holder; the path is fixed at construction.
 */
package model;

/**
 * A gallery image, known by its file path.
 */
public class ImageItem {
    private final String path;

    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
