/*
 * Shows one cell per BeautyItem with its bitmap and effect name, and paints the cell at
 * selectedPosition with red_main and every other cell with bg_main4. A tap stores the tapped
 * index, redraws the whole list so the old highlight is cleared, then passes the item, its effect
 * and its index to ItemActionListener.onItemAction. setSelectedPosition changes only the index;
 * callers must notify the adapter themselves to see the new highlight.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import beauty.BeautyItem;
import sticker.callback.ItemActionListener;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * The strip of filter thumbnails. A tap selects the item and hands it to the listener.
 */
public class BeautyAdapter extends RecyclerView.Adapter<BeautyAdapter.ThumbnailHolder> {
    public List<BeautyItem> items;
    public Context context;
    public ItemActionListener listener;
    /**
     * -1 until an item is tapped.
     */
    public int selectedPosition = -1;

    public BeautyAdapter(List<BeautyItem> items, Context context, ItemActionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cnitem_beauty_filter, parent, false);
        return new ThumbnailHolder(view);
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, int position) {
        BeautyItem item = items.get(position);
        holder.thumbnail.setImageBitmap(item.bitmap);
        holder.name.setText(item.effect.getName());
        // Set on every bind in both cases, because a recycled view keeps the background of the
        // item it showed before.
        holder.itemView.setBackgroundResource(position == selectedPosition ? R.color.red_main : R.color.bg_main4);
        holder.itemView.setOnClickListener(view -> {
            int tapped = holder.getAdapterPosition();
            // NO_POSITION means the holder is no longer tied to an item in the data, so there is
            // nothing to select.
            if (tapped == RecyclerView.NO_POSITION) {
                return;
            }
            selectedPosition = tapped;
            // A full refresh is used because the previous selection's index was overwritten on the
            // line above and cannot be redrawn by itself.
            notifyDataSetChanged();
            BeautyItem tappedItem = items.get(tapped);
            listener.onItemAction(tappedItem, tappedItem.effect, tapped);
        });
    }

    public static class ThumbnailHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView name;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.beauty_thumbnail);
            name = itemView.findViewById(R.id.beauty_name);
        }
    }
}
