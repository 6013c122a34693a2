package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

/**
 * Stand-in for GPUImage 2.1.0's GPUImageFilter: the plain filter, which passes the image through
 * unchanged. Filters work on the CPU here (see GPUImage in this folder's parent).
 */
public class GPUImageFilter {

    public GPUImageFilter() {
    }

    /** A new ARGB_8888 bitmap: the image as this filter renders it. */
    public Bitmap applyTo(Bitmap image) {
        // applyTo exists only in this stub; the library filters through OpenGL shaders.
        return image.copy(Bitmap.Config.ARGB_8888, true);
    }
}
