/*
 * Removes itself through the parent fragment manager; commitAllowingStateLoss lets the panel close
 * even after state was saved.
 */
package editor;

import androidx.fragment.app.Fragment;

/**
 * The frame editor's adjust panel: back while it shows closes it.
 */
public class AdjustFragment extends Fragment {

    /** Closes the panel. */
    public void dismissPanel() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
