package editor;

import androidx.fragment.app.Fragment;

/**
 * The editor keeps a field of this type for its watermark panel; the panel itself is the editor's
 * own view (WaterMarkView), so the fragment adds nothing.
 */
public class WatermarkFragment extends Fragment {
}
