package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

/**
 * Stand-in for GPUImage 2.1.0's GPUImageTwoInputFilter: a filter with a second image, stretched over
 * the first, combined pixel by pixel by blend (which here keeps the first image's pixel).
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap secondImage;

    public GPUImageTwoInputFilter() {
    }

    public void setBitmap(Bitmap bitmap) {
        secondImage = bitmap;
    }

    @Override
    public Bitmap applyTo(Bitmap image) {
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        if (secondImage == null) {
            return result;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        Bitmap second = secondImage.getWidth() == width && secondImage.getHeight() == height
                ? secondImage : Bitmap.createScaledBitmap(secondImage, width, height, true);
        int[] base = new int[width * height];
        int[] over = new int[width * height];
        result.getPixels(base, 0, width, 0, 0, width, height);
        second.getPixels(over, 0, width, 0, 0, width, height);
        for (int i = 0; i < base.length; i++) {
            base[i] = blend(base[i], over[i]);
        }
        result.setPixels(base, 0, width, 0, 0, width, height);
        return result;
    }

    /** One output pixel (ARGB) from a pixel of each image. */
    protected int blend(int base, int overlay) {
        return base;
    }
}
