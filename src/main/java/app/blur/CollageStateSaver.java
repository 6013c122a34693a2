/*
 * Keeps all editing state in the one editing view plus the panel found by PANEL_TAG, so only one
 * text is edited at a time. open hides the chosen text and adds a TextPanelFragment whose listener
 * feeds onTextReady, which applies or adds the text and removes the panel. The listener lambdas
 * are lost with the activity, so restore must run after recreation. It gives the panel and every
 * TextOverlayView a listener again and finds the hidden text by its index among the texts.
 * restoreState re-adds the saved texts first so that index still matches.
 */
package app.blur;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import hair.color.editor.different.frames.motion.configs.TextData;
import texts.TextOverlayView;

/**
 * The text tool of the editors: opens the text panel in its container, puts the finished text as
 * a TextOverlayView into the sticker container (a double tap on it opens the panel on it again;
 * it is hidden while edited), keeps the texts across recreation in the saved state, and draws a
 * text onto an export canvas.
 */
public class CollageStateSaver {
    public static final String PANEL_TAG = "text_panel_fragment";
    private static final String TEXTS_KEY = "collage_text_data_list";
    private static final String EDIT_INDEX_KEY = "collage_text_edit_index";

    /**
     * The text whose panel is open, hidden until onTextReady or handleBack shows it again; null
     * while a new text is written.
     */
    private TextOverlayView editing;

    /** Opens the text panel for a new text. */
    public void openTextTool(Activity activity, ViewGroup container, int fragmentContainerId) {
        open((FragmentActivity) activity, container, fragmentContainerId, null);
    }

    public void saveState(FragmentActivity activity, ViewGroup container, int fragmentContainerId) {
        // Opens the panel for a new text exactly as openTextTool does; nothing is written to any
        // state.
        openTextTool(activity, container, fragmentContainerId);
    }

