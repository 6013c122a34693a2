/*
 * Pairs one effect with its preview bitmap; both public fields start null.
 */
package beauty;

import android.graphics.Bitmap;

import effect.BeautyEffect;

/**
 * One entry of the filter strip: an effect and the thumbnail that shows it.
 */
public class BeautyItem {
    public Bitmap bitmap;
    public BeautyEffect effect;
}
