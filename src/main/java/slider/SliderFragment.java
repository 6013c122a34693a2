/*
 * Adapts UndoManager's undo state listener to a slider listener, passing each reported int on as
 * the slider value.
 */
package slider;

import app.blur.undo.UndoManager;

/**
 * CutActivity's name for the level slider tab (UndoManager), with its listener under the name
 * CutActivity uses.
 */
public class SliderFragment extends UndoManager {

    public interface SliderListener {
        void onValueChanged(int value);
    }

    public void setSliderListener(SliderListener listener) {
        // A null listener clears the underlying listener instead of wrapping null.
        setUndoStateListener(listener == null ? null : listener::onValueChanged);
    }
}
