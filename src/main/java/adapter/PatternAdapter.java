/*
 * Binds PatternItem rows into a layout the caller chooses (layoutId), which must contain
 * R.id.pattern_image. Each item's picture is either decoded from the file at assetPath or loaded
 * from resourceId. The selected index is private and starts at -1; setPatterns and load reset it.
 * A tap moves it, redraws the old and new cells, then reports to ItemListener through the method
 * that the patterns flag picks.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.blur.PatternItem;
import section.SectionAdapter;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * A row of pattern thumbnails (patterns true: a tap picks the pattern) or of the background
 * panel's category icons (a tap opens that category). The tapped item is shown on the selected
 * colour when showSelection is set.
 */
public class PatternAdapter extends SectionAdapter {
    public ArrayList<PatternItem> items;
    private final Context context;
    private final ItemListener listener;
    private final int normalColor;
    private final int selectedColor;
    /**
     * Chooses which ItemListener method a tap calls; it stays fixed for the adapter's whole life.
     */
    private final boolean patterns;
    /**
     * When false, every cell uses normalColor, although taps still track the selection.
     */
    private final boolean showSelection;
    private final int layoutId;
    private int selected = -1;

    public interface ItemListener {
        void onPatternSelected(PatternItem pattern, int position);

        void onTabSelected(int position);
    }

    public PatternAdapter(Context context, ArrayList<PatternItem> items, ItemListener listener, int normalColor, int selectedColor,
                          boolean patterns, boolean showSelection, int layoutId) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.patterns = patterns;
        this.showSelection = showSelection;
        this.layoutId = layoutId;
    }

    public void setPatterns(ArrayList<PatternItem> items) {
        this.items = items;
        selected = -1;
        notifyDataSetChanged();
    }

    /** Shown again: no item is chosen yet. */
    @Override
    public void load() {
        selected = -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // An anonymous subclass is needed because ViewHolder is abstract; the cell's views are
        // looked up on each bind instead of being cached.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PatternItem item = items.get(position);
        ImageView image = holder.itemView.findViewById(R.id.pattern_image);
        if (item.isAsset) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, one sixteenth of the pixels: a
            // 1600×1200 file becomes 400×300.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(item.assetPath, options);
            image.setImageBitmap(bitmap);
        } else {
            image.setImageResource(item.resourceId);
        }
        holder.itemView.setBackgroundColor(showSelection && position == selected ? selectedColor : normalColor);
        holder.itemView.setOnClickListener(v -> {
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            // The old index is kept so that only the two changed cells are redrawn, not the whole
            // row.
            int previous = selected;
            selected = clicked;
            notifyItemChanged(previous);
            notifyItemChanged(clicked);
            if (patterns) {
                listener.onPatternSelected(items.get(clicked), clicked);
            } else {
                listener.onTabSelected(clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        // setPatterns accepts null, so a null list counts as empty.
        return items == null ? 0 : items.size();
    }
}
