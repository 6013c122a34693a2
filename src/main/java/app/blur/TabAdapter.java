/*
 * Shows one swatch per entry of ids and keeps at most one highlighted. selected holds that
 * position, or -1 for none. A click moves it and rebinds both the old and new rows so only the new
 * one gets the highlight value, then reports position and value to the listener. load() resets
 * selected without rebinding any row.
 */
package app.blur;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import section.SectionAdapter;

/**
 * The colour section of the collage background panel: a row of swatches; a tap reports its
 * index and colour.
 */
public class TabAdapter extends SectionAdapter {
    private final int[] ids;
    private Listener listener;
    private int selected = -1;

    public interface Listener {
        void onIndexSelected(int index, int id);

        void onItemSelected(int itemId);
    }

    public TabAdapter(Activity activity, RecyclerView recyclerView, int[] ids) {
        this.ids = ids;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void load() {
        selected = -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(category.SwatchViews.create(parent)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The selected position gets opaque white as the last argument, and every other row gets
        // fully transparent.
        category.SwatchViews.bind(holder.itemView, ids[position], position == selected ? 0xFFFFFFFF : 0x00000000);
        holder.itemView.setOnClickListener(v -> {
            // Read at click time rather than captured at bind, so the position stays current after
            // rows move. NO_POSITION means the row is being removed or not yet laid out.
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            int previous = selected;
            selected = clicked;
            notifyItemChanged(previous);
            notifyItemChanged(clicked);
            if (listener != null) {
                listener.onIndexSelected(clicked, ids[clicked]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ids.length;
    }
}