    private void open(FragmentActivity activity, ViewGroup container, int fragmentContainerId, TextOverlayView view) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // An open panel wins: a second request neither stacks another panel nor replaces the text
        // being edited.
        if (manager.findFragmentByTag(PANEL_TAG) != null) {
            return;
        }
        editing = view;
        TextPanelFragment panel = new TextPanelFragment();
        // the panel starts a new text from empty arguments, or edits the text handed in them
        Bundle arguments = new Bundle();
        if (view != null) {
            arguments.putSerializable("text_data", view.getTextData());
            // The index counts only TextOverlayView children, so restore can find the same text
            // among the re-added texts after recreation.
            arguments.putInt(EDIT_INDEX_KEY, textIndex(container, view));
            view.setVisibility(View.INVISIBLE);
        }
        panel.setArguments(arguments);
        panel.setTextListener(data -> onTextReady(activity, container, fragmentContainerId, data));
        // commitAllowingStateLoss lets the panel open even after the activity's state was saved.
        manager.beginTransaction().add(fragmentContainerId, panel, PANEL_TAG).commitAllowingStateLoss();
    }

    private void onTextReady(FragmentActivity activity, ViewGroup container, int fragmentContainerId, TextData data) {
        // An edited text takes the returned data whatever it holds; a new text is dropped when its
        // message is null or blank.
        if (editing != null) {
            editing.setTextData(data);
            editing.setVisibility(View.VISIBLE);
            editing = null;
        } else if (data != null && data.message != null && !data.message.trim().isEmpty()) {
            addText(activity, container, fragmentContainerId, data);
        }
        closePanel(activity);
    }

    private void addText(FragmentActivity activity, ViewGroup container, int fragmentContainerId, TextData data) {
        TextOverlayView view = new TextOverlayView(activity, data);
        listen(activity, container, fragmentContainerId, view);
        // -1, -1 is MATCH_PARENT for both sides, so the text view covers the whole container.
        container.addView(view, new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * Example: children image, text A, text B give B the index 1; the result is -1 when view is
     * not in the container.
     */
    private static int textIndex(ViewGroup container, View view) {
        int index = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child == view) {
                return index;
            }
            if (child instanceof TextOverlayView) {
                index++;
            }
        }
        return -1;
    }

    private void listen(FragmentActivity activity, ViewGroup container, int fragmentContainerId, TextOverlayView view) {
        // The double-tap listener ignores the data it is handed and reopens the panel on this same
        // view.
        view.setTextDataListener(chosen -> open(activity, container, fragmentContainerId, view));
    }

    private static void closePanel(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment panel = manager.findFragmentByTag(PANEL_TAG);
        if (panel != null) {
            manager.beginTransaction().remove(panel).commitAllowingStateLoss();
        }
    }

    /** After recreation: the open panel and the texts in the container answer this saver again. */
    public void restore(Activity activity, ViewGroup container, int fragmentContainerId) {
        FragmentActivity host = (FragmentActivity) activity;
        Fragment panel = host.getSupportFragmentManager().findFragmentByTag(PANEL_TAG);
        int edited = -1;
        if (panel instanceof TextPanelFragment) {
            ((TextPanelFragment) panel).setTextListener(data -> onTextReady(host, container, fragmentContainerId, data));
            Bundle arguments = panel.getArguments();
            if (arguments != null) {
                edited = arguments.getInt(EDIT_INDEX_KEY, -1);
            }
        }
        int texts = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextOverlayView) {
                listen(host, container, fragmentContainerId, (TextOverlayView) child);
                // The comparison uses the count before the increment. With edited 1, the first
                // text is 0 and skipped, and the second matches and is hidden again.
                if (texts++ == edited) {
                    editing = (TextOverlayView) child;
                    child.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void attach(FragmentActivity activity, ViewGroup container, int fragmentContainerId) {
        restore(activity, container, fragmentContainerId);
    }

    /** Puts the texts of the container back from the saved state. */
    @SuppressWarnings("unchecked")
    public void restoreState(Activity activity, Bundle state, ViewGroup container, int fragmentContainerId, Object unused) {
        if (state != null && container != null) {
            // Texts come back in saved order, the same order textIndex counted when the panel was
            // opened.
            ArrayList<TextData> texts = (ArrayList<TextData>) state.getSerializable(TEXTS_KEY);
            if (texts != null) {
                for (TextData data : texts) {
                    addText((FragmentActivity) activity, container, fragmentContainerId, data);
                }
            }
        }
        if (container != null) {
            // restore must come after the texts are re-added, or it would find no text at the
            // saved edit index.
            restore(activity, container, fragmentContainerId);
        }
    }

    /** Keeps the texts of the container in the saved state. */
    public void saveState(Bundle state, ViewGroup container, Object unused) {
        if (container == null) {
            return;
        }
        ArrayList<TextData> texts = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextOverlayView) {
                // Hidden texts are saved too, so a text under edit survives recreation.
                texts.add(((TextOverlayView) child).getTextData());
            }
        }
        state.putSerializable(TEXTS_KEY, texts);
    }

    /** Closes the open text panel (showing the text it edited again); false when none is open. */
    public boolean handleBack(Activity activity) {
        FragmentActivity host = (FragmentActivity) activity;
        if (host.getSupportFragmentManager().findFragmentByTag(PANEL_TAG) == null) {
            return false;
        }
        // Backing out keeps the text's old data; the text is only shown again.
        if (editing != null) {
            editing.setVisibility(View.VISIBLE);
            editing = null;
        }
        closePanel(host);
        return true;
    }

    public boolean dismissTextTool(Activity activity) {
        return handleBack(activity);
    }

    /** True while the text panel is on its way in (added but not yet shown). */
    public boolean isBusy(Activity activity) {
        Fragment panel = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(PANEL_TAG);
        return panel != null && !panel.isResumed();
    }

    /** Shows again a text left hidden by an edit; true when there was one. */
    public static boolean isShowing(ViewGroup container) {
        boolean shown = false;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextOverlayView && child.getVisibility() != View.VISIBLE) {
                child.setVisibility(View.VISIBLE);
                shown = true;
            }
        }
        return shown;
    }

    public static boolean hasSavedState(ViewGroup container) {
        // Shows every hidden text as a side effect, just as isShowing does.
        return isShowing(container);
    }

    /** Draws a text on an export canvas whose matrix already places the text. */
    public static void drawText(Canvas canvas, TextData data, int viewWidth) {
        TextOverlayView.drawTextData(canvas, data);
    }
}
