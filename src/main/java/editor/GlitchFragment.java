/*
 * Adds notifyListenerDone, which runs closeOptions and so reports onFinish(true) to a listener if
 * one is set.
 */
package editor;

import glitch.BackgroundSelector;

/**
 * The editor's other name for the glitch tool (BackgroundSelector); back closes it the same way.
 */
public class GlitchFragment extends BackgroundSelector {

    public void notifyListenerDone() {
        closeOptions();
    }
}
