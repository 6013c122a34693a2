/*
 * Removes itself through the parent fragment manager, committing even after state was saved.
 */
package editor;

import androidx.fragment.app.Fragment;

/**
 * The frame editor's blend panel: back while it shows closes it.
 */
public class BlendFragment extends Fragment {

    /** Closes the panel. */
    public void onBackClicked() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
