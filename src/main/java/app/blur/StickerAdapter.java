/*
 * Shows sticker thumbnails in a RecyclerView, loading each image with Picasso from the app assets
 * or from a file. Taps are reported to an ActionListener with the tapped item and its position.
 */
package app.blur;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import hair.color.editor.different.scope.receivers.active.StickerGridItem;

import java.io.File;
import java.util.List;

import m5.AppInitializer;
import callbacks.ActionListener;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    public ActionListener listener;
    public Context context;
    public List<StickerGridItem> items;
    public LinearLayout.LayoutParams itemLayoutParams;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.img);

            itemLayout = (LinearLayout) view.findViewById(R.id.layout_item);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (StickerAdapter.this.listener != null) {
                        int pos = getAdapterPosition();
                        // Skips taps on a view whose position is no longer known, such as one
                        // being removed, so items.get never receives NO_POSITION.
                        if (pos == RecyclerView.NO_POSITION) {
                            return;
                        }
                        StickerAdapter.this.listener.onStickerSelected(StickerAdapter.this.items.get(pos), pos);
                    }
                }
            });
        }

    }


    public StickerAdapter(List<StickerGridItem> items, Context context, ActionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        // Every cell gets the same size. The height is half of AppInitializer.getScreenSize() and
        // the width is 1.3 times that, so 1081 gives 540 high and 702 wide, with the halving done
        // in integer math first.
        itemLayoutParams = new LinearLayout.LayoutParams((int) (((double) (AppInitializer.getScreenSize() / 2)) * 1.3d), AppInitializer.getScreenSize() / 2);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final StickerGridItem info = items.get(position);
        if (info.getType() == 0) {
            // Tagging requests with the context lets Picasso pause or cancel them together for
            // that context.
            Picasso.get().load("file:///android_asset/" + items.get(position).pathAssets).tag(context)
                    .placeholder(R.color.place_holder_even).into(holder.imageView);
        } else {
            if (info.getType() == 2) {
                final File file = new File(info.getPath());
                if (file.exists()) {
                    Picasso.get().load(Uri.fromFile(file)).tag(context)
                            .placeholder(R.color.place_holder_even).into(holder.imageView);
                }
            }
        }
    }

    @Override
    public StickerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cnitem_sticker, viewGroup, false);

        view.setLayoutParams(itemLayoutParams);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
