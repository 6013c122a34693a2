/*
 * Adapts EraserFragment to a listener whose methods have other names. BlurTabListener extends
 * EraserController, and its default methods forward each controller call to the matching method of
 * its own, so an implementer writes only the BlurTabListener methods. create builds the fragment
 * with size and hardness in its arguments.
 */
package app.eraser;

import android.os.Bundle;

import editor.EraserView;

/**
 * The blur editor's name for the eraser tab (EraserFragment), with its controller under the names
 * the blur editor uses.
 */
public class BlurTabFragment extends EraserFragment {

    /**
     * Each default method maps one EraserController call to one method below; an implementer that
     * overrides a default bypasses that forwarding for that call.
     */
    public interface BlurTabListener extends EraserController {
        void onHardnessChangeEnd();

        void onSizeChangeEnd();

        void setRedrawMode();

        void setPanelEnabled(boolean enabled);

        void setEraserMode();

        void attachView(EraserView eraserView);

        @Override
        default void onHardnessChangeFinished() {
            onHardnessChangeEnd();
        }

        @Override
        default void onSizeChangeFinished() {
            onSizeChangeEnd();
        }

        @Override
        default void onRedrawSelected() {
            setRedrawMode();
        }

        @Override
        default void setEditEnabled(boolean enabled) {
            setPanelEnabled(enabled);
        }

        @Override
        default void setEraserView(EraserView eraserView) {
            attachView(eraserView);
        }

        @Override
        default void onEraserSelected() {
            setEraserMode();
        }
    }

    /**
     * Size and hardness go into the arguments Bundle under "size" and "hardness", which the
     * fragment keeps when the system recreates it.
     */
    public static BlurTabFragment create(int size, int hardness) {
        BlurTabFragment fragment = new BlurTabFragment();
        Bundle args = new Bundle();
        args.putInt("size", size);
        args.putInt("hardness", hardness);
        fragment.setArguments(args);
        return fragment;
    }
}
