/*
 * init must run before any getter; until then the sizes are 0 and density is 1. Every size follows
 * from the screen width and density: with 1080 px at density 3, a sticker list is 540, an item
 * 180, the header 204, the panel 744, the margin 48 and the preview 984.
 */
package m5;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen metrics taken once from the first screen, and the list and panel sizes derived from
 * them.
 */
public class AppInitializer {
    public static int screenWidth;
    public static int screenHeight;
    private static float density = 1f;

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }

    /** Height of a sticker list: two rows of items. */
    public static int getScreenSize() {
        return screenWidth / 2;
    }

    /** Height of the sticker pager, which holds one sticker list. */
    public static int getPagerHeight() {
        return getScreenSize();
    }

    /** Height of the sticker panel: the strip of pack thumbnails over the pager. */
    public static int getPanelHeight() {
        return getHeaderHeight() + getPagerHeight();
    }

    /** Height of a sticker pack thumbnail; its width is 1.3 times this. */
    public static int getItemHeight() {
        return screenWidth / 6;
    }

    /** Height of the strip of pack thumbnails above the pager. */
    public static int getHeaderHeight() {
        return getItemHeight() + (int) (8 * density);
    }

    /** Side of the saved-image preview. */
    public static int getImageSize() {
        return screenWidth - 2 * getImageMargin();
    }

    public static int getImageMargin() {
        return (int) (16 * density);
    }
}
