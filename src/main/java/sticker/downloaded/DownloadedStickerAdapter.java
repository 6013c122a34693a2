/*
 * Lists downloaded material packs in a RecyclerView, with search, open and delete. filteredItems
 * holds the full set and items holds what is shown; the Filter always reads from filteredItems and
 * replaces items, so successive searches never narrow each other. Binding loads a local thumbnail
 * when the file exists, shows the on-disk size, and wires the row tap to
 * ActionListener.onItemSelected and the remove button to a confirm dialog. Deleting drops the
 * pack's download record, folder and list entries, then tells the listener whether the list became
 * empty and broadcasts the package name.
 */
package sticker.downloaded;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import hair.color.editor.different.scope.receivers.active.StickerGridItem;

import b7.ActivityNavigator;
import logging.ErrorLogger;
import f5.DisplayUtils;
import dialog.DialogHelper;
import palette.ColorPalette;
import helper.ActivityHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

public class DownloadedStickerAdapter extends RecyclerView.Adapter<DownloadedStickerAdapter.ViewHolder> implements Filterable {

    public static final String TAG = DownloadedStickerAdapter.class.getSimpleName();
    public Context context;
    public ActionListener listener;
    /**
     * Master copy of the packs, seeded from the constructor list; the filter reads only this list,
     * and deleteItem removes from it too.
     */
    public List<StickerGridItem> filteredItems;
    /**
     * What the RecyclerView shows; starts as the caller's list itself and is replaced by each
     * filter result.
     */
    public List<StickerGridItem> items;

    public ActivityHelper callback;
    /**
     * Optional keyword restriction, empty after construction; when non-empty an item must also
     * have a keyword equal, ignoring case, to one of these.
     */
    public ArrayList<String> keywords;
    public int thumbSize;

