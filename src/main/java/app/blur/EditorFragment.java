/*
 * A multi-photo picker that reads every image row from MediaStore and groups the rows by folder
 * name. It shows one grid of folders, then one folder's photos, and keeps a strip of the photos
 * picked so far. loadContent fills photosByFolder and folders, and bindFolders puts folders into
 * the folder grid. A folder tap copies that folder's list into photos for PhotoAdapter, and a
 * photo tap appends to selected. confirm turns selected into parallel id and orientation arrays
 * for the callback. Setters and loadContent may run before the view exists: flags are applied in
 * onViewCreated, and a load requested early is deferred through loadPending.
 */
package app.blur;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import gallery.picker.GalleryFolderAdapter;
import hair.color.editor.different.frames.motion.configs.GridViewItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * The multi-photo picker of the collage: the device's images (MediaStore) grouped by folder, a
 * folder's photos in a grid, the chosen photos in a strip below (a tap on one takes it out), and
 * the confirm button that hands the chosen MediaStore ids and orientations to the callback.
 */
public class EditorFragment extends Fragment {
    /**
     * The selection mode that allows up to MAX_PHOTOS picks; select limits every other mode value
     * to one photo.
     */
    public static final int DEFAULT_MODE = 0;
    /**
     * setTab reacts only to this tab value.
     */
    public static final int DEFAULT_TAB = 0;
    /** The most photos one collage takes (the collage has layouts for 1 to 15 photos). */
    public static final int MAX_PHOTOS = 15;

    /**
     * May stay null: confirm then drops the result, and close hides the fragment itself.
     */
    private GalleryCallback callback;
    /**
     * One entry per folder, in the same order as photosByFolder, so a folder-grid position indexes
     * straight into this list.
     */
    private final List<GridViewItem> folders = new ArrayList<>();
    /**
     * Keyed by bucket name, with "" for rows that have none. Insertion order is kept, and the
     * query sorts newest first, so folders appear in the order of their most recent photo.
     */
    private final Map<String, List<GridViewItem>> photosByFolder = new LinkedHashMap<>();
    /**
     * The open folder's photos, backing PhotoAdapter; a photo-grid position indexes into this
     * list.
     */
    private final List<GridViewItem> photos = new ArrayList<>();
    /**
     * Picks in tap order, which is also the order of the arrays given to onConfirm; the same photo
     * can appear twice.
     */
    private final List<GridViewItem> selected = new ArrayList<>();
    private GridView folderGrid;
    private GridView photoGrid;
    private LinearLayout selectedStrip;
    private TextView selectedCount;
    private View toolbar;
    private View bottomInfo;
    private PhotoAdapter photoAdapter;
    private GalleryFolderAdapter folderAdapter;
    /**
     * Set when loadContent runs before the view exists, so that onViewCreated performs the load.
     */
    private boolean loadPending;
    private boolean showToolbar = true;
    private boolean bottomInfoEnabled = true;
    private boolean showAds;
    private boolean fullScreen;
    private boolean openCameraEnabled;
    private boolean cropEnabled;
    /**
     * Compared with DEFAULT_MODE in select to choose the limit of 15 or 1.
     */
    private int selectionMode = DEFAULT_MODE;

    public interface GalleryCallback {
        /**
         * ids and orientations have equal length and follow the order of the picks; this class
         * always passes false for both flags.
         */
        void onConfirm(long[] ids, int[] orientations, boolean isScrapBook, boolean isShape);

        void onClose();
    }

