/*
 * Resolves a picked Uri to a filesystem path, or null when no path can be found. File Uris give
 * their path directly. Document Uris are routed by provider authority, either to a path built from
 * the id or to a MediaStore row. Any other content Uri is queried for its data column.
 * getDataColumn is the only code that queries the ContentResolver, and each branch that cannot
 * produce a path returns null instead of throwing.
 */
package app.blur;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind a picked image's Uri, for reading its EXIF data. Null when the provider
 * gives none.
 */
public class UriUtils {

    /**
     * Null for a null Uri or for any scheme other than file and content; both scheme checks ignore
     * case.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        // A document Uri's id has a provider-specific format, so each known authority is decoded
        // on its own; an unknown authority gives null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // A limit of 2 keeps any later colon inside the relative path, e.g.
                // "primary:DCIM/a:b.jpg" splits into "primary" and "DCIM/a:b.jpg"; ids of other
                // volumes return null.
                String[] split = docId.split(":", 2);
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id already holds the path after its four-character prefix.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                // Other download ids must be numeric row ids; a non-numeric id ends in null
                // through the caught exception.
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                // A media id such as "image:42" splits into a type and a row id; an id without a
                // colon returns null.
                String[] split = docId.split(":", 2);
                if (split.length < 2) {
                    return null;
                }
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                // The row id is bound as a selection argument, not joined into the selection text.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        // Any other content Uri is queried as it stands.
        return getDataColumn(context, uri, null, null);
    }

    /**
     * Reads only the DATA column of the first row. Null when the cursor is null or empty, when the
     * column is absent, or when the query throws a RuntimeException. try-with-resources closes the
     * cursor on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            // The provider has no data column.
        }
        return null;
    }
}
