/*
 * Fills a grid of gallery folders; each cell shows a folder name, a formatted image count and a
 * thumbnail loaded in the background. getView binds a cell and calls loadImage. loadImage cancels
 * any other load on that ImageView, installs a placeholder AsyncDrawable that weakly references a
 * new ThumbnailLoaderTask, and starts that task. The finished task sets its bitmap only if the
 * view's drawable still points to that task, so a recycled cell does not show another folder's
 * image.
 */
package gallery.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.photo.frame.async.MyAsyncTask2;

import hair.color.editor.different.frames.motion.configs.GridViewItem;

import java.lang.ref.WeakReference;
import java.util.List;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

public class GalleryFolderAdapter extends BaseAdapter {

    public List<GridViewItem> folders;
    public LayoutInflater inflater;
    public Context context;
    public GridView gridView;
    public String galleryLabel = null;
    /**
     * Decoded once here and shared by every AsyncDrawable as the image shown until a thumbnail
     * arrives.
     */
    public Bitmap placeholder;

    public GalleryFolderAdapter(Context context, List<GridViewItem> data, GridView view) {
        folders = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gridView = view;
        placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.cnempty_photo);
        this.context = context;
        galleryLabel = context.getString(R.string.gallery_photos);
    }

    /**
     * The position passed from getView serves as the id. If cancelPotentialWork reports the same
     * load already running, nothing is replaced and no new task starts.
     */
    public void loadImage(long id, ImageView view, GridViewItem item) {
        if (cancelPotentialWork(id, view)) {
            final ThumbnailLoaderTask task = new ThumbnailLoaderTask(view, item);
            final AsyncDrawable drawable = new AsyncDrawable(context.getResources(), placeholder, task);
            view.setImageDrawable(drawable);
            task.execute(id);
        }
    }

    /**
     * Returns true when the caller should start a new load: either no task is attached to the view
     * or the attached one was cancelled. A loadedId of 0 means the task has not reached
     * doInBackground yet, so it is cancelled even for the same id. With positions as ids, position
     * 0 is therefore never treated as already loading.
     */
    public static boolean cancelPotentialWork(long cursorID, ImageView view) {
        final ThumbnailLoaderTask task = getLoadingTask(view);

        if (task != null) {
            final long taskCursorID = task.loadedId;
            // If cursorID is not set (task not started yet) or different from new cursorID
            if (taskCursorID == 0 || taskCursorID != cursorID) {
                task.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was cancelled
        return true;
    }

    /**
     * Finds the task through the view's current drawable. A null view, any drawable other than an
     * AsyncDrawable, or a task already cleared from the weak reference gives null.
     */
    public static ThumbnailLoaderTask getLoadingTask(ImageView view) {
        if (view != null) {
            final Drawable drawable = view.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int i) {
        return folders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses a recycled cell's ViewHolder from its tag, so findViewById runs only when a cell
        // is first inflated.
        View vi = view;
        ViewHolder holder;
        if (view == null) {
            vi = inflater.inflate(R.layout.cnlayout_spinner_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) vi.findViewById(R.id.txtTitleGallery);
            holder.count = (TextView) vi.findViewById(R.id.txtCountImage);
            holder.image = (ImageView) vi.findViewById(R.id.imgGallery);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        /*Default thumbnail for gallery album*/
        loadImage(i, holder.image, folders.get(i));
        // galleryLabel is used as a format pattern, with the folder's count as its only argument.
        holder.count.setText(String.format(galleryLabel, folders.get(i).getCount()));
        holder.title.setText(folders.get(i).getFolderName());
        return vi;
    }

    public static class ViewHolder {
        public TextView title, count;
        public ImageView image;
    }

    /**
     * Holds the task only weakly, so the placeholder drawable in a view does not keep a finished
     * or cancelled task alive.
     */
    public static class AsyncDrawable extends BitmapDrawable {
        public final WeakReference<ThumbnailLoaderTask> taskRef;

        public AsyncDrawable(Resources res, Bitmap bitmap, ThumbnailLoaderTask task) {
            super(res, bitmap);
            taskRef = new WeakReference<>(task);
        }

        public ThumbnailLoaderTask getTask() {
            return taskRef.get();
        }
    }

    public class ThumbnailLoaderTask extends MyAsyncTask2<Long, Void, Bitmap> {

        public final WeakReference<ImageView> imageViewRef;
        public long loadedId = 0;
        public GridViewItem item;

        public ThumbnailLoaderTask(ImageView imageView, GridViewItem item) {
            imageViewRef = new WeakReference<>(imageView);
            this.item = item;
        }

        @Override
        public Bitmap doInBackground(Long... ids) {
            // Recorded here so cancelPotentialWork can tell a running load for this id from one
            // not yet started.
            loadedId = ids[0];
            Bitmap bitmap = item.getImage();
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap image) {
            // A cancelled task's result is dropped so it cannot overwrite the view.
            if (isCancelled()) {
                image = null;
            }

            if (imageViewRef != null && image != null && !image.isRecycled()) {
                final ImageView imageView = imageViewRef.get();
                final ThumbnailLoaderTask task = getLoadingTask(imageView);
                // If the cell was rebound to another load in the meantime, getLoadingTask returns
                // that other task and this result is discarded.
                if (this == task && imageView != null) {
                    imageView.setImageBitmap(image);
                }
            }
        }
    }
}
