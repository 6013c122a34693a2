/*
 * Checks the photo picker opened through FragmentNavigator.showGallery. It reads images from a
 * fake MediaStore provider and groups them into folders by bucket. On confirm it starts
 * CollageArtActivity with the chosen ids and orientations in the order they were tapped, then
 * hides itself. Confirming with nothing chosen starts nothing.
 */
package app.blur;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import hair.color.editor.different.scope.receivers.helper.CollageArtActivity;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/** The collage's picker (as home opens it) starts the collage with the MediaStore ids and orientations chosen. */
@RunWith(RobolectricTestRunner.class)
public class EditorFragmentTest {

    /** The device's images: three in Camera, one in Download, newest first. */
    public static class Images extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has exactly the columns the caller asked for. Each one is filled from the
            // fixed row (id, bucket name, orientation), and any other column is null. Selection,
            // arguments and sort are ignored, so rows always come back in this fixed order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Camera holds ids 41, 39 and 38, and Download holds 40, which gives two folders and
            // three photos in Camera.
            Object[][] rows = {{41L, "Camera", 90}, {40L, "Download", 0}, {39L, "Camera", 0}, {38L, "Camera", 180}};
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String column = projection[c];
                    values[c] = column.equals(MediaStore.Images.Media._ID) ? row[0]
                            : column.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? row[1]
                            : column.equals(MediaStore.Images.Media.ORIENTATION) ? row[2] : null;
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void confirmingOpensTheCollageWithTheChosenPhotosIdsAndOrientationsInPickOrder() {
        // Registering under MediaStore.AUTHORITY sends the picker's MediaStore image queries to
        // the fake above.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditorFragment picker = FragmentNavigator.showGallery(activity, android.R.id.content, true);
        picker.loadContent();
        // Runs the work that loadContent posted to the main looper, so the grids are filled before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();

        GridView folders = picker.getView().findViewById(R.id.gridViewFolders);
        assertEquals(2, folders.getAdapter().getCount());
        // Folder 0 must be Camera, because it opens three photos.
        folders.performItemClick(null, 0, 0);
        GridView photos = picker.getView().findViewById(R.id.gridViewPhotos);
        assertEquals(3, photos.getAdapter().getCount());

        picker.getView().findViewById(R.id.btnGalleryConfirm).performClick();
        // With no photo chosen, confirming launches nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Camera's photos keep the provider order 41, 39, 38. Tapping position 2 then position 0
        // picks 38 (orientation 180) and then 41 (orientation 90), which is the order the extras
        // must carry.
        photos.performItemClick(null, 2, 0);
        photos.performItemClick(null, 0, 0);
        picker.getView().findViewById(R.id.btnGalleryConfirm).performClick();
        // Lets the confirm's posted work run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent collage = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollageArtActivity.class.getName(), collage.getComponent().getClassName());
        assertArrayEquals(new long[]{38L, 41L}, collage.getLongArrayExtra("photo_id_list"));
        assertArrayEquals(new int[]{180, 90}, collage.getIntArrayExtra("photo_orientation_list"));
        assertTrue(picker.isHidden());
    }
}
