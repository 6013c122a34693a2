package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Stand-in for GPUImage 2.1.0's GPUImage (jp.co.cyberagent.android:gpuimage), which renders with
 * OpenGL ES 2.0 and refuses to start where there is none (as on the JVM under Robolectric). It keeps
 * the image and the filter and computes the filtered bitmap on the CPU; no renderer is built.
 */
public class GPUImage {
    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    /**
     * The context is ignored, so no OpenGL ES 2.0 check is made here.
     */
    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** A new bitmap: the current image passed through the current filter. */
    public Bitmap getBitmapWithFilterApplied() {
        return filter.applyTo(image);
    }
}
