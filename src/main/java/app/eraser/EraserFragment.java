/*
 * Hosts the bottom tool bar of an image-editing screen: eraser, redraw and zoom controls, seek
 * bars for brush size and hardness, and undo/redo buttons, with each user action forwarded to an
 * EraserController given through setController. The controller gets this fragment back as its
 * EraserView so it can switch the undo and redo buttons on and off, while undo and redo taps go to
 * a separate StickerEditCallback. Starting size and hardness travel in the fragment arguments from
 * newInstance to onCreate, and from there onto the seek bars in onCreateView. A local broadcast
 * with TOGGLE_ACTION makes applyToggleState swap the eraser and redraw click listeners and replay
 * the selected tool through them.
 */
package app.eraser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.blur.StickerEditCallback;
import app.blur.StickerRefreshListener;

import editor.EraserView;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * EraserFragment — bottom-bar fragment for the Eraser / Redraw / Zoom tools,
 * with brush size / hardness seekbars and undo / redo buttons.
 */
public class EraserFragment extends Fragment implements EraserView, StickerRefreshListener {

    // --- Toggle broadcast receiver ---

    public ToggleReceiver toggleReceiver;

    /**
     * Installed on the redraw button while the toggle is on: it puts the controller in eraser mode
     * but highlights the redraw button.
     */
    private void onRedrawBarEraserTap(View view) {
        controller.onEraserSelected();
        selectRedrawButton();
    }

    /**
     * Installed on the redraw layout while the toggle is on; same effect as onRedrawBarEraserTap,
     * eraser mode with the redraw button highlighted.
     */
    private void onRedrawBarRedrawTap(View view) {
        controller.onEraserSelected();
        selectRedrawButton();
    }

    /**
     * Installed on the eraser button while the toggle is on: it puts the controller in redraw mode
     * while the eraser button stays highlighted.
     */
    private void onEraserBarEraserTap(View view) {
        controller.onRedrawSelected();
        selectEraserButton();
    }

    /**
     * Installed on the eraser layout while the toggle is on; same effect as onEraserBarEraserTap.
     */
    private void onEraserBarEraserTapAlt(View view) {
        controller.onRedrawSelected();
        selectEraserButton();
    }

    /**
     * Installed on the eraser layout while the toggle is off: eraser mode with the eraser button
     * highlighted, the same pairing onCreateView sets up.
     */
    private void onEraserBarRedrawTap(View view) {
        controller.onEraserSelected();
        selectEraserButton();
    }

    /**
     * Installed on the redraw layout while the toggle is off: redraw mode with the redraw button
     * highlighted.
     */
    private void onRedrawBarRedrawTapAlt(View view) {
        controller.onRedrawSelected();
        selectRedrawButton();
    }

    /**
     * Installed on the eraser button while the toggle is off: eraser mode with the eraser button
     * highlighted.
     */
    private void onEraserBarEraserTapSecond(View view) {
        controller.onEraserSelected();
        selectEraserButton();
    }

    /**
     * Installed on the redraw button while the toggle is off: redraw mode with the redraw button
     * highlighted.
     */
    private void onRedrawBarRedrawTapSecond(View view) {
        controller.onRedrawSelected();
        selectRedrawButton();
    }

    /**
     * Receives every tool and brush change from this fragment. On each tool change
     * clearToolSelection passes true to setEditEnabled, and a zoom tap then passes false. The
     * Changed methods fire on every seek bar step and the ChangeFinished methods fire once, when
     * the finger lifts.
     */
    public interface EraserController {
        void onHardnessChangeFinished();

        void onSizeChangeFinished();

        void onRedrawSelected();

        void setEditEnabled(boolean enabled);

        void setEraserView(EraserView eraserView);

        void onHardnessChanged(int hardness);

        void onEraserSelected();

        void onSizeChanged(int size);
    }

    // --- Constants ---
    private static final String KEY_SIZE = "size";
    private static final String KEY_HARDNESS = "hardness";
    /**
     * Action the ToggleReceiver filters on; a sender must use this exact string and the same
     * LocalBroadcastManager instance.
     */
    public static final String TOGGLE_ACTION = "toggle-broadcastintent";
    /**
     * Boolean extra read by the receiver; a broadcast without it counts as false and installs the
     * untoggled wiring.
     */
    public static final String TOGGLE_EXTRA = "isToggle";

