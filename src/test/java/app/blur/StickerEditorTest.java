/*
 * Tests how StickerEditor tracks rotation. Synthetic one- and two-pointer events go to
 * handleTouch, and getAngle is read directly as well as through the OnCellActionListener. The
 * angle is in degrees, negative for a clockwise turn on screen and kept within −180..180. It
 * follows pointer ids, so a pair formed after one finger lifts still measures from the finger that
 * stayed down.
 */
package app.blur;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerEditorTest {

    /**
     * Uses pointer ids 0 and 1.
     */
    private static MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
        return twoFingers(0, action, x0, y0, x1, y1);
    }

    /** Two fingers with the pointer ids firstId and firstId + 1. */
    private static MotionEvent twoFingers(int firstId, int action, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] xy = {{x0, y0}, {x1, y1}};
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = firstId + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i][0];
            coords[i].y = xy[i][1];
        }
        // Both pointers' coordinates are carried in one event, with metaState, buttonState,
        // deviceId, edgeFlags, source and flags all 0 and a precision of 1.
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void fingersTurningClockwiseGiveANegativeAngleFromTheSecondFingerOn() {
        final float[] reported = {Float.NaN};
        StickerEditor detector = new StickerEditor(new StickerEditor.OnCellActionListener() {
            @Override
            public void onCellAction(StickerEditor d) {
                reported[0] = d.getAngle();
            }
        });
        long t = SystemClock.uptimeMillis();
        detector.handleTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Index 1 shifted into the action marks the second pointer as the one going down.
        detector.handleTouch(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                100, 100, 200, 100));
        // the second finger goes down by 100 px: on screen (y down) the pair turns clockwise 45 degrees
        detector.handleTouch(twoFingers(MotionEvent.ACTION_MOVE, 100, 100, 200, 200));

        // The pair's vector turns from (100,0) to (100,100). With y pointing down that is 45°
        // clockwise, reported as −45.
        assertEquals(-45f, reported[0], 0.01f);
        assertEquals(-45f, detector.getAngle(), 0.01f);

        // turned counter-clockwise (through the top) almost half a turn: the angle stays in -180..180
        detector.handleTouch(twoFingers(MotionEvent.ACTION_MOVE, 100, 100, 0, 99));
        // The vector (−100,−1) measured from (100,0) is 180° − atan(1/100) ≈ 180° − 0.573° =
        // 179.43°, which stays inside the range.
        assertEquals(179.43f, detector.getAngle(), 0.01f);
    }

    @Test
    public void aFingerAddedAfterTheFirstLiftsTurnsThePairWithTheFingerStillDown() {
        // A null listener is accepted; the angle is read through getAngle instead.
        StickerEditor detector = new StickerEditor(null);
        long t = SystemClock.uptimeMillis();
        detector.handleTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        detector.handleTouch(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                100, 100, 200, 100));
        // the first finger (id 0) lifts, the second (id 1) stays, a third (id 2) touches
        detector.handleTouch(twoFingers(MotionEvent.ACTION_POINTER_UP, 100, 100, 200, 100));
        // firstId 1 gives ids 1 and 2, and index 1 (id 2) is the new finger.
        detector.handleTouch(twoFingers(1, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                200, 100, 300, 100));
        detector.handleTouch(twoFingers(1, MotionEvent.ACTION_MOVE, 200, 100, 300, 200));

        // The pair (200,100)–(300,100) turns to (300,200), the same 45° clockwise as in the first
        // test.
        assertEquals(-45f, detector.getAngle(), 0.01f);
    }
}
