/*
 * Dots grow linearly from 0.2 gap at the centre to 0.45 gap on the outer ring; layout keeps rings
 * at two or more, so rings - 1 is never zero.
 */
package color.renderer;

/**
 * Wheel whose dots grow from the centre outwards, like petals.
 */
public class FlowerWheelRenderer extends WheelRenderer {

    @Override
    protected float dotRadius(int ring, int rings, float gap) {
        return gap * (0.2f + 0.25f * ring / (rings - 1));
    }
}
