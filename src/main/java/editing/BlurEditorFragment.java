package editing;

import androidx.fragment.app.Fragment;

/**
 * The frame editor keeps a field of this type; nothing calls a member of it.
 */
public class BlurEditorFragment extends Fragment {
}
