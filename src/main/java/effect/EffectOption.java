/*
 * Stores one filter step as a kind code, a value and three colour factors. process dispatches on
 * the kind to the matching NativeImageProcessor routine, which edits the pixel array in place.
 * Only the colour overlay uses red, green and blue; the other factories pass zeros. The public
 * constructor's int becomes the float value and is cast back to int for brightness.
 */
package effect;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;

/**
 * One step of a BeautyEffect, done on the bitmap's pixels by the image processor. new
 * EffectOption(value) is the brightness step (value added to each channel; 0 leaves the pixels as
 * they are); the factories make the other steps.
 */
public class EffectOption {
    /**
     * Kind codes; process treats any kind other than the first three as colour overlay.
     */
    private static final int BRIGHTNESS = 0, CONTRAST = 1, SATURATION = 2, COLOR_OVERLAY = 3;

    private final int kind;
    private final float value;
    private final float red, green, blue;

    public EffectOption(int brightness) {
        this(BRIGHTNESS, brightness, 0, 0, 0);
    }

    private EffectOption(int kind, float value, float red, float green, float blue) {
        this.kind = kind;
        this.value = value;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /** Contrast around middle grey: 1 keeps the pixels. */
    public static EffectOption contrast(float contrast) {
        return new EffectOption(CONTRAST, contrast, 0, 0, 0);
    }

    /** Saturation: 0 grey, 1 unchanged, above 1 stronger colours. */
    public static EffectOption saturation(float level) {
        return new EffectOption(SATURATION, level, 0, 0, 0);
    }

    /** A colour (channels 0..1) mixed in with depth 0..255. */
    public static EffectOption colorOverlay(int depth, float red, float green, float blue) {
        return new EffectOption(COLOR_OVERLAY, depth, red, green, blue);
    }

    /** Works on pixels, a width x height ARGB array, in place. */
    public void process(int[] pixels, int width, int height) {
        switch (kind) {
            case BRIGHTNESS:
                // value holds an int from the constructor, so the cast returns it unchanged.
                NativeImageProcessor.doBrightness(pixels, (int) value, width, height);
                break;
            case CONTRAST:
                NativeImageProcessor.doContrast(pixels, value, width, height);
                break;
            case SATURATION:
                NativeImageProcessor.doSaturation(pixels, value, width, height);
                break;
            default:
                // depth was stored as a float and is truncated back to int here; for example,
                // colorOverlay(100, 1, 0, 0) passes depth 100 with factors 1, 0 and 0.
                NativeImageProcessor.doColorOverlay(pixels, (int) value, red, green, blue, width, height);
                break;
        }
    }
}
