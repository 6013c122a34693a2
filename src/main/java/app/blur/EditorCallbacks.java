/*
 * Declares the two listener interfaces a host hands the filter panel: one receives an int control
 * index, the other declares no methods.
 */
package app.blur;

/**
 * Callbacks the filter panel takes from its host.
 */
public class EditorCallbacks {

    /**
     * Told the control index whenever the panel switches controls (not on the first switch).
     */
    public interface ChangeListener {
        void onChanged(int index);
    }

    /**
     * Kept by the panel for its host; the panel calls nothing on it.
     */
    public interface SelectionListener {
    }
}
