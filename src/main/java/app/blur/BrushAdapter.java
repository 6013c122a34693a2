/*
 * Binds a list of StickerGridItems to inflated rows: onCreateViewHolder inflates layoutRes, at a
 * fixed size when asked, and onBindViewHolder picks the thumbnail source and sets the selection
 * mark and download badge. A tap updates selectedPosition and then calls the OverlayItemListener.
 * The flag setters only change fields, so their effect shows on rows bound afterwards; only
 * setSelectedPosition and setSingleSelection rebind the whole list themselves. Several setters
 * have a second name that simply forwards to the first.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import hair.color.editor.different.scope.receivers.active.StickerGridItem;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * Thumbnail row or grid of StickerGridItems (brush sets, watermarks, sticker previews). The item
 * layout holds an ImageView R.id.img and may hold the selection mark R.id.img_selected and the
 * badge R.id.img_badge. Thumbnails load by item type: a bitmap, an asset path, a file, a drawable
 * resource or, for items not yet downloaded, the preview URL.
 */
public class BrushAdapter extends RecyclerView.Adapter<BrushAdapter.ItemHolder> {

    public interface OverlayItemListener {
        void onItemClick(StickerGridItem item, int position);
    }

    /**
     * Public and replaceable; getItemCount treats a null list as empty, but getItem and binding
     * index it directly.
     */
    public List<StickerGridItem> items;
    public final Context context;
    public final int layoutRes;
    private OverlayItemListener itemListener;
    /**
     * -1 means no row is marked, and any position outside the list also marks none.
     */
    private int selectedPosition = -1;
    private boolean editMode = true;
    private boolean singleSelection = true;
    private boolean showPreview;
    private boolean thumbnailMode;
    private boolean showIndicator = true;
    private boolean showBadge = true;
    private int itemWidth, itemHeight;

    public BrushAdapter(List<StickerGridItem> items, Context context, int layoutRes) {
        this.items = items;
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public StickerGridItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Replaces the list without notifying, so the shown rows change only when the caller or a
     * later setSelectedPosition triggers a rebind.
     */
    public void setItems(List<StickerGridItem> items) {
        this.items = items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Rebinds every row, which moves the mark from the old row to the new one in one pass.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int position) {
        setSelectedPosition(position);
    }

    /** Whether a tap marks the item selected. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setEditEnabled(boolean enabled) {
        setEditMode(enabled);
    }

    /** Whether the selection mark is shown. */
    public void setSingleSelection(boolean single) {
        singleSelection = single;
        notifyDataSetChanged();
    }

    public void setSelectionEnabled(boolean enabled) {
        setSingleSelection(enabled);
    }

    /** Marks a preview list (shop thumbnails, the editor's overlays). */
    public void setShowPreview(boolean preview) {
        showPreview = preview;
    }

    public void setPreviewMode(boolean preview) {
        setShowPreview(preview);
    }

    /** Fixed item size (setItemWidth/setItemHeight) instead of the layout's. */
    public void setThumbnailMode(boolean thumbnailMode) {
        this.thumbnailMode = thumbnailMode;
    }

    public void setShowIndicator(boolean show) {
        showIndicator = show;
    }

    public void setShowBadge(boolean show) {
        showBadge = show;
    }

    public void setItemWidth(int width) {
        itemWidth = width;
    }

    public void setItemHeight(int height) {
        itemHeight = height;
    }

    public void setOnItemClickListener(OverlayItemListener listener) {
        itemListener = listener;
    }

    public void setItemListener(OverlayItemListener listener) {
        setOnItemClickListener(listener);
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        // Both sizes must be positive; with thumbnail mode on but a size left at 0, the layout's
        // own size stays. The params exist because the view was inflated against parent.
        if (thumbnailMode && itemWidth > 0 && itemHeight > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            view.setLayoutParams(params);
        }
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        StickerGridItem item = items.get(position);
        bindThumbnail(holder.image, item);
        if (holder.selected != null) {
            // INVISIBLE rather than GONE keeps the mark's space in the layout while selection
            // moves.
            boolean mark = showIndicator && singleSelection && position == selectedPosition;
            holder.selected.setVisibility(mark ? View.VISIBLE : View.INVISIBLE);
        }
        if (holder.badge != null) {
            boolean badge = showBadge && item.getType() == StickerGridItem.TYPE_ONLINE_NOT_DOWNLOAD;
            holder.badge.setVisibility(badge ? View.VISIBLE : View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time because the position bound earlier can be stale
            // once rows are inserted or removed.
            int pos = holder.getAdapterPosition();
            // Preview lists answer taps too when they have a listener (the editor's overlay list).
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // Selection is set before the listener runs, so the listener already sees the new
            // getSelectedPosition.
            if (editMode) {
                setSelectedPosition(pos);
            }
            if (itemListener != null) {
                itemListener.onItemClick(items.get(pos), pos);
            }
        });
    }

    private void bindThumbnail(ImageView image, StickerGridItem item) {
        // Cancelling first stops a Picasso load started for this recycled row's previous item from
        // landing here; the final branch clears the image for the same reason.
        Picasso.get().cancelRequest(image);
        // Sources are tried in a fixed order and the first usable one wins. For example, an item
        // with no bitmap, no asset path, a path whose file is gone and resId 0 falls through to
        // its preview URL.
        Bitmap bitmap = item.getBitmap();
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else if (!TextUtils.isEmpty(item.getPathAssets())) {
            Picasso.get().load("file:///android_asset/" + item.getPathAssets()).into(image);
        } else if (!TextUtils.isEmpty(item.getPath()) && new File(item.getPath()).exists()) {
            Picasso.get().load(new File(item.getPath())).into(image);
        } else if (item.getResId() > 0) {
            image.setImageResource(item.getResId());
        } else if (!TextUtils.isEmpty(item.getReviewUrl())) {
            Picasso.get().load(item.getReviewUrl()).into(image);
        } else {
            image.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final View selected;
        public final View badge;

        public ItemHolder(View view) {
            super(view);
            // findViewById gives null when the item layout lacks the id; binding checks selected
            // and badge for that, but image must exist.
            image = view.findViewById(R.id.img);
            selected = view.findViewById(R.id.img_selected);
            badge = view.findViewById(R.id.img_badge);
        }
    }
}
