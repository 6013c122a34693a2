/*
 * Copies two layout resource ids from the app's R class, so ad code can inflate its default card
 * layouts under these names.
 */
package h2;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * Default layouts of the ad card: the app's R.layout.
 */
public final class AdLayoutIds {
    public static final int layout_native_ads = R.layout.layout_native_ads;
    public static final int layout_inner_native_default = R.layout.layout_inner_native_default;
}
