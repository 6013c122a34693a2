/*
 * Feeds a RecyclerView grid whose cells are squares a third of the screen width. With a photo
 * list, each cell loads its file through Picasso, resized and centre-cropped to the cell. With a
 * null list, it shows maxCount empty cells numbered from 1. Either way, a tap passes the holder's
 * current adapter position to the ColorSelectListener.
 */
package app.blur;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import listener.ColorSelectListener;
import model.ImageItem;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * The grid of ListPhotoActivity: the phone's photos when a list is given, else maxCount numbered
 * frame cells. A tap reports the cell's position to the listener.
 */
public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.Holder> {
    private final ArrayList<ImageItem> items;
    private final Context context;
    private final int maxCount;
    private final ColorSelectListener listener;

    public PhotoListAdapter(ArrayList<ImageItem> items, Context context, int maxCount, ColorSelectListener listener) {
        this.items = items;
        this.context = context;
        this.maxCount = maxCount;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cnitem_photo_list, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The height is set to a third of the screen width on every bind; the width comes from the
        // item layout and the grid.
        int size = context.getResources().getDisplayMetrics().widthPixels / 3;
        holder.itemView.getLayoutParams().height = size;
        if (items != null) {
            holder.label.setVisibility(View.GONE);
            // Picasso decodes the file at exactly size x size, cropping the centre, and shows the
            // placeholder until it loads.
            Picasso.get().load(new File(items.get(position).getPath())).resize(size, size).centerCrop()
                    .placeholder(R.drawable.cnempty_photo).into(holder.image);
        } else {
            holder.label.setVisibility(View.VISIBLE);
            // Numbers are one-based: position 0 shows "1".
            holder.label.setText(String.valueOf(position + 1));
            holder.image.setImageResource(R.drawable.cnempty_photo);
        }
        // The position is read at tap time, not at bind time, so it stays correct after items
        // move. It can be RecyclerView.NO_POSITION (-1) during a layout change.
        holder.itemView.setOnClickListener(v -> listener.onItemSelected(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // A null list shows maxCount cells; an empty list shows none.
        return items != null ? items.size() : maxCount;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView label;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.imv_photo_list_item);
            label = view.findViewById(R.id.tv_photo_list_item);
        }
    }
}
