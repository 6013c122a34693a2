/*
 * Keeps the selection in two places that setSelectedPosition updates together: the
 * selectedPosition index and the selected flag on each LabeledFlag, which onBindViewHolder reads
 * to draw a white ring. Taps on colour cells go through setSelectedPosition and then
 * ColorSelectListener.onItemSelected. A tap on the picker cell runs the Runnable and leaves the
 * selection unchanged. The items list belongs to the caller and is read on every bind and every
 * tap.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.model.LabeledFlag;
import listener.ColorSelectListener;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * A row of colour swatches; each label is a colour string ("#RRGGBB"). The item labelled
 * "colorPicker" is the button that opens the colour wheel; a swatch tap selects it and tells the
 * listener its position.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    public static final String PICKER = "colorPicker";

    private final ArrayList<LabeledFlag> items;
    private final Context context;
    private final ColorSelectListener listener;
    /**
     * Null until one of the two setters runs; picker taps before then do nothing.
     */
    private Runnable pickerClickListener;
    private int selectedPosition = -1;

    public ColorAdapter(ArrayList<LabeledFlag> items, Context context, ColorSelectListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    public void setOnPickerClickListener(Runnable listener) {
        pickerClickListener = listener;
    }

    /**
     * Another name for setOnPickerClickListener; both replace the same single Runnable.
     */
    public void setOnMoreClickListener(Runnable listener) {
        setOnPickerClickListener(listener);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        // The old index's flag is cleared first, so at most one item carries selected=true.
        // Out-of-range values such as the initial -1 are skipped. Example: selecting 3 while 1 is
        // selected sets items[1].selected to false and items[3].selected to true, then redraws
        // everything.
        if (selectedPosition >= 0 && selectedPosition < items.size()) {
            items.get(selectedPosition).selected = false;
        }
        selectedPosition = position;
        if (position >= 0 && position < items.size()) {
            items.get(position).selected = true;
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(context).inflate(R.layout.cnitem_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        LabeledFlag item = items.get(position);
        boolean picker = PICKER.equals(item.getLabel());
        // Both visibilities are set on every bind because a recycled holder may have shown the
        // other kind of item.
        holder.swatch.setVisibility(picker ? View.GONE : View.VISIBLE);
        holder.pickerIcon.setVisibility(picker ? View.VISIBLE : View.GONE);
        if (!picker) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // Color.parseColor throws IllegalArgumentException for a label it cannot parse, so
            // every label other than the picker must be a colour string.
            circle.setColor(Color.parseColor(item.getLabel()));
            // The ring is 6 pixels wide when the item is selected; a width of 0 removes the
            // stroke.
            circle.setStroke(item.selected ? 6 : 0, Color.WHITE);
            holder.swatch.setBackground(circle);
        }
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (PICKER.equals(items.get(pos).getLabel())) {
                if (pickerClickListener != null) {
                    pickerClickListener.run();
                }
            } else {
                setSelectedPosition(pos);
                if (listener != null) {
                    listener.onItemSelected(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ColorHolder extends RecyclerView.ViewHolder {
        final View swatch;
        final View pickerIcon;

        ColorHolder(View view) {
            super(view);
            swatch = view.findViewById(R.id.color_swatch);
            pickerIcon = view.findViewById(R.id.color_picker_icon);
        }
    }
}