    // --- State ---
    public int size;
    /**
     * Like size, this is read from the arguments in onCreate and only seeds the seek bar; later
     * seek bar moves go to the controller and never update either field.
     */
    public int hardness;
    /**
     * Assigned in onCreate; used as the context for both registering and unregistering the toggle
     * receiver.
     */
    public FragmentActivity activity;
    public Context context;
    public View rootView;

    // --- Controller ---
    public EraserController controller;

    // --- Views: Seekbar / text ---
    public SeekBar sizeSeekBar;
    public SeekBar hardnessSeekBar;
    public TextView sizeCountText;
    public TextView hardnessCountText;

    // --- Views: Undo / Redo ---
    public ImageView undoButton;
    public ImageView redoButton;

    // --- Layouts ---
    public LinearLayout eraserLayout;
    public LinearLayout redrawLayout;
    public LinearLayout zoomLayout;

    // --- Bottom buttons / labels ---
    public ImageButton eraserButton;
    public ImageButton redrawButton;
    public ImageButton zoomButton;
    public TextView eraserLabel;
    public TextView redrawLabel;

    // --- Callbacks ---
    public StickerEditCallback undoRedoListener;

    public boolean flag = false;

// ---------------------------------------------------------------------------
// Factory
// ---------------------------------------------------------------------------

    public static EraserFragment newInstance(int size, int hardness) {
        // Values go into the arguments Bundle because Android restores a fragment's arguments when
        // it re-creates the fragment, whereas plain fields would be lost.
        EraserFragment fragment = new EraserFragment();
        Bundle args = new Bundle();
        // The keys must match the ones read back in onCreate.
        args.putInt(KEY_SIZE, size);
        args.putInt(KEY_HARDNESS, hardness);
        fragment.setArguments(args);
        return fragment;
    }

// ---------------------------------------------------------------------------
// Controller / callback setters
// ---------------------------------------------------------------------------

    public void setController(EraserController controller) {
        // Gives the controller this fragment at once; onCreateView repeats the call once the
        // undo/redo buttons exist.
        this.controller = controller;
        controller.setEraserView(this);
    }

    public void setUndoRedoListener(StickerEditCallback listener) {
        // May stay null; the undo and redo clicks then do nothing.
        this.undoRedoListener = listener;
    }

    // --- EraserView: undo / redo button states ---

    @Override
    public void setUndoEnabled(boolean enabled) {
        // The controller can call this before onCreateView has found the buttons, so a null button
        // is skipped.
        if (undoButton != null) undoButton.setEnabled(enabled);
    }

    @Override
    public void setRedoEnabled(boolean enabled) {
        if (redoButton != null) redoButton.setEnabled(enabled);
    }

    // --- StickerRefreshListener ---

    @Override
    public void onRefresh() {
        // Resets the zoom icon; skipped when the view has not been created yet.
        if (zoomButton != null)
            zoomButton.setImageResource(R.drawable.cnic_zoom_in);
    }

// ---------------------------------------------------------------------------
// Tool selection — each method clears the others first
// ---------------------------------------------------------------------------

    /**
     * Deselect all, then select the redraw button.
     */
    public void selectRedrawButton() {
        // clearToolSelection also re-enables editing, so leaving zoom this way restores editing on
        // the controller.
        clearToolSelection();
        redrawButton.setSelected(true);
    }

    /**
     * Zoom mode: selects the zoom button, disables editing on the controller
     * and disables undo/redo.
     */
    public void selectZoomButton() {
        clearToolSelection();
        zoomButton.setSelected(true);

        // clearToolSelection has just passed true, so on each zoom tap the controller sees true
        // and then false.
        controller.setEditEnabled(false);
        // Disable undo/redo in zoom mode
        setUndoEnabled(false);
        setRedoEnabled(false);
    }

