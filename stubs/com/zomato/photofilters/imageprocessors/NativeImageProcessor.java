/*
 * The library's class also declares applyRGBCurve and applyChannelCurves, which this stub lacks.
 */
package com.zomato.photofilters.imageprocessors;

/**
 * Stand-in for the native library "NativeImageProcessor" of the photo-filters library
 * (com.zomato:androidphotofilters), whose .so files do not run on the JVM. The same per-pixel
 * operations, in Java, on ARGB pixel arrays; each works in place, keeps alpha, clamps every channel
 * to 0..255 and returns the array.
 */
public final class NativeImageProcessor {

    private NativeImageProcessor() {
    }

    /** Adds value to red, green and blue. */
    public static int[] doBrightness(int[] pixels, int value, int width, int height) {
        for (int i = 0; i < width * height; i++) {
            int p = pixels[i];
            pixels[i] = argb(p >>> 24, ((p >> 16) & 0xff) + value, ((p >> 8) & 0xff) + value, (p & 0xff) + value);
        }
        return pixels;
    }

    /** Moves each channel away from (contrast above 1) or towards (below 1) the middle grey 128. */
    public static int[] doContrast(int[] pixels, float contrast, int width, int height) {
        for (int i = 0; i < width * height; i++) {
            int p = pixels[i];
            pixels[i] = argb(p >>> 24,
                    Math.round((((p >> 16) & 0xff) - 128) * contrast + 128),
                    Math.round((((p >> 8) & 0xff) - 128) * contrast + 128),
                    Math.round(((p & 0xff) - 128) * contrast + 128));
        }
        return pixels;
    }

    /** Scales each channel's distance from the pixel's luma: 0 gives grey, 1 keeps the pixel. */
    public static int[] doSaturation(int[] pixels, float level, int width, int height) {
        for (int i = 0; i < width * height; i++) {
            int p = pixels[i];
            int red = (p >> 16) & 0xff;
            int green = (p >> 8) & 0xff;
            int blue = p & 0xff;
            float luma = 0.299f * red + 0.587f * green + 0.114f * blue;
            pixels[i] = argb(p >>> 24,
                    Math.round(luma + (red - luma) * level),
                    Math.round(luma + (green - luma) * level),
                    Math.round(luma + (blue - luma) * level));
        }
        return pixels;
    }

    /**
     * Mixes a colour into every pixel: red, green and blue are the colour's channels in 0..1, and
     * depth (0..255) how far each channel moves towards it.
     */
    public static int[] doColorOverlay(int[] pixels, int depth, float red, float green, float blue, int width, int height) {
        float mix = depth / 255f;
        for (int i = 0; i < width * height; i++) {
            int p = pixels[i];
            pixels[i] = argb(p >>> 24,
                    Math.round(((p >> 16) & 0xff) * (1 - mix) + red * 255 * mix),
                    Math.round(((p >> 8) & 0xff) * (1 - mix) + green * 255 * mix),
                    Math.round((p & 0xff) * (1 - mix) + blue * 255 * mix));
        }
        return pixels;
    }

    private static int argb(int alpha, int red, int green, int blue) {
        return (alpha << 24) | (clamp(red) << 16) | (clamp(green) << 8) | clamp(blue);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(255, value);
    }
}
