/*
 * Shows the static ids colours as swatches from SwatchViews and tracks one selected position. A
 * tap moves the selection, rebinds the old and new swatches, and passes the tapped colour value,
 * not its position, to the listener.
 */
package category;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import adapter.PatternAdapter;
import palette.ColorPalette;

/**
 * The background colours of the collage as a row of swatches; a tap reports the colour.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** The background colours, in the order shown. */
    public static int[] ids = ColorPalette.COLORS;

    private final PatternAdapter.ItemListener listener;
    private final int normalColor;
    private final int selectedColor;
    /**
     * -1 means nothing is selected, so every swatch starts with the normal frame.
     */
    private int selected = -1;

    public CategoryAdapter(PatternAdapter.ItemListener listener, int normalColor, int selectedColor) {
        this.listener = listener;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An anonymous ViewHolder is enough because binding reaches the swatch through itemView.
        return new RecyclerView.ViewHolder(SwatchViews.create(parent)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SwatchViews.bind(holder.itemView, ids[position], position == selected ? selectedColor : normalColor);
        holder.itemView.setOnClickListener(v -> {
            // Read at click time because the bound position can be stale; NO_POSITION means the
            // holder is being removed.
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            int previous = selected;
            selected = clicked;
            notifyItemChanged(previous);
            notifyItemChanged(clicked);
            listener.onTabSelected(ids[clicked]);
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the static array, which is shared by every instance.
        return ids.length;
    }
}
