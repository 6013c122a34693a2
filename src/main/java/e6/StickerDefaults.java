/*
 * Mutable static sticker defaults; state is copied from defaultState once at class load, so later
 * changes to defaultState leave it as it is.
 */
package e6;

/**
 * Defaults of new stickers: the starting text size of a text sticker, and the sticker state that
 * a new photo resets to.
 */
public class StickerDefaults {
    /** Starting text size (sp) of a text sticker, before it is fitted to its box. */
    public static float defaultTextSize = 40f;

    public static int defaultState = 0;
    public static int state = defaultState;
}
