/*
 * RecyclerView adapter that lists gallery folders from GridViewItem entries, showing each folder's
 * name, its photo count and a thumbnail loaded in the background. loadThumbnail puts an
 * AsyncDrawable that shows the placeholder into the ImageView; the drawable weakly references its
 * ThumbnailTask. A finished task sets its bitmap only if it is still the task attached to that
 * view. findTask and cancelPreviousLoad read that link back so that a rebound view cancels a stale
 * load. Row clicks are reported by position to the ItemClickListener.
 */
package app.blur;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.photo.frame.async.MyAsyncTask2;

import hair.color.editor.different.frames.motion.configs.GridViewItem;

import java.lang.ref.WeakReference;
import java.util.List;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    public Context context;
    public ItemClickListener listener;
    public List<GridViewItem> items;
    public GridView gridView;
    /**
     * Decoded once in the constructor and shared by every AsyncDrawable as the image shown while
     * loading.
     */
    public Bitmap placeholder;
    /**
     * Read once from gallery_photos and filled with each folder's count through String.format in
     * onBindViewHolder.
     */
    public String photoCountFormat = null;

    public GalleryAdapter(Context context, List<GridViewItem> items, GridView gridView, ItemClickListener listener) {
        this.items = items;
        this.gridView = gridView;
        this.placeholder = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.cnempty_photo);
        this.context = context;
        this.photoCountFormat = context.getString(R.string.gallery_photos);
        this.listener = listener;
    }


    public static ThumbnailTask getAttachedTask(ImageView imageView) {
        return findTask(imageView);
    }

    //Cancels a running load for another image; returns false when the same image is already loading
    public static boolean cancelPreviousLoad(long newImageId, ImageView imageView) {
        // With no attached task there is nothing to cancel, so the new load goes ahead.
        ThumbnailTask loadTask = findTask(imageView);
        if (loadTask == null) {
            return true;
        }
        long loadImageId = ThumbnailTask.getImageId(loadTask);
        // An id of 0 always cancels, and imageId stays 0 until doInBackground runs, so a task that
        // has not started is always replaced. For example, old id 3 and new id 5 cancel the old
        // task and return true, while old 5 and new 5 return false and the running load continues.
        if (loadImageId == 0 || loadImageId != newImageId) {
            loadTask.cancel(true);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Only a drawable that is an AsyncDrawable links back to a task. A bitmap set by a finished
     * load, a null view or a collected task all yield null.
     */
    public static ThumbnailTask findTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }

    private void onItemClicked(int position, View view) {
        listener.onItemSelected(position);
    }

    public interface ItemClickListener {
        void onItemSelected(int position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * imageID is the value cancelPreviousLoad compares; onBindViewHolder passes the adapter
     * position here.
     */
    public void loadThumbnail(long imageID, ImageView imageView, GridViewItem item) {
        if (cancelPreviousLoad(imageID, imageView)) {
            ThumbnailTask task = new ThumbnailTask(imageView, item);
            AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), placeholder,
                    task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute(new Long[]{imageID});
        }
    }

    /**
     * The placeholder drawable links its view to the loading task; the reference is weak, so the
     * drawable does not keep the task alive.
     */
    public static class AsyncDrawable extends BitmapDrawable {
        public final WeakReference<ThumbnailTask> taskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, ThumbnailTask bitmapWorkerTask) {
            super(res, bitmap);
            taskReference = new WeakReference<>(bitmapWorkerTask);
        }

        public ThumbnailTask getTask() {
            return taskReference.get();
        }
    }

    public class ThumbnailTask extends MyAsyncTask2<Long, Void, Bitmap> {

        public long imageId = 0;
        public GridViewItem item;
        public final WeakReference<ImageView> imageViewRef;

        public ThumbnailTask(ImageView imageView, GridViewItem item) {
            imageViewRef = new WeakReference<>(imageView);
            this.item = item;
        }

        public static long getImageId(ThumbnailTask thumbnailTask) {
            return thumbnailTask.imageId;
        }

        @Override
        public Bitmap doInBackground(Long... params) {
            // The id is recorded before loading so that cancelPreviousLoad can compare it while
            // item.getImage() is still producing the bitmap.
            imageId = params[0];
            return item.getImage();
        }

        @Override
        public void onPostExecute(Bitmap value) {
            // A cancelled result is nulled, so the checks below skip setting it.
            if (isCancelled()) {
                value = null;
            }

            if (imageViewRef != null && value != null) {
                if (!value.isRecycled()) {
                    ImageView imageView = imageViewRef.get();
                    // Only the task still attached to the view may set its bitmap. If the view has
                    // been rebound to a newer task, this result is dropped, so a recycled row
                    // never shows another folder's image.
                    ThumbnailTask bitmapWorkerTask = getAttachedTask(imageView);
                    if (this == bitmapWorkerTask) {
                        if (imageView != null) {
                            imageView.setImageBitmap(value);
                        }
                    }
                }
            }


        }
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView, countView;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txtTitleGallery);
            countView = (TextView) itemView.findViewById(R.id.txtCountImage);
            imageView = (ImageView) itemView.findViewById(R.id.imgGallery);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final GalleryViewHolder holder, int position) {
        // The position doubles as the image id, so rebinding a view to the same position while its
        // load is running keeps that load.
        loadThumbnail(position, holder.imageView, items.get(position));
        holder.countView.setText(String.format(photoCountFormat, items.get(position).getCount()));
        holder.titleView.setText(items.get(position).getFolderName());
        // The lambda captures the position at bind time and passes it to the listener.
        holder.itemView.setOnClickListener(v -> GalleryAdapter.this.onItemClicked(position, v));
    }

    @Override
    @NonNull
    public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The row is inflated without attaching it to the parent, because RecyclerView attaches
        // rows itself.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cnlayout_spinner_item, viewGroup, false);
        return new GalleryViewHolder(itemView);
    }
}
