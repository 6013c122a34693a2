/*
 * A RecyclerView adapter for a strip of square cells built in code; each cell shows either a
 * colour or a drawable, taken from the int array. selectedIndex is the only shared state. A tap
 * moves it, rebinds the old and new cells, and then passes the position to the listener. setColors
 * swaps the array.
 */
package banner;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The collage's strip of layouts (or colours): one square per entry, the chosen one on the
 * selected colour, the others on the normal colour. With colourItems the entries are colours,
 * else drawable ids of the layout thumbnails.
 */
public class BannerHelper extends RecyclerView.Adapter<BannerHelper.Holder> {
    public int[] currentColors;
    public int selectedIndex;
    private final ColorClickListener listener;
    private final int normalColor;
    private final int selectedColor;
    private final boolean colourItems;
    private final boolean showSelection;

    public interface ColorClickListener {
        void onItemClick(int position);
    }

    /**
     * colourItems decides how the ints are read. With showSelection false every cell gets
     * normalColor, although a tap still moves selectedIndex.
     */
    public BannerHelper(int[] colors, ColorClickListener listener, int normalColor, int selectedColor, boolean colourItems, boolean showSelection) {
        this.currentColors = colors;
        this.listener = listener;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.colourItems = colourItems;
        this.showSelection = showSelection;
    }

    /**
     * Replaces only the array and calls no notify method, so the caller has to refresh the list.
     */
    public void setColors(int[] colors) {
        currentColors = colors;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cells are 64dp squares with one-sixteenth padding, e.g. at density 2 a 128-pixel cell
        // with 8-pixel padding; the padding is where the frame colour shows around the image.
        int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
        int pad = size / 16;
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        frame.setPadding(pad, pad, pad, pad);
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frame.addView(image, new FrameLayout.LayoutParams(-1, -1));
        return new Holder(frame, image);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        if (colourItems) {
            // The drawable is cleared so that only the background colour shows in the image.
            holder.image.setImageDrawable(null);
            holder.image.setBackgroundColor(currentColors[position]);
        } else {
            holder.image.setImageResource(currentColors[position]);
        }
        holder.itemView.setBackgroundColor(showSelection && position == selectedIndex ? selectedColor : normalColor);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time because the bound position can be stale after
            // changes; NO_POSITION means the holder is being removed.
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            int previous = selectedIndex;
            selectedIndex = clicked;
            // Both cells are rebound so the old one loses the selected colour and the new one
            // gains it; the listener is told after that.
            notifyItemChanged(previous);
            notifyItemChanged(clicked);
            listener.onItemClick(clicked);
        });
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty strip.
        return currentColors == null ? 0 : currentColors.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public Holder(FrameLayout itemView, ImageView image) {
            super(itemView);
            this.image = image;
        }
    }
}
