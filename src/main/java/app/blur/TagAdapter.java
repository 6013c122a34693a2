/*
 * Shows each tag string as a rounded "#Tag" chip in a RecyclerView and keeps a list of selected
 * tags that is matched ignoring case. Binding colors each chip from ColorPalette by its position:
 * a selected chip is filled with its position color, while an unselected one gets a textColors[0]
 * fill with a border and text in the position color. A tap in selection mode toggles the tag,
 * rebinds every row and tells the listener what happened. If none or all tags are selected, it
 * calls onSelectionCleared. Otherwise it calls onSelectionChanged with the list and the tapped
 * position. toggleTag does the same toggle from code but always reports onSelectionChanged.
 */
package app.blur;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import hair.color.editor.different.inter.connection.lifecycle.TextViewProxima;

import java.util.ArrayList;
import java.util.List;

import palette.ColorPalette;

import f5.DisplayUtils;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
    public Context context;
    public int cornerRadius;
    public TagSelectionListener listener;
    /**
     * When false, taps on chips are ignored and the selection stays as it is.
     */
    public boolean selectionMode = true;
    /**
     * Holds tags as they were added, with their original case. Lookups in containsTag and
     * removeSelected ignore case.
     */
    public ArrayList<String> selectedTags;
    public int strokeWidth;
    public List<String> tags;

    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public TextViewProxima tagText;
        public FrameLayout maskLayout;
        public TextViewProxima maskText;

        public TagViewHolder(View itemView) {
            super(itemView);
            this.tagText = (TextViewProxima) itemView.findViewById(R.id.tvTagMaterial);
            this.maskText = (TextViewProxima)itemView.findViewById(R.id.tvMask);
            this.maskLayout = (FrameLayout)itemView.findViewById(R.id.mask);
        }
    }

    public interface TagSelectionListener {
        void onSelectionChanged(ArrayList<String> arrayList, int i);

        void onSelectionCleared();
    }

    public TagAdapter(Context ctx, List<String> tags, TagSelectionListener listener) {
        this.context = ctx;
        this.tags = tags;
        this.listener = listener;
        // dpToPx truncates to whole pixels, e.g. 20dp at density 2.625 gives 52.5, so 52.
        this.strokeWidth = DisplayUtils.dpToPx(ctx, 2.0f);
        this.cornerRadius = DisplayUtils.dpToPx(ctx, 20.0f);
        this.selectedTags = new ArrayList<>();
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cnitem_material_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, final int position) {
        final String tag = this.tags.get(position);
        // ColorPalette.backgroundColors is indexed by adapter position, so it needs at least as
        // many entries as there are tags.
        if (containsTag(tag)) {
            styleTagView(holder.tagText, ColorPalette.backgroundColors[position], ColorPalette.backgroundColors[position]);
            holder.tagText.setTextColor(ColorPalette.textColors[0]);
        } else {
            styleTagView(holder.tagText, ColorPalette.textColors[0], ColorPalette.backgroundColors[position]);
            holder.tagText.setTextColor(ColorPalette.backgroundColors[position]);
        }
        // Upper-cases only the first character, e.g. "sunset" becomes "#Sunset". An empty tag
        // would throw StringIndexOutOfBoundsException here.
        String tagTitleCased = tag.substring(0, 1).toUpperCase() + tag.substring(1);
        holder.tagText.setText( "#" + tagTitleCased);
        // The mask overlay shows the same label as the chip.
        holder.maskText.setText("#" + tagTitleCased);
        // The listener captures this bind's tag and position. Rebinding after each change replaces
        // it with a fresh one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TagAdapter.this.selectionMode) {
                    if (TagAdapter.this.containsTag(tag)) {
                        TagAdapter.this.removeSelected(tag);
                    } else {
                        TagAdapter.this.addSelected(tag);
                    }
                    TagAdapter.this.notifyDataSetChanged();
                    // Example: with 5 tags and 4 selected, tapping the fifth makes the size 5,
                    // equal to the tag count. The listener then gets onSelectionCleared, not
                    // onSelectionChanged, so "all" is reported the same as "none".
                    if (TagAdapter.this.isAllOrNoneSelected()) {
                        if (TagAdapter.this.listener != null) {
                            TagAdapter.this.listener.onSelectionCleared();
                        }
                    } else if (TagAdapter.this.listener != null) {
                        TagAdapter.this.listener.onSelectionChanged(TagAdapter.this.selectedTags, position);
                    }
                }
            }
        });
    }

    public final boolean isAllOrNoneSelected() {
        // The constructor always creates the list, so this is true only if the public field was
        // later set to null.
        if (this.selectedTags == null) {
            return true;
        }
        if (this.selectedTags.size() == this.tags.size() || this.selectedTags.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * A linear scan with equalsIgnoreCase, so "Cat" matches a stored "cat". A null tag would throw
     * NullPointerException.
     */
    public final boolean containsTag(String tag) {
        for (int i = 0; i < this.selectedTags.size(); i++) {
            if (tag.equalsIgnoreCase(this.selectedTags.get(i))) {
                return true;
            }
        }
        return false;
    }

    public final void removeSelected(String selected) {
        for (int i = 0; i < this.selectedTags.size(); i++) {
            // Removes only the first match ignoring case and stops there.
            if (selected.equalsIgnoreCase(this.selectedTags.get(i))) {
                this.selectedTags.remove(i);
                return;
            }
        }
    }

    public final void addSelected(String selected) {
        // Does not check for duplicates; both callers run containsTag first so a tag is not added
        // twice.
        this.selectedTags.add(selected);
    }

    public void styleTagView(View view, int titleColor, int backgroundColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Shape 0 is GradientDrawable.RECTANGLE, and the corner radii below round it into a pill
        // shape.
        gradientDrawable.setShape(0);
        // Eight values give an x and y radius for each of the four corners, all set to
        // cornerRadius.
        gradientDrawable.setCornerRadii(new float[]{(float) this.cornerRadius, (float) this.cornerRadius, (float) this.cornerRadius, (float) this.cornerRadius, (float) this.cornerRadius, (float) this.cornerRadius, (float) this.cornerRadius, (float) this.cornerRadius});
        gradientDrawable.setColor(titleColor);
        gradientDrawable.setStroke(this.strokeWidth, backgroundColor);
        // setBackground is missing below API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(gradientDrawable);
        } else {
            view.setBackground(gradientDrawable);
        }
    }

    @Override
    public int getItemCount() {
        return this.tags.size();
    }

    public int toggleTag(String selectedTag) {
        int pos = 0;
        if (this.tags == null) {
            return 0;
        }
        int i = 0;
        // Finds the index of the first tag equal to selectedTag ignoring case. If none matches,
        // pos stays 0.
        while (i < this.tags.size()) {
            if (this.tags.get(i).equalsIgnoreCase(selectedTag)) {
                pos = i;
                break;
            }
            i++;
        }
        // The selection is toggled even when selectedTag is not in tags, so an unknown tag can
        // still be added.
        if (containsTag(selectedTag)) {
            removeSelected(selectedTag);
        } else {
            addSelected(selectedTag);
        }
        notifyDataSetChanged();
        // Unlike a tap, this calls onSelectionChanged even when none or all tags end up selected.
        if (this.listener != null) {
            this.listener.onSelectionChanged(this.selectedTags, pos);
        }
        return pos;
    }
}
