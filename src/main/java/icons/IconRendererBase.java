/*
 * Subclasses draw one shape into the box given by boundWidth, boundHeight and the two offsets,
 * using the erase paint mode when isErase is set; drawPreview is the outline variant in
 * previewColor at previewStrokeWidth. The four static frame settings belong to the class rather
 * than to a renderer, so a value set once is seen by every renderer, and each stays zero until
 * some code sets it.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

/**
 * Base of the generated shape renderers of the collage masks. A renderer draws its shape into a
 * box; in erase mode it cuts the shape out of what is below, and as a preview it draws only the
 * outline in previewColor. The static values are the collage's shared frame settings.
 */
public abstract class IconRendererBase {
    /** Colour of the collage frame lines. */
    public static int lineColor;
    /** Width of the collage frame lines. */
    public static float strokeWidth;
    /** How far a cell's layer reaches past its left and right edges. */
    public static float layerMargin;
    /** Opacity of the shape icons. */
    public static float iconAlpha;

    /** Used by both paints in erase mode: the drawn shape clears what is below it. */
    public Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    public boolean isPreview;
    public int previewColor = 0xFFFFFFFF;
    public float previewStrokeWidth = 2f;

    public abstract void draw(Canvas canvas, float boundWidth, float boundHeight, float offsetX, float offsetY,
                              boolean isErase);

    public abstract void drawPreview(Canvas canvas, float boundWidth, float boundHeight, float offsetX,
                                     float offsetY, boolean isErase);
}
