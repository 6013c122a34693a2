/*
 * Runs one MediaStore query filtered by the bucket display name and builds at most one Album from
 * its rows, filling four parallel lists on that album in cursor order. The first row, the newest
 * by DATE_ADDED, becomes both the cover id and the thumbnail id.
 */
package app.blur;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import hair.color.editor.different.frames.motion.configs.GridViewItem;
import hair.color.editor.different.presenter.invoke.fragment.Album;

import java.util.ArrayList;
import java.util.List;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * Loads the images this app saved (the pictures folder named by R.string.directory) from the
 * MediaStore as albums.
 */
public class AlbumLoader {

    /**
     * The app's folder, newest image first, as one album whose paths are the images' content
     * URIs; an empty list when it holds no image or cannot be read.
     */
    public static List<Album> loadAlbums(Activity activity) {
        List<Album> albums = new ArrayList<>();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The column order matters: the loop reads _ID at index 0 and ORIENTATION at index 1.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION};
        String folder = activity.getString(R.string.directory);
        // try-with-resources closes the cursor on every way out, including the early return.
        try (Cursor cursor = activity.getContentResolver().query(images, projection,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{folder},
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor or zero rows returns the empty list, so no album without images is
            // ever created.
            if (cursor == null || !cursor.moveToFirst()) {
                return albums;
            }
            Album album = new Album();
            album.name = folder;
            album.gridItems = new ArrayList<>();
            do {
                long id = cursor.getLong(0);
                int orientation = cursor.getInt(1);
                // Builds a content URI from the id; for example, id 42 gives the external images
                // URI with /42 appended.
                String path = ContentUris.withAppendedId(images, id).toString();
                album.imageIdList.add(id);
                album.orientationList.add(orientation);
                album.imagePathList.add(path);
                album.gridItems.add(new GridViewItem(activity, folder, 0, false, id, orientation, path));
            } while (cursor.moveToNext());
            album.coverID = album.imageIdList.get(0);
            album.imageIdForThumb = album.coverID;
            albums.add(album);
        } catch (SecurityException e) {
            // No read access to the pictures: nothing to show.
        }
        return albums;
    }
}
