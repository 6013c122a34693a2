package jp.co.cyberagent.android.gpuimage.filter;

/**
 * Stand-in for GPUImage 2.1.0's GPUImageOverlayBlendFilter: the overlay blend of the second image
 * over the first, per channel with both alphas, giving an opaque pixel. For opaque pixels: a dark
 * base channel b (b below one half) gives 2*b*o, a light one 1 - 2*(1-b)*(1-o).
 */
public class GPUImageOverlayBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageOverlayBlendFilter() {
    }

    @Override
    protected int blend(int base, int overlay) {
        float baseAlpha = (base >>> 24) / 255f;
        float overlayAlpha = (overlay >>> 24) / 255f;
        int red = channel((base >> 16) & 0xff, baseAlpha, (overlay >> 16) & 0xff, overlayAlpha);
        int green = channel((base >> 8) & 0xff, baseAlpha, (overlay >> 8) & 0xff, overlayAlpha);
        int blue = channel(base & 0xff, baseAlpha, overlay & 0xff, overlayAlpha);
        return 0xff000000 | (red << 16) | (green << 8) | blue;
    }

    private static int channel(int baseValue, float baseAlpha, int overlayValue, float overlayAlpha) {
        float b = baseValue / 255f;
        float o = overlayValue / 255f;
        float result;
        if (2f * b < baseAlpha) {
            result = 2f * o * b + o * (1f - baseAlpha) + b * (1f - overlayAlpha);
        } else {
            result = overlayAlpha * baseAlpha - 2f * (baseAlpha - b) * (overlayAlpha - o)
                    + o * (1f - baseAlpha) + b * (1f - overlayAlpha);
        }
        return Math.round(Math.max(0f, Math.min(1f, result)) * 255f);
    }
}
