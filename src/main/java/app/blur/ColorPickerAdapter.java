/*
 * Shows one row more than colors: row 0 always holds the picker icon and every other row a freshly
 * built circle drawable. A tap on a swatch goes through selectColor, which rebinds every row so
 * the ring moves, and then informs the listener. A tap on row 0 only opens the dialog.
 */
package app.blur;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import color.dialog.ColorPickerDialogBuilder;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * A horizontal palette: position 0 opens the colour wheel (the chosen colour goes to
 * onColorPicked), position n > 0 is colors[n - 1] (onColorItemSelected with the position and the
 * item count). The selected swatch gets a white ring.
 */
public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.SwatchHolder> {

    public interface OnColorListener {
        void onColorPicked(int color);

        void onColorItemSelected(int position, int count);
    }

    private final Context context;
    private final RecyclerView recyclerView;
    private final int[] colors;
    private OnColorListener listener;
    /**
     * An adapter position, so 1 marks colors[0] and -1 marks nothing. A colour from the wheel
     * leaves it unchanged, so the ring stays on the last swatch tapped.
     */
    private int selectedPosition = -1;

    public ColorPickerAdapter(Context context, RecyclerView recyclerView, int[] colors) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.colors = colors;
    }

    public void setListener(OnColorListener listener) {
        this.listener = listener;
    }

    /** Marks the swatch at position (0 or less: none) and scrolls to it. */
    public void selectColor(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
        // Row 0 is the picker row and is never scrolled to, and positions past the end are
        // ignored; the ring still updates through the rebind.
        if (position > 0 && position < getItemCount()) {
            recyclerView.scrollToPosition(position);
        }
    }

    @NonNull
    @Override
    public SwatchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SwatchHolder(LayoutInflater.from(context).inflate(R.layout.cnitem_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SwatchHolder holder, int position) {
        boolean picker = position == 0;
        holder.swatch.setVisibility(picker ? View.GONE : View.VISIBLE);
        holder.pickerIcon.setVisibility(picker ? View.VISIBLE : View.GONE);
        if (!picker) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // Example: five colours make six rows, and row 3 shows colors[2].
            circle.setColor(colors[position - 1]);
            // setStroke takes pixels, so the ring is 6 px at every screen density; width 0 draws
            // no ring.
            circle.setStroke(position == selectedPosition ? 6 : 0, 0xFFFFFFFF);
            holder.swatch.setBackground(circle);
        }
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (pos == 0) {
                // -1 is the colour int 0xFFFFFFFF, so the wheel opens on opaque white.
                ColorPickerDialogBuilder.create(context).setInitialColor(-1)
                        .setPositiveButton("OK", (dialog, color, all) -> {
                            if (listener != null) {
                                listener.onColorPicked(color);
                            }
                        })
                        .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                        .build().show();
            } else {
                selectColor(pos);
                if (listener != null) {
                    // The count includes the picker row, for example 6 for five colours.
                    listener.onColorItemSelected(pos, getItemCount());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length + 1;
    }

    public static class SwatchHolder extends RecyclerView.ViewHolder {
        final View swatch;
        final View pickerIcon;

        SwatchHolder(View view) {
            super(view);
            swatch = view.findViewById(R.id.color_swatch);
            pickerIcon = view.findViewById(R.id.color_picker_icon);
        }
    }
}
