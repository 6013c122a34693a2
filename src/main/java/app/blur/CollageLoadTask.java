package app.blur;

/**
 * Superclass of StickerGridItem; it adds no members.
 */
public class CollageLoadTask {
}
