/*
 * Maps a wheel type to a new renderer. CIRCLE and FLOWER each build a fresh instance, any other
 * value throws IllegalArgumentException, and a null type throws NullPointerException from the
 * switch.
 */
package color.dialog;

import com.flask.colorpicker.ColorPickerView;

import color.renderer.CircleWheelRenderer;
import color.renderer.FlowerWheelRenderer;
import color.renderer.WheelRenderer;

public class WheelRendererFactory {

    public static WheelRenderer createRenderer(ColorPickerView.WHEEL_TYPE type) {
        switch (type) {
            case CIRCLE:
                return new CircleWheelRenderer();
            case FLOWER:
                return new FlowerWheelRenderer();
            default:
                throw new IllegalArgumentException("wrong WHEEL_TYPE");
        }
    }

}
