package app.blur;

import android.app.Activity;
import android.os.Environment;

import hair.color.editor.different.frames.motion.configs.GridViewItem;
import hair.color.editor.different.presenter.invoke.fragment.Album;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * Loads the images this app saved (the folder named by R.string.directory) as albums.
 */
public class AlbumLoader {

    /**
     * The app's folder, newest image first, as one album; an empty list when it holds no image.
     */
    public static List<Album> loadAlbums(Activity activity) {
        List<Album> albums = new ArrayList<>();
        File folder = getSaveFolder(activity);
        File[] files = folder.listFiles(AlbumLoader::isImage);
        if (files == null || files.length == 0) {
            return albums;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        Album album = new Album();
        album.name = folder.getName();
        album.id = folder.getAbsolutePath();
        album.gridItems = new ArrayList<>();
        for (File file : files) {
            album.imagePathList.add(file.getAbsolutePath());
            album.orientationList.add(0);
            album.gridItems.add(new GridViewItem(activity, 0, file.getAbsolutePath()));
        }
        albums.add(album);
        return albums;
    }

    public static File getSaveFolder(Activity activity) {
        return new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.directory));
    }

    private static boolean isImage(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg")
                || name.endsWith(".png") || name.endsWith(".webp"));
    }
}