    public void setCallback(GalleryCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cnfragment_gallery_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.gallery_picker_toolbar);
        bottomInfo = view.findViewById(R.id.gallery_picker_bottom);
        folderGrid = view.findViewById(R.id.gridViewFolders);
        photoGrid = view.findViewById(R.id.gridViewPhotos);
        selectedStrip = view.findViewById(R.id.selected_photo_strip);
        selectedCount = view.findViewById(R.id.txtSelectedCount);
        view.findViewById(R.id.btnGalleryBack).setOnClickListener(v -> handleBackPress());
        view.findViewById(R.id.btnGalleryConfirm).setOnClickListener(v -> confirm());
        folderGrid.setOnItemClickListener((parent, v, position, id) -> openFolder(position));
        // The position indexes photos, which openFolder filled for the grid now shown.
        photoGrid.setOnItemClickListener((parent, v, position, id) -> select(photos.get(position)));
        photoAdapter = new PhotoAdapter();
        photoGrid.setAdapter(photoAdapter);
        // Applies toolbar and bottom flags that were set before these views existed.
        applyFlags();
        // Reloads when a load was deferred or nothing is loaded yet; otherwise the lists already
        // loaded are bound to this new view's grid without querying again.
        if (loadPending || folders.isEmpty()) {
            loadContent();
        } else {
            bindFolders();
        }
    }

    /** Reads the device's images, newest first, and lists their folders. */
    public void loadContent() {
        // There is no view before onViewCreated or after the view is destroyed, so the request is
        // remembered for onViewCreated.
        if (getView() == null) {
            loadPending = true;
            return;
        }
        loadPending = false;
        folders.clear();
        photosByFolder.clear();
        Activity activity = requireActivity();
        // The cursor reads below use column indexes 0 to 3, which follow this projection order.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATA};
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            // A null cursor skips the loop, and try-with-resources closes a non-null cursor even
            // if a read throws.
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String folder = cursor.getString(1);
                // Rows without a bucket name all group under the empty key.
                if (folder == null) {
                    folder = "";
                }
                int orientation = cursor.getInt(2);
                List<GridViewItem> list = photosByFolder.get(folder);
                if (list == null) {
                    list = new ArrayList<>();
                    photosByFolder.put(folder, list);
                }
                list.add(new GridViewItem(activity, folder, 0, false, id, orientation, cursor.getString(3)));
            }
        } catch (SecurityException e) {
            // When the query is refused, only a toast is shown; the folders built below are then
            // empty, or hold only what was read before the throw.
            Toast.makeText(activity, R.string.gallery_no_access, Toast.LENGTH_SHORT).show();
        }
        for (Map.Entry<String, List<GridViewItem>> entry : photosByFolder.entrySet()) {
            // get(0) cannot fail, because a list enters the map only together with its first
            // photo; that newest photo becomes the folder's thumbnail.
            GridViewItem first = entry.getValue().get(0);
            folders.add(new GridViewItem(activity, entry.getKey(), entry.getValue().size(), true,
                    first.getImageIdForThumb(), first.orientation));
        }
        bindFolders();
    }

    /** Lists the loaded folders in this view's folder grid and refills the strip of chosen photos. */
    private void bindFolders() {
        // A new adapter is built on every bind, tied to the folder grid of the current view.
        folderAdapter = new GalleryFolderAdapter(requireActivity(), folders, folderGrid);
        folderGrid.setAdapter(folderAdapter);
        showFolders();
        // Rebuilds the strip so that picks made before the view was recreated show again.
        updateSelection();
    }

    public void setTab(int tab) {
        if (tab == DEFAULT_TAB && getView() != null) {
            showFolders();
        }
    }

    private void showFolders() {
        folderGrid.setVisibility(View.VISIBLE);
        photoGrid.setVisibility(View.GONE);
    }

    private void openFolder(int position) {
        photos.clear();
        // Looks the folder up by the name of the tapped folder item, because folders and
        // photosByFolder share their keys.
        photos.addAll(photosByFolder.get(folders.get(position).getFolderName()));
        photoAdapter.notifyDataSetChanged();
        folderGrid.setVisibility(View.GONE);
        photoGrid.setVisibility(View.VISIBLE);
    }

    private void select(GridViewItem photo) {
        // Example: in any mode other than DEFAULT_MODE one photo is allowed, so a second tap shows
        // the toast with 1 and adds nothing.
        int max = selectionMode == DEFAULT_MODE ? MAX_PHOTOS : 1;
        if (selected.size() >= max) {
            Toast.makeText(getActivity(), getString(R.string.gallery_max_photos, max), Toast.LENGTH_SHORT).show();
            return;
        }
        selected.add(photo);
        updateSelection();
    }

    /**
     * Rebuilds every thumbnail on each change, and each thumbnail carries its own remove listener.
     */
    private void updateSelection() {
        selectedStrip.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.gallery_selected_thumb);
        for (final GridViewItem photo : selected) {
            ImageView thumb = new ImageView(getActivity());
            thumb.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setImageBitmap(photo.getImage());
            thumb.setOnClickListener(v -> {
                // Removes the first entry equal to this photo, then rebuilds the strip and count.
                selected.remove(photo);
                updateSelection();
            });
            selectedStrip.addView(thumb);
        }
        selectedCount.setText(getString(R.string.gallery_selected_count, selected.size(), MAX_PHOTOS));
    }

    private void confirm() {
        if (selected.isEmpty()) {
            Toast.makeText(getActivity(), R.string.gallery_pick_photos, Toast.LENGTH_SHORT).show();
            return;
        }
        long[] ids = new long[selected.size()];
        int[] orientations = new int[selected.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = selected.get(i).getImageIdForThumb();
            orientations[i] = selected.get(i).orientation;
        }
        // The picks are cleared before the callback runs, so the strip is empty if the picker is
        // shown again.
        selected.clear();
        updateSelection();
        if (callback != null) {
            callback.onConfirm(ids, orientations, false, false);
        }
    }

    public boolean isOpened() {
        // True only while the fragment is attached and not hidden by a fragment transaction.
        return isAdded() && !isHidden();
    }

    public void close() {
        // A set callback decides how to close; otherwise the fragment hides itself, and commit
        // applies that hide asynchronously.
        if (callback != null) {
            callback.onClose();
        } else if (isAdded()) {
            getParentFragmentManager().beginTransaction().hide(this).commit();
        }
    }

    /** Back in a folder's photos returns to the folders; back in the folders closes the picker. */
    public void handleBackPress() {
        // A null photoGrid means there is no view yet, and back then closes.
        if (photoGrid != null && photoGrid.getVisibility() == View.VISIBLE) {
            showFolders();
        } else {
            close();
        }
    }

    public void setShowToolbar(boolean show) {
        // Takes effect at once if the view exists, otherwise in onViewCreated.
        showToolbar = show;
        applyFlags();
    }

    public void setBottomInfoEnabled(boolean enabled) {
        bottomInfoEnabled = enabled;
        applyFlags();
    }

    public void setShowAds(boolean show) {
        showAds = show;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setOpenCameraEnabled(boolean enabled) {
        openCameraEnabled = enabled;
    }

    public void setCropEnabled(boolean enabled) {
        cropEnabled = enabled;
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
    }

    private void applyFlags() {
        // The toolbar check covers calls made before onViewCreated, when no views are found yet.
        if (toolbar != null) {
            toolbar.setVisibility(showToolbar ? View.VISIBLE : View.GONE);
            bottomInfo.setVisibility(bottomInfoEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /** The photos of the open folder. */
    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The MediaStore id of the photo serves as the stable item id.
            return photos.get(position).getImageIdForThumb();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused only when it is an ImageView.
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            // Cells fill the column width and take their fixed height from a dimension resource.
            int size = parent.getResources().getDimensionPixelSize(R.dimen.gallery_photo_cell);
            view.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size));
            // The load below uses folderAdapter, which bindFolders has already set, because photos
            // is only filled by a folder tap.
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // loaded off the main thread, like the folder thumbnails
            folderAdapter.loadImage(photos.get(position).getImageIdForThumb(), view, photos.get(position));
            return view;
        }
    }
}
