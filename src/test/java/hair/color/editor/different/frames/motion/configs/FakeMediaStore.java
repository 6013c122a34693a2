/*
 * Tests register it under the MediaStore authority, so inserts made through the app's content
 * resolver land in an in-memory list. Each insert returns an images URI whose id is the row's
 * position counted from one. Insert also ties that URI to a cache file, so later opens of the URI
 * for writing and reading reach the same bytes. Query walks the list backwards and returns the
 * projected columns of matching rows, newest first.
 */
package hair.color.editor.different.frames.motion.configs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Test double of the MediaStore images table (Robolectric has none): rows kept in memory, each
 * image's bytes in a temporary file (read and written through Robolectric's stream hooks); queries filter by bucket (the last folder of the row's
 * relative path), the only selection the app makes.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Rows are kept in insert order, and nothing is ever removed, so index i always holds the row
     * with id i + 1.
     */
    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row is a copy, so the caller's values are not changed by the columns added below.
        ContentValues row = new ContentValues(values);
        // A row without RELATIVE_PATH fails here with a NullPointerException. Because split drops
        // trailing empty parts, both "Pictures/Camera/" and "Pictures/Camera" give the bucket
        // "Camera".
        String[] folders = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).split("/");
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, folders[folders.length - 1]);
        // The size is read before the add, so the first row gets id 1, which matches the URI built
        // below from the size after the add.
        row.put(MediaStore.MediaColumns._ID, rows.size() + 1L);
        rows.add(row);
        Uri image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size());
        File file = new File(getContext().getCacheDir(), "media-" + rows.size());
        ShadowContentResolver resolver = Shadows.shadowOf(getContext().getContentResolver());
        // Each supplier opens the file lazily on every request. Reading before anything was
        // written throws IllegalStateException, because the file does not exist yet.
        resolver.registerOutputStreamSupplier(image, () -> open(() -> new FileOutputStream(file)));
        resolver.registerInputStreamSupplier(image, () -> open(() -> new FileInputStream(file)));
        return image;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = rows.size() - 1; i >= 0; i--) {
            ContentValues row = rows.get(i);
            // With null args every row is returned. Otherwise only the first argument is used,
            // compared with the bucket, and the selection text is ignored.
            if (args == null || args[0].equals(row.getAsString(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME))) {
                Object[] values = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // Columns the row lacks come back as null.
                    values[c] = row.get(projection[c]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    private interface Opener<T> {
        T open() throws FileNotFoundException;
    }

    /**
     * Lets the stream lambdas avoid checked exceptions by wrapping FileNotFoundException in an
     * IllegalStateException.
     */
    private static <T> T open(Opener<T> opener) {
        try {
            return opener.open();
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the same type.
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Rows stay as they are, and zero affected rows are reported.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
