/*
 * Fills a fake media store provider with two image rows and checks that getGalleryImages returns
 * one item per row, each carrying the row's DATA column as its path, in the order the query
 * returns them. The provider is registered under MediaStore.AUTHORITY before the activity's
 * resolver is used, so both the inserts and the helper's query reach it.
 */
package app.media;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import hair.color.editor.different.frames.motion.configs.FakeMediaStore;
import model.ImageItem;

/** The photo list is every image of the media store, each known by its file path. */
@RunWith(RobolectricTestRunner.class)
public class MediaHelperTest {

    @Test
    public void galleryImagesListsThePathOfEveryImageInEveryFolder() {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Each pair is a file path and its relative folder; the two images sit in different
        // folders, so a listing of one folder alone would fail.
        String[][] images = {{"/sdcard/DCIM/Camera/a.jpg", "DCIM/Camera"}, {"/sdcard/Pictures/Shots/b.png", "Pictures/Shots"}};
        for (String[] image : images) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, image[0]);
            row.put(MediaStore.MediaColumns.RELATIVE_PATH, image[1]);
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }

        ArrayList<ImageItem> items = MediaHelper.getGalleryImages(activity);

        // the store answers newest first; the list keeps its order
        assertEquals(2, items.size());
        // b.png was inserted second yet heads the list.
        assertEquals("/sdcard/Pictures/Shots/b.png", items.get(0).getPath());
        assertEquals("/sdcard/DCIM/Camera/a.jpg", items.get(1).getPath());
    }
}
