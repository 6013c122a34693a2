/*
 * Copies one dimension resource id from the app's generated R class, so ad code can refer to it
 * from this package.
 */
package h2;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * Dimensions of the ad views: the app's R.dimen.
 */
public final class AdDimens {
    public static final int banner_height = R.dimen.banner_height;
}