    /**
     * Deselect all, then select the eraser button.
     */
    public void selectEraserButton() {
        // As with redraw, clearing first leaves exactly one tool button selected.
        clearToolSelection();
        eraserButton.setSelected(true);
    }

    /**
     * Deselect all buttons and re-enable editing on the controller.
     */
    public void clearToolSelection() {
        redrawButton.setSelected(false);
        eraserButton.setSelected(false);
        zoomButton.setSelected(false);
        // The controller is used without a null check, and onCreateView calls this through
        // selectEraserButton, so setController must run before the view is created.
        controller.setEditEnabled(true);
    }

// ---------------------------------------------------------------------------
// Fragment lifecycle
// ---------------------------------------------------------------------------

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without newInstance has no arguments, so size and hardness stay 0 and
        // both seek bars start at 0.
        if (getArguments() != null) {
            size = getArguments().getInt(KEY_SIZE);
            hardness = getArguments().getInt(KEY_HARDNESS);
        }
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.cncut_eraser_fragment, container, false);
        context = getContext();

        // ----- Find views -----
        hardnessCountText = (TextView) rootView.findViewById(R.id.tvHardnessCount);
        sizeCountText = (TextView) rootView.findViewById(R.id.tvSizeCount);
        sizeSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_size_cut);
        hardnessSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_hardness_cut);

        tintSeekBar(sizeSeekBar);
        tintSeekBar(hardnessSeekBar);

        // These setProgress calls run before setupSeekBarListeners, so the starting values update
        // only the bars and labels and never reach the controller.
        sizeSeekBar.setProgress(size);
        hardnessSeekBar.setProgress(hardness);
        sizeCountText.setText(String.valueOf(size));
        hardnessCountText.setText(String.valueOf(hardness));

        // ----- Undo / Redo -----
        undoButton = (ImageView) rootView.findViewById(R.id.btn_eraser_undo_cut);
        redoButton = (ImageView) rootView.findViewById(R.id.btn_eraser_redo_cut);

        // ----- Bottom bar -----
        eraserLayout = (LinearLayout) rootView.findViewById(R.id.layout_eraser);
        redrawLayout = (LinearLayout) rootView.findViewById(R.id.layout_redraw);
        zoomLayout = (LinearLayout) rootView.findViewById(R.id.layout_zoom);
        zoomButton = (ImageButton) rootView.findViewById(R.id.btn_zoom_cut);
        eraserButton = (ImageButton) rootView.findViewById(R.id.btn_eraser_cut);
        redrawButton = (ImageButton) rootView.findViewById(R.id.btn_redraw_cut);
        eraserLabel = (TextView) rootView.findViewById(R.id.tvEraser);
        redrawLabel = (TextView) rootView.findViewById(R.id.tvRedraw);

        // Start in eraser mode
        selectEraserButton();

        // Undo/redo start disabled
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);

        // ----- Undo / Redo click listeners -----
        undoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Undo and redo bypass the controller and go only to the separate callback.
                if (EraserFragment.this.undoRedoListener != null) {
                    EraserFragment.this.undoRedoListener.onUndo();
                }
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (EraserFragment.this.undoRedoListener != null) {
                    EraserFragment.this.undoRedoListener.onRedo();
                }
            }
        });

        // ----- Controller wiring -----
        if (controller != null) controller.setEraserView(this);

        // ----- Bottom-bar click listeners -----
        eraserLayout.setOnClickListener(new View.OnClickListener() {
            // This is the startup wiring, eraser to eraser and redraw to redraw; the first toggle
            // broadcast replaces all four listeners.
            public void onClick(View view) {
                controller.onEraserSelected();
                selectEraserButton();
            }
        });
        redrawLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                controller.onRedrawSelected();
                selectRedrawButton();
            }
        });
        eraserButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                controller.onEraserSelected();
                selectEraserButton();
            }
        });
        redrawButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                controller.onRedrawSelected();
                selectRedrawButton();
            }
        });

        // Zoom sends no mode to the controller; it only turns editing off and disables undo and
        // redo.
        zoomLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EraserFragment.this.selectZoomButton();
            }
        });
        zoomButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EraserFragment.this.selectZoomButton();
            }
        });

        // ----- Seekbar listeners -----
        setupSeekBarListeners();

        // ----- Toggle broadcast -----
        registerToggleReceiver();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Must use the same activity as registerToggleReceiver, because LocalBroadcastManager
        // keeps one instance per application and this removes the receiver created in
        // onCreateView.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(toggleReceiver);
        super.onDestroyView();
    }

