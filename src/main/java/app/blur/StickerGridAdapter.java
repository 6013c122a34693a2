/*
 * Shows a grid of sticker covers in a RecyclerView and loads each cover with Picasso from app
 * assets, a file on disk or a remote URL, depending on the item type. onCreateViewHolder inflates
 * the layout resource given to the constructor. onBindViewHolder then fills the cover, an optional
 * caption, the indicator container and a selection mask for each row. Taps on a cover go to the
 * StickerClickListener set through setClickListener. The highlighted row is whatever
 * selectedPosition holds when a row binds.
 */
package app.blur;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import hair.color.editor.different.scope.receivers.active.StickerGridItem;

import java.io.File;
import java.util.List;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;


public class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.StickerGridHolder> {

    /**
     * Caches the views of one cell so binding does not look them up again; the ids must exist in
     * the layout named by itemLayoutRes, or these fields are null.
     */
    public class StickerGridHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public RelativeLayout selectMask;
        public RelativeLayout textContainer;
        public TextView title;


        public StickerGridHolder(View itemView) {
            super(itemView);
            this.cover = (ImageView) itemView.findViewById(R.id.imvCover);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.textContainer = (RelativeLayout) itemView.findViewById(R.id.llText);
            this.selectMask = (RelativeLayout) itemView.findViewById(R.id.maskSelect);
        }
    }

    public BaseTagAdapter.StickerClickListener clickListener;
    public final Context context;
    public final List<StickerGridItem> items;
    /**
     * Optional captions read by adapter position; when set, the list needs at least as many
     * entries as items, or binding throws IndexOutOfBoundsException.
     */
    public List<String> labels;
    public int itemLayoutRes;
    public int previousPosition = -1;
    public boolean showIndicator = false;

    /**
     * -1 means no row is highlighted; each row compares its position with this value when it
     * binds.
     */
    public int selectedPosition = -1;
    public SelectionListener selectionListener;

    public interface SelectionListener {
        void onSelectionChanged(int oldPosition, int newPosition);
    }

    public StickerGridAdapter(List<StickerGridItem> items, Context context, boolean showIndicator, int itemLayoutRes) {
        this.items = items;
        this.context = context;
        this.showIndicator = showIndicator;
        this.itemLayoutRes = itemLayoutRes;
    }

    private void dispatchItemClick(StickerGridItem item, int position, View view) {
        clickListener.onStickerClick(item, position);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerGridHolder holder, int position) {
        StickerGridItem item = items.get(position);
        if (item.getType() == 3) {
            Picasso.get().load("file:///android_asset/" + item.getPathAssets()).into(holder.cover);
        } else if (item.getType() == 0) {
        if (new File(item.getPathAssets()).exists()) {
            Picasso.get().load(new File(item.getPathAssets())).into(holder.cover);
        } else if (!TextUtils.isEmpty(item.getReviewUrl())) {
            Picasso.get().load(item.getReviewUrl()).into(holder.cover);
        }

        }

        List<String> list = this.labels;
        if (list != null) {
            holder.title.setText(list.get(position));
        }
        if (this.showIndicator) {
            holder.textContainer.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the caption's space, so cells keep one size with or
            // without the indicator.
            holder.textContainer.setVisibility(View.INVISIBLE);
        }

        if (position == selectedPosition) {
            holder.selectMask.setVisibility(View.VISIBLE);
        } else {
            holder.selectMask.setVisibility(View.INVISIBLE);
        }

        // The click handler captures item and position at bind time; a row is only refreshed when
        // it is bound again.
        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchItemClick(item, position, v);
            }
        });
    }

    @NonNull
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public StickerGridHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(this.itemLayoutRes, parent, false);
        return new StickerGridHolder(view);
    }

    public void setClickListener(BaseTagAdapter.StickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setLabels(List<String> list) {
        this.labels = list;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Redraws just the two affected rows, and a negative position skips its redraw. For example,
     * going from 2 to 5 redraws rows 2 and 5, and updateSelection(-1) only clears row 5.
     */
    public void updateSelection(int newPosition) {
        this.previousPosition = this.selectedPosition;
        this.selectedPosition = newPosition;
        int i = this.previousPosition;
        if (i >= 0) {
            notifyItemChanged(i);
        }
        int i2 = this.selectedPosition;
        if (i2 >= 0) {
            notifyItemChanged(i2);
        }
    }

    /**
     * Unlike updateSelection, no row is redrawn here; the listener gets the old and new positions
     * and is skipped when unset.
     */
    public void selectPosition(int index) {
        this.previousPosition = this.selectedPosition;
        this.selectedPosition = index;
        SelectionListener selectionListener = this.selectionListener;
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(this.previousPosition, this.selectedPosition);
        }
    }
}
