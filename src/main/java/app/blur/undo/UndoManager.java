/*
 * A slider fragment that keeps an integer value from 0 to capacity and reports drags by the user
 * to a single listener. value and capacity live in fields, so they outlast the view. onCreateView
 * copies them into each new SeekBar, and onDestroyView drops the widget references, so setCapacity
 * can be called before, during or after the view's life. Progress set from code updates value and
 * the label but is not reported to the listener.
 */
package app.blur.undo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * The level tab of the blur and cut-out editors: one slider 0..capacity whose value, while the
 * user moves it, goes to the listener (the blur level of the editor's view).
 */
public class UndoManager extends Fragment {

    /**
     * Receives the new progress, only for changes made by the user.
     */
    public interface UndoStateListener {
        void onUndoStateChanged(int value);
    }

    /**
     * The starting value, and so the slider's first position.
     */
    public static final int DEFAULT_VALUE = 50;

    private int capacity = 100;
    private int value = DEFAULT_VALUE;
    private UndoStateListener undoStateListener;
    private SeekBar seekBar;
    private TextView valueText;

    /**
     * Lowers value to the new maximum when it is above it, e.g. value 50 with max 30 becomes 30; a
     * SeekBar that already exists gets the new maximum too.
     */
    public void setCapacity(int max) {
        capacity = max;
        value = Math.min(value, max);
        if (seekBar != null) {
            seekBar.setMax(max);
        }
    }

    public int getCapacity() {
        return capacity;
    }

    public int getValue() {
        return value;
    }

    public void setUndoStateListener(UndoStateListener listener) {
        undoStateListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cnfragment_slider, container, false);
        seekBar = root.findViewById(R.id.seekbar_slider);
        valueText = root.findViewById(R.id.tvSliderValue);
        seekBar.setMax(capacity);
        seekBar.setProgress(value);
        valueText.setText(String.valueOf(value));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // value follows every change, including ones set from code, so getValue always
                // matches the bar.
                value = progress;
                valueText.setText(String.valueOf(progress));
                // The fromUser check keeps setProgress calls from echoing back to the listener.
                if (fromUser && undoStateListener != null) {
                    undoStateListener.onUndoStateChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that setCapacity no longer reaches a destroyed bar and the fragment holds no
        // dead widgets.
        seekBar = null;
        valueText = null;
    }
}
