/*
 * Holds a name and an ordered option list. apply copies the whole bitmap into one ARGB int array,
 * lets each option rewrite that array in insertion order, then writes it back once.
 */
package effect;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A named photo filter: its options applied in the order added.
 */
public class BeautyEffect {
    private String name;
    private final List<EffectOption> options = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addOption(EffectOption option) {
        options.add(option);
    }

    /**
     * Filters bitmap in place, so it must be mutable; returns it.
     */
    public Bitmap apply(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, so a large bitmap needs as much heap again as its pixels.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Order matters: contrast then brightness differs from brightness then contrast.
        for (EffectOption option : options) {
            option.process(pixels, width, height);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
