/*
 * Binds a list of GridViewItem bitmaps into a RecyclerView grid, one ImageView per cell, and
 * forwards taps to an optional listener set after construction. The adapter reads the caller's
 * list directly, so any change to that list must be followed by a notify call from the caller for
 * the grid to match it.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hair.color.editor.different.frames.motion.configs.GridViewItem;

import java.util.List;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * Grid of image thumbnails; a tap reports the cell's view and position.
 */
public class AlbumGridAdapter extends RecyclerView.Adapter<AlbumGridAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<GridViewItem> items;
    /**
     * Null until setOnItemClickListener runs; taps that arrive before then are dropped by the null
     * check in the click handler.
     */
    private OnItemClickListener listener;

    public AlbumGridAdapter(Context context, List<GridViewItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cnitem_album_grid, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The bitmap is shown as it is; a null image leaves the cell empty instead of failing.
        Bitmap thumb = items.get(position).getImage();
        holder.image.setImageBitmap(thumb);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the tap happens, not taken from the bind, so it
                // follows any insert or move made since this cell was bound.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.imv_album_item);
        }
    }
}
