/*
 * Callback raised with a beauty item, its effect and the list position acted on.
 */
package sticker.callback;

import effect.BeautyEffect;
import beauty.BeautyItem;

public interface ItemActionListener {
    public void onItemAction(BeautyItem beautyItem, BeautyEffect beautyEffect, int position);
}
