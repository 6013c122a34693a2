/*
 * Shows a strip of sticker thumbnails whose size is fixed once, at construction, from
 * AppInitializer.getItemHeight. Each bind loads the image with Picasso from assets or from a file
 * on disk according to the item type. It also paints a highlight background behind the row at
 * selectedIndex. A tap reports the row's current adapter position to the ColorSelectListener, and
 * selectItem moves the highlight by redrawing the old and new rows.
 */
package app.blur;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import hair.color.editor.different.scope.receivers.active.StickerGridItem;

import java.io.File;
import java.util.List;

import m5.AppInitializer;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import listener.ColorSelectListener;


public class StickerThumbAdapter extends RecyclerView.Adapter<StickerThumbAdapter.ThumbHolder> {

    public class ThumbHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;


        public ThumbHolder(View itemView) {
            super(itemView);
            this.thumb = (ImageView) itemView.findViewById(R.id.img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so the index follows moves made
                    // after binding; it is RecyclerView.NO_POSITION while a layout update is
                    // pending.
                    StickerThumbAdapter.getListener(StickerThumbAdapter.this).onItemSelected(ThumbHolder.this.getAdapterPosition());
                }
            });
        }
    }

    public Context context;
    public List<StickerGridItem> items;
    public ColorSelectListener listener;
    /**
     * Shared by every inflated row; with an item height of 100 px the width is (int)(100 * 1.3) =
     * 130.
     */
    public LinearLayout.LayoutParams itemParams;
    public int selectedIndex = -1;

    public StickerThumbAdapter(List<StickerGridItem> items, Context context, ColorSelectListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        double c = AppInitializer.getItemHeight();
        // Thumbs are 1.3 times wider than high
        this.itemParams = new LinearLayout.LayoutParams((int) (c * 1.3d), AppInitializer.getItemHeight());
    }

    public static ColorSelectListener getListener(StickerThumbAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        StickerGridItem item = items.get(position);
        // Type 2 loads the file at getPath and starts no load when that file is missing; every
        // other type loads from assets. Tagging by context lets Picasso pause or cancel these
        // requests as a group.
        if (item.getType() == 0) {
            Picasso.get().load("file:///android_asset/" + this.items.get(position).pathAssets).tag(this.context).placeholder(R.color.place_holder_even).into(holder.thumb);
        } else if (item.getType() == 2) {
            File f = new File(item.getPath());
            if (f.exists()) {
                Picasso.get().load(Uri.fromFile(f)).tag(this.context).placeholder(R.color.place_holder_even).into(holder.thumb);
            }
        } else {
            Picasso.get().load("file:///android_asset/" + item.getPathAssets()).tag(this.context).placeholder(R.color.place_holder_even).into(holder.thumb);
        }

        if (position == this.selectedIndex) {
            holder.thumb.setBackgroundColor(ContextCompat.getColor(this.context, R.color.bg_main3));
        } else { holder.thumb.setBackgroundColor(ContextCompat.getColor(this.context, R.color.transparent)); }

    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cnitem_sticker, parent, false);
        view.setLayoutParams(this.itemParams);
        return new ThumbHolder(view);
    }

    /**
     * Swaps the list reference only; rows are not redrawn until the adapter is notified.
     */
    public void setItems(List<StickerGridItem> items) {
        this.items = items;
    }

    /**
     * With 5 items and selectedIndex 1, selectItem(3) redraws rows 1 and 3. selectItem(7) redraws
     * only row 1 and leaves selectedIndex at 1.
     */
    public void selectItem(int index) {
        int oldIndex = this.selectedIndex;
        if (oldIndex >= 0 && oldIndex < this.items.size()) {
            notifyItemChanged(this.selectedIndex);
        }
        if (index >= 0 && index < this.items.size()) {
            this.selectedIndex = index;
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
