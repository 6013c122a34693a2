/*
 * Turns one view's touch stream into the rotation of its first two fingers. handleTouch records
 * the first pointer on ACTION_DOWN. On the next pointer-down it records the second pointer and
 * stores the pair's screen angle. On each move it recomputes that angle, stores the normalized
 * difference and calls the listener, which reads getAngle(). Lifting either finger clears the
 * pair, so only a new pointer-down starts rotating again from 0.
 */
package app.blur;

import android.view.MotionEvent;

/**
 * Two-finger rotation detector. getAngle() is the angle the finger pair has turned since the
 * second finger went down, in degrees, counter-clockwise positive on screen, within -180..180;
 * listeners turn their matrix by the difference from the angle they applied last.
 */
public class StickerEditor {

    /**
     * Each default forwards to the next, so an implementer overrides whichever of the three levels
     * it needs. handleTouch calls only onRotationChanged, and with no override nothing happens.
     */
    public interface OnCellActionListener {
        default void onRotationChanged(StickerEditor detector) {
            onRotate(detector);
        }

        default void onRotate(StickerEditor detector) {
            onCellAction(detector);
        }

        default void onCellAction(StickerEditor detector) {
        }
    }

    private static final int INVALID_POINTER = -1;

    private final OnCellActionListener listener;
    private int firstPointerId = INVALID_POINTER;
    private int secondPointerId = INVALID_POINTER;
    private float startAngle;
    private float angle;

    public StickerEditor(OnCellActionListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    public boolean handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstPointerId = event.getPointerId(event.getActionIndex());
                secondPointerId = INVALID_POINTER;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger is ignored while a pair is tracked, and a pointer-down with no
                // first finger starts nothing.
                if (firstPointerId != INVALID_POINTER && secondPointerId == INVALID_POINTER) {
                    secondPointerId = event.getPointerId(event.getActionIndex());
                    startAngle = fingerAngle(event);
                    angle = 0f;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstPointerId != INVALID_POINTER && secondPointerId != INVALID_POINTER
                        && event.findPointerIndex(firstPointerId) >= 0 && event.findPointerIndex(secondPointerId) >= 0) {
                    // Start minus current makes counter-clockwise turns positive, since screen y
                    // grows downward. Example: the pair crosses the atan2 seam, with a start of
                    // 170 and now -170. 170 - (-170) = 340, normalized to -20.
                    angle = normalize(startAngle - fingerAngle(event));
                    if (listener != null) {
                        listener.onRotationChanged(this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // If the first finger lifts, the second takes its slot. Whichever finger lifts,
                // the second slot empties, so moves stop rotating until another finger goes down.
                if (event.getPointerId(event.getActionIndex()) == firstPointerId) {
                    firstPointerId = secondPointerId;
                }
                secondPointerId = INVALID_POINTER;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                firstPointerId = INVALID_POINTER;
                secondPointerId = INVALID_POINTER;
                break;
            default:
                break;
        }
        return true;
    }

    private float fingerAngle(MotionEvent event) {
        int first = event.findPointerIndex(firstPointerId);
        int second = event.findPointerIndex(secondPointerId);
        return (float) Math.toDegrees(Math.atan2(event.getY(second) - event.getY(first),
                event.getX(second) - event.getX(first)));
    }

    private static float normalize(float degrees) {
        // Java's % keeps the dividend's sign, so d lies in (-360, 360) and one correction brings
        // it into -180..180. For example, 200 becomes -160 and -190 becomes 170.
        float d = degrees % 360f;
        if (d > 180f) {
            d -= 360f;
        } else if (d < -180f) {
            d += 360f;
        }
        return d;
    }
}
