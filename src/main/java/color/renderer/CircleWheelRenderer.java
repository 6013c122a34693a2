/*
 * Gives every ring of the wheel dots of 0.4 gap radius.
 */
package color.renderer;

/**
 * Wheel of equal dots.
 */
public class CircleWheelRenderer extends WheelRenderer {

    @Override
    protected float dotRadius(int ring, int rings, float gap) {
        return gap * 0.4f;
    }
}
