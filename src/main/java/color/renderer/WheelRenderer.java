/*
 * Builds a list of dots in concentric rings, each standing for a hue and saturation, then paints
 * them and maps touches and colours back to positions. layout must run first: it fixes the centre,
 * ring count and gap that draw, dotAt and positionOf all read. colorOf turns a hue, saturation and
 * lightness into an ARGB int through Android's HSV conversion, reusing one scratch array.
 */
package color.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the colour wheel out as rings of dots and draws them. Ring 0 is one grey dot in the centre;
 * ring i lies i gaps out, its saturation is i / (rings - 1), and around it the hue runs from 0 at
 * the right counter-clockwise to 360. Every dot is drawn opaque at the picker's lightness.
 * Subclasses give the size of a ring's dots, which must stay under half a gap so dots never touch.
 */
public abstract class WheelRenderer {

    /** One dot of the wheel. */
    public static class Dot {
        public final float x;
        public final float y;
        public final float radius;
        public final float hue;
        public final float saturation;

        Dot(float x, float y, float radius, float hue, float saturation) {
            this.x = x;
            this.y = y;
            this.radius = radius;
            this.hue = hue;
            this.saturation = saturation;
        }
    }

    private final List<Dot> dots = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch array that colorOf refills on each call.
     */
    private final float[] hsv = new float[3];
    private float centerX;
    private float centerY;
    private float gap;
    private int rings;

    /** Radius of the dots of ring {@code ring} of {@code rings}, rings being {@code gap} apart. */
    protected abstract float dotRadius(int ring, int rings, float gap);

    /** Places {@code density} rings of dots in the circle of {@code radius} around the centre. */
    public void layout(float centerX, float centerY, float radius, int density) {
        this.centerX = centerX;
        this.centerY = centerY;
        // At least two rings, so rings - 1 is never zero for the saturation step or for subclass
        // dot sizes.
        rings = Math.max(2, density);
        // Rings lie one gap apart, so the outermost ring sits one gap inside radius. Example:
        // radius 100, density 5 gives gap 20 and rings at 0, 20, 40, 60, 80.
        gap = radius / rings;
        dots.clear();
        for (int ring = 0; ring < rings; ring++) {
            float distance = ring * gap;
            float saturation = ring / (float) (rings - 1);
            float size = dotRadius(ring, rings, gap);
            // About one dot per gap of circumference: ring i is 2πi gaps around, so ring 1 gets 6
            // dots, ring 2 gets 13 and ring 3 gets 19.
            int count = ring == 0 ? 1 : Math.round((float) (2 * Math.PI * ring));
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                // The y offset is subtracted because screen y grows downwards, which makes hue
                // increase counter-clockwise on screen.
                dots.add(new Dot(centerX + (float) (distance * Math.cos(angle)),
                        centerY - (float) (distance * Math.sin(angle)),
                        size, (float) Math.toDegrees(angle), saturation));
            }
        }
    }

    public void draw(Canvas canvas, float lightness) {
        paint.setStyle(Paint.Style.FILL);
        for (Dot dot : dots) {
            // Colours are recomputed on every draw, so a new lightness needs no new layout.
            paint.setColor(colorOf(dot.hue, dot.saturation, lightness, 0xFF));
            canvas.drawCircle(dot.x, dot.y, dot.radius, paint);
        }
    }

    /** The dot whose edge lies nearest the point: the dot under it, if any. */
    public Dot dotAt(float x, float y) {
        Dot nearest = null;
        double best = Double.MAX_VALUE;
        for (Dot dot : dots) {
            // Distance to the dot's edge, negative inside it; the smallest wins, so a point
            // between dots or even far outside the wheel still returns some dot, and null comes
            // back only when no layout has run.
            double edge = Math.hypot(x - dot.x, y - dot.y) - dot.radius;
            if (edge < best) {
                best = edge;
                nearest = dot;
            }
        }
        return nearest;
    }

    /** Where a hue and saturation lie on the wheel: {x, y}. */
    public float[] positionOf(float hue, float saturation) {
        double angle = Math.toRadians(hue);
        // Inverse of layout's placement: saturation 1 lands on the outer ring and 0 on the centre,
        // with no snapping to an actual dot.
        float distance = saturation * (rings - 1) * gap;
        return new float[]{centerX + (float) (distance * Math.cos(angle)),
                centerY - (float) (distance * Math.sin(angle))};
    }

    public float getGap() {
        return gap;
    }

    /**
     * Lightness is passed as the HSV value component, and alpha is expected in 0 to 255.
     */
    public int colorOf(float hue, float saturation, float lightness, int alpha) {
        hsv[0] = hue;
        hsv[1] = saturation;
        hsv[2] = lightness;
        return Color.HSVToColor(alpha, hsv);
    }
}
