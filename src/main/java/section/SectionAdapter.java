/*
 * Base RecyclerView adapter that adds a load hook, which subclasses implement to fill their items.
 */
package section;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One section of the collage background panel (the colours or a group of patterns) shown in the
 * panel's list; load() prepares it each time it is shown.
 */
public abstract class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public abstract void load();
}
