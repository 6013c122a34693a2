/*
 * Caches typefaces by asset path for the life of the process, so each font file is read only once.
 */
package typefaces;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the assets, each loaded once.
 */
public class FontLoader {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    /** The typeface of the asset font at assetPath; null when it cannot be loaded. */
    public static Typeface loadTypeface(Context context, String assetPath) {
        // One lock covers the lookup, the load and the store, so two threads cannot load the same
        // path twice.
        synchronized (CACHE) {
            Typeface typeface = CACHE.get(assetPath);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                } catch (RuntimeException e) {
                    return null;
                }
                CACHE.put(assetPath, typeface);
            }
            return typeface;
        }
    }
}
