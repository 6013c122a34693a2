/*
 * Saves small bitmaps through ImageSaver into a fake media store and checks what
 * AlbumLoader.loadAlbums builds from them. Images in the folder named by R.string.directory form
 * one album, whose path list and grid items are both newest first, and images in other folders are
 * left out. A store holding none of these images gives an empty list.
 */
package app.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import hair.color.editor.different.frames.motion.configs.FakeMediaStore;
import hair.color.editor.different.presenter.invoke.fragment.Album;
import imaging.ImageSaver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/** "My creations" are the images the app saved in its own folder, newest first. */
@RunWith(RobolectricTestRunner.class)
public class AlbumLoaderTest {

    /**
     * Built per test, since JUnit creates a new instance of the class for each test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * An 8x8 bitmap is enough to create a media entry; the folder is prefixed with a slash, and
     * the returned Uri identifies the saved image.
     */
    private Uri save(String name, String folder) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        return ImageSaver.saveImage(activity, bitmap, name, "/" + folder, false);
    }

    @Test
    public void listsOnlyTheAppsFolderNewestFirst() {
        // The fake provider is registered under the MediaStore authority, so both the saving and
        // the loading go through it.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        String folder = activity.getString(R.string.directory);
        Uri first = save("a.jpg", folder);
        // Saved between the two folder images, so one run checks both the filtering and the
        // ordering.
        save("other.jpg", "Camera");
        Uri second = save("b.jpg", folder);

        List<Album> albums = AlbumLoader.loadAlbums(activity);
        assertEquals(1, albums.size());
        Album album = albums.get(0);
        assertEquals(2, album.gridItems.size());
        // The image saved later must come first.
        assertEquals(second.toString(), album.imagePathList.get(0));
        assertEquals(first.toString(), album.imagePathList.get(1));
        // Each grid item carries the same path as the matching list entry.
        assertEquals(album.imagePathList.get(0), album.gridItems.get(0).getImagePath());
    }

    @Test
    public void noSavedImageGivesNoAlbum() {
        // Registered again because each test starts with a fresh provider setup.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        assertTrue(AlbumLoader.loadAlbums(activity).isEmpty());
    }
}
