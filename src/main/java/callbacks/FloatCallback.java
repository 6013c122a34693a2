/*
 * A single-method callback that hands one float value to its receiver.
 */
package callbacks;

public interface FloatCallback {
    void onValue(float value);
}
