package app.blur;

import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import hair.color.editor.different.frames.motion.configs.TextData;
import texts.TextOverlayView;

/**
 * The text tool of an editor: opens TextPanelFragment in a container, places each finished text
 * as a TextOverlayView in the sticker container (a double tap on it opens the panel again to edit
 * it), closes the panel on back, and keeps the placed texts across recreation.
 */
public class CollageStateSaver {

    public static final String PANEL_TAG = "text_fragment";
    public static final String STATE_KEY = "text_data_list";

    /** The text view being edited again, or null while a new text is written. */
    private TextOverlayView editedView;

    /** True when the container holds a placed text. */
    public static boolean isShowing(FrameLayout container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof TextOverlayView) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSavedState(FrameLayout container) {
        return isShowing(container);
    }

    /** Draws a text at its position on a canvas already set to the text's matrix. */
    public static void drawText(Canvas canvas, TextData data, int width) {
        TextOverlayView.drawTextData(canvas, data);
    }

    /** Opens the panel for a new text. */
    public void openTextTool(FragmentActivity activity, FrameLayout container, int containerId) {
        editedView = null;
        showPanel(activity, container, containerId, new Bundle());
    }

    /** After recreation: the panel the fragment manager brought back places its text here again. */
    public void restore(FragmentActivity activity, FrameLayout container, int containerId) {
        Fragment panel = activity.getSupportFragmentManager().findFragmentByTag(PANEL_TAG);
        if (panel instanceof TextPanelFragment) {
            ((TextPanelFragment) panel).setTextListener(data -> placeText(activity, container, containerId, data));
        }
    }

    /** Closes the panel if it is open; true when it was. */
    public boolean handleBack(FragmentActivity activity) {
        Fragment panel = activity.getSupportFragmentManager().findFragmentByTag(PANEL_TAG);
        if (panel == null || !panel.isVisible()) {
            return false;
        }
        activity.getSupportFragmentManager().beginTransaction().remove(panel).commitAllowingStateLoss();
        editedView = null;
        return true;
    }

    public boolean dismissTextTool(FragmentActivity activity) {
        return handleBack(activity);
    }

    /** Stores the placed texts in outState (key null: STATE_KEY). */
    public void saveState(Bundle outState, FrameLayout container, String key) {
        ArrayList<TextData> texts = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextOverlayView) {
                texts.add(((TextOverlayView) child).getTextData());
            }
        }
        outState.putSerializable(key == null ? STATE_KEY : key, texts);
    }

    /** Places the texts saveState stored; a double tap on one calls listener, or edits it when null. */
    @SuppressWarnings("unchecked")
    public void restoreState(FragmentActivity activity, Bundle state, FrameLayout container, int containerId,
                             TextDataListener listener) {
        ArrayList<TextData> texts = (ArrayList<TextData>) state.getSerializable(STATE_KEY);
        if (texts == null) {
            return;
        }
        for (TextData data : texts) {
            TextOverlayView view = addTextView(activity, container, containerId, data);
            if (listener != null) {
                view.setTextDataListener(listener);
            }
        }
        restore(activity, container, containerId);
    }

    private void showPanel(FragmentActivity activity, FrameLayout container, int containerId, Bundle arguments) {
        TextPanelFragment panel = new TextPanelFragment();
        panel.setArguments(arguments);
        panel.setTextListener(data -> placeText(activity, container, containerId, data));
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, panel, PANEL_TAG)
                .commitAllowingStateLoss();
    }

    private void placeText(FragmentActivity activity, FrameLayout container, int containerId, TextData data) {
        if (editedView != null && editedView.getParent() == container) {
            editedView.setTextData(data);
        } else {
            addTextView(activity, container, containerId, data);
        }
        editedView = null;
        handleBack(activity);
    }

    private TextOverlayView addTextView(FragmentActivity activity, FrameLayout container, int containerId, TextData data) {
        TextOverlayView view = new TextOverlayView(activity, data);
        view.setTextDataListener(chosen -> {
            editedView = view;
            Bundle arguments = new Bundle();
            arguments.putSerializable("text_data", chosen);
            showPanel(activity, container, containerId, arguments);
        });
        container.addView(view, new FrameLayout.LayoutParams(-1, -1));
        return view;
    }
}
