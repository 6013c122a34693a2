/*
 * Holds the fixed tables the filter panel reads: the texture and overlay drawables, the blend mode
 * for each texture index, and a few helpers. The thumbnail lists read the same arrays under second
 * names, so an index chosen in a list is also an index into these tables and into blendModes.
 * Everything is static and shared, so a change to an array is seen by every reader at once.
 */
package app.blur;

import android.content.Context;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * The filter panel's tables: the texture and overlay drawables (index 0 is "none") and how each
 * texture blends.
 */
public class FilterTable {
    /**
     * Seven entries, so valid texture indices are 0..6; blendModes must keep the same length and
     * order.
     */
    public static int[] textureResIds = {
            R.drawable.cnno_pattern_frame, R.drawable.cntexture_1, R.drawable.cntexture_2, R.drawable.cntexture_3,
            R.drawable.cntexture_4, R.drawable.cntexture_5, R.drawable.cntexture_6};
    public static int[] overlayResIds = {
            R.drawable.cnno_pattern_frame, R.drawable.cnoverlay_1, R.drawable.cnoverlay_2, R.drawable.cnoverlay_3,
            R.drawable.cnoverlay_4, R.drawable.cnoverlay_5, R.drawable.cnoverlay_6};
    /**
     * The drawables the thumbnail lists draw: the textures' and the overlays' own.
     */
    public static int[] sizedFilterIds = textureResIds;
    /**
     * These aliases hold the very same array objects, not copies, so writing an element through
     * either name changes both.
     */
    public static int[] blendFilterIds = overlayResIds;

    /**
     * Blend of each texture index: blendMultiply, blendOverlay, or any other value for SCREEN.
     * blendTypes, typeMultiply and typeOverlay are the same table under the thumbnail list's names.
     */
    public static int blendScreen = 0, blendMultiply = 1, blendOverlay = 2;
    /**
     * Indexed by texture index. For example, texture 4 gives blendOverlay and texture 1 gives
     * blendMultiply, while index 0 ("none") gives blendScreen.
     */
    public static int[] blendModes = {blendScreen, blendMultiply, blendScreen, blendMultiply, blendOverlay, blendOverlay, blendScreen};
    public static int[] blendTypes = blendModes;
    public static int typeMultiply = blendMultiply, typeOverlay = blendOverlay;

    /**
     * When set, every list item renders at once whatever its position.
     */
    public static boolean legacyMode;

    /**
     * Bytes the heap can still grow by.
     */
    public static double availableMemory() {
        Runtime runtime = Runtime.getRuntime();
        // This is the ceiling minus the bytes in use. For example, with a 256 MB max, 100 MB total
        // and 40 MB free, 60 MB is in use and 196 MB is returned.
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }

    /**
     * True when both lists hold items past "none"; the lists then flag items past their limit.
     */
    public static boolean loadFilterItems(Context context) {
        // The context is not read. With the tables as they stand, both arrays have 7 entries, so
        // this returns true.
        return textureResIds.length > 1 && overlayResIds.length > 1;
    }

    /**
     * Frees what the collector can before the panel decodes its drawables again.
     */
    public static void preload(Context context) {
        // This is only a request to the collector; nothing is freed explicitly here.
        System.gc();
    }

    public interface ResourceLoader {
        void load();
    }

    public interface InitListener {
        void onInit();
    }

    public interface ReadyListener {
        void onReady();
    }
}