    public DownloadedStickerAdapter(Context context, List<StickerGridItem> items, ActivityHelper iAction, ActionListener listener) {
        this.context = context;
        this.items = items;
        this.filteredItems = new ArrayList<>();
        this.filteredItems.addAll(items);
        this.listener = listener;
        // Thumbnails are resized to a square of 100 dp converted to pixels for this context.
        this.thumbSize = ActivityNavigator.dpToPx(context, 100.0F);
        callback = iAction;
        keywords = new ArrayList<>();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView sizeText;
        public RoundedImageView imageView;
        public RelativeLayout removeButton;
        public TextView subtitleText;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvMaterial);
            sizeText = itemView.findViewById(R.id.tvSizeDownload);
            imageView = itemView.findViewById(R.id.imageMaterial);
            removeButton = itemView.findViewById(R.id.buttonRemove);
            subtitleText = itemView.findViewById(R.id.txtMaterialDownloadedSubtitle);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Empty query: with no keywords every pack passes; with keywords, packs of type 4 or
            // 32 and packs without a keyword drop out and the rest need a keyword match. Non-empty
            // query: null entries and types 4 and 32 are skipped, and a pack matches when its
            // package name or any tag contains the query, ignoring case.
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<StickerGridItem> listDownloadedTemp = new ArrayList<>();
                if (charString.isEmpty()) {
                    if (keywords.size() != 0) {
                        for (int i = 0; i < filteredItems.size(); i++) {
                            StickerGridItem item = filteredItems.get(i);
                            if (item.getType() != 4 && item.getType() != 32 && !TextUtils.isEmpty(item.getKeyword())) {
                                for (String keyword : keywords) {
                                    if (item.getKeyword().equalsIgnoreCase(keyword)) {
                                        listDownloadedTemp.add(item);
                                    }
                                }
                            }
                        }
                    } else {
                        listDownloadedTemp.addAll(filteredItems);
                    }
                } else {
                    // The label lets a keyword match jump straight to the next item, so a pack
                    // whose several tags all match is still added only once.
                    outer:
                    for (StickerGridItem item : filteredItems) {
                        if (item != null) {
                            if (item.getType() != 4 && item.getType() != 32) {
                                if (item.getTag() != null && item.getTag().size() > 0) {
                                    List<String> tags = item.getTag();
                                    for (int i = 0; i < tags.size(); i++) {
                                        String tag = tags.get(i);
                                        // Example: query Cat against package name catpack with
                                        // tags fun and pets lowercases both sides, matches the
                                        // name on the first tag, and with no keywords adds the
                                        // pack once and breaks out of the tag loop.
                                        if (item.getPackageName().toLowerCase().contains(charString.toLowerCase())
                                                || tag.toLowerCase().contains(charString.toLowerCase())) {
                                            if (keywords.size() == 0) {
                                                listDownloadedTemp.add(item);
                                                break;
                                            } else {
                                                for (String keyword : keywords) {
                                                    if (item.getKeyword().equalsIgnoreCase(keyword)) {
                                                        listDownloadedTemp.add(item);
                                                        // item added once, go on with the next item
                                                        continue outer;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Packs with no tags can match only on their package name.
                                    if (item.getPackageName().toLowerCase().contains(charString.toLowerCase())) {
                                        if (keywords.size() != 0) {
                                            for (String keyword : keywords) {
                                                if (item.getKeyword().equalsIgnoreCase(keyword)) {
                                                    listDownloadedTemp.add(item);
                                                    break;
                                                }
                                            }
                                        } else {
                                            listDownloadedTemp.add(item);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = listDownloadedTemp;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Each result replaces the shown list outright; a null value becomes an empty list
                // so getItemCount and binding keep working.
                items = (ArrayList<StickerGridItem>) results.values;
                if (items == null) {
                    items = new ArrayList<>();
                }
                notifyDataSetChanged();
                updateEmptyState();
            }
        };
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final StickerGridItem item = items.get(position);
        holder.nameText.setText(item.getPackageName());
        holder.sizeText.setText(formatSize(item));
        // A pack whose local image is present is loaded from disk and center-cropped; otherwise
        // the remote review image is loaded at the same size without cropping.
        File imageFile = new File(item.getPath());
        if (imageFile.exists()) {
            Picasso.get().load(Uri.fromFile(imageFile)).resize(thumbSize, thumbSize).centerCrop().into(holder.imageView);
        } else {
            Picasso.get().load(item.getReviewUrl()).resize(thumbSize, thumbSize).into(holder.imageView);
        }
        // Pluralizes by appending s to the keyword: a count of 3 with keyword sticker gives 3
        // stickers, while 1 or 0 gives 1 sticker or 0 sticker.
        if (item.getThumbnailLength() > 1) {
            holder.subtitleText.setText(String.format("%d %ss", item.getThumbnailLength(), item.getKeyword()));
        } else {
            holder.subtitleText.setText(String.format("%d %s", item.getThumbnailLength(), item.getKeyword()));
        }
        // The lambda captures the position at bind time, which is what onItemSelected receives.
        holder.itemView.setOnClickListener(view -> onItemClick(item, position, view));
        holder.removeButton.setOnClickListener(view -> onRemoveClick(item, view));

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cnitem_material_downloaded, viewGroup, false);
        return new ViewHolder(view);
    }

    private void onItemClick(StickerGridItem item, int position, View view) {
        if (listener != null) {
            listener.onItemSelected(item, item.getPackageName(), position);
        }
    }

    private void onRemoveClick(final StickerGridItem item, View view) {
        // Deletion happens only from the dialog's positive action; dismissing it keeps the pack.
        DialogHelper.showConfirmDialog(context, null, context.getString(R.string.are_you_sure), context.getString(R.string.ok), true, true, (dialog, which) -> onRemoveConfirmed(item, dialog, which));
    }

    private void onRemoveConfirmed(StickerGridItem item, DialogInterface dialog, int which) {
        deleteItem(item);
    }

    /**
     * Order matters: the download record and folder go first, then the pack leaves both lists so a
     * later filter cannot bring it back, and only then are the view and empty state refreshed.
     */
    public final void deleteItem(StickerGridItem item) {
        item.getPackageName();
        ErrorLogger logger = ColorPalette.logger;
        logger.removeDownload(context, item.getPackageName());
        DisplayUtils.deleteFolder(DisplayUtils.getDirectory(context, item.getFolderMaterialType(), item.getPackageName()).getPath());
        items.remove(item);
        filteredItems.remove(item);
        notifyDataSetChanged();
        updateEmptyState();
        // the home screen's shop list shows the pack as not downloaded again
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("remove-material-broadcastintent").putExtra("packageNameSticker", item.getPackageName()));
    }

    /**
     * Reads the length of the file named package plus .io inside the folder built from the
     * material type and package name; if that file is absent its length is 0 and shows as a zero
     * size.
     */
    public final String formatSize(StickerGridItem item) {
        String pkg = item.getPackageName();
        String folder = item.getFolderMaterialType();
        File file = DisplayUtils.createFile(pkg + ".io", context, folder + pkg, "");
        long size = file.length();
        return Formatter.formatShortFileSize(context, size);
    }


    /**
     * Does nothing until both a listener and a shown list exist; otherwise reports true for an
     * empty list and false when any pack is shown.
     */
    public void updateEmptyState() {
        if (listener != null && items != null) {
            if (items.size() > 0) {
                listener.onEmptyStateChanged(false);
            } else {
                listener.onEmptyStateChanged(true);
            }
        }
    }

    /**
     * Receives row taps with the pack, its package name and position, and changes between an empty
     * and a non-empty shown list.
     */
    public interface ActionListener {
        void onItemSelected(StickerGridItem item, String pkg, int position);
        void onEmptyStateChanged(boolean isEmpty);
    }
}