// ---------------------------------------------------------------------------
// Helpers
// ---------------------------------------------------------------------------

    public final void setupSeekBarListeners() {
        // SeekBar also calls onProgressChanged for changes made in code; fromUser is ignored, so
        // those changes reach the controller too.
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sizeCountText.setText(String.valueOf(progress));
                controller.onSizeChanged(progress);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Fires once per drag, after the stream of onSizeChanged calls, when the
                // controller can treat the size as settled.
                controller.onSizeChangeFinished();
            }
        });

        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hardnessCountText.setText(String.valueOf(progress));
                controller.onHardnessChanged(progress);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                controller.onHardnessChangeFinished();
            }
        });
    }

    public final void registerToggleReceiver() {
        // Each call makes a new receiver object; onDestroyView unregisters whichever one the field
        // holds at that time.
        toggleReceiver = new ToggleReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(TOGGLE_ACTION);
        // This depends on activity, which is assigned in onCreate. Unregistering in onDestroyView must use the same
        // LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(activity).registerReceiver(toggleReceiver, filter);
    }

    public final void tintSeekBar(SeekBar seekBar) {
        // One color is used for both the track and the thumb, drawn over them with SRC_ATOP so
        // that only their opaque pixels are tinted.
        int color = getResources().getColor(R.color.button_tint);
        seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // SeekBar.getThumb exists only from API 16, so older devices get only the track tinted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

// ---------------------------------------------------------------------------
// Toggle handling
// ---------------------------------------------------------------------------

    /**
     * Rewires the bottom-bar listeners; when toggled, the eraser and redraw
     * controls trigger each other's controller mode.
     */
    public void applyToggleState(boolean isToggle) {
        // The toggle flag only chooses which mode each control sends; tool highlighting still
        // follows the control that was tapped.
        if (isToggle) {
            redrawButton.setOnClickListener(view -> onRedrawBarEraserTap(view));
            redrawLayout.setOnClickListener(view -> onRedrawBarRedrawTap(view));
            eraserButton.setOnClickListener(view -> onEraserBarEraserTap(view));
            eraserLayout.setOnClickListener(view -> onEraserBarEraserTapAlt(view));
        } else {
            eraserLayout.setOnClickListener(view -> onEraserBarRedrawTap(view));
            redrawLayout.setOnClickListener(view -> onRedrawBarRedrawTapAlt(view));
            eraserButton.setOnClickListener(view -> onEraserBarEraserTapSecond(view));
            redrawButton.setOnClickListener(view -> onRedrawBarRedrawTapSecond(view));
        }

        // Re-apply the active tool through the new listeners
        if (eraserButton.isSelected()) {
            // performClick runs the listener just installed. For example, with the toggle on and
            // eraser selected, onEraserBarEraserTap sends onRedrawSelected, and the eraser button
            // stays highlighted. When zoom is selected, neither branch matches, so the redraw
            // button is clicked and zoom ends.
            eraserButton.performClick();
        } else {
            redrawButton.performClick();
        }
    }

    // -----------------------------------------------------------------------
// Receiver for the toggle broadcast
// -----------------------------------------------------------------------
    public class ToggleReceiver extends BroadcastReceiver {
        /**
         * As an inner class it calls applyToggleState on the fragment that registered it;
         * LocalBroadcastManager delivers on the main thread, so touching views here is allowed.
         */
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // The action is checked again even though the filter only admits TOGGLE_ACTION; a null
            // or empty action is ignored.
            if (intent != null
                    && !TextUtils.isEmpty(intent.getAction())
                    && intent.getAction().equals(EraserFragment.TOGGLE_ACTION)) {

                boolean isToggle = intent.getBooleanExtra(EraserFragment.TOGGLE_EXTRA, false);
                applyToggleState(isToggle);
            }
        }
    }
}
