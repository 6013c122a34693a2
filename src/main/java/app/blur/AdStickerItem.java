/*
 * Wraps an ad object of any type in a shop list item whose type is fixed when it is built. The ad
 * cannot be replaced, and readers must cast getAd() to the type they expect.
 */
package app.blur;

import hair.color.editor.different.scope.receivers.active.StickerGridItem;

/**
 * An ad row of the shop lists (type TYPE_BANNER_ADS): holds the loaded ad, an AdMob AdView or
 * NativeAd or a Facebook NativeAd, for the adapters to bind.
 */
public class AdStickerItem extends StickerGridItem {
    private final Object ad;

    public AdStickerItem(Object ad) {
        this.ad = ad;
        setType(TYPE_BANNER_ADS);
    }

    public Object getAd() {
        return ad;
    }
}
