/*
 * getMaterials joins two sources: it parses the catalogue JSON from the remote config and overlays
 * the rows of the downloads table, matched by package name, so a pack stored by recordDownload
 * shows as downloaded with its saved path. getKeywords is derived from getMaterials, while
 * recordDownload, getDownloaded and removeDownload work on the table alone. All database access
 * goes through db, which keeps one open helper per application context in this instance.
 */
package logging;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.photo.frame.network.Download;

import hair.color.editor.different.scope.receivers.active.StickerGridItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import x2.RemoteConfig;

/**
 * The materials store the screens reach through ColorPalette.logger: the shop's catalogue and the
 * record of downloaded packs.
 * <p>
 * The catalogue is the "materials" list of the remote config the splash loads (downloadinfo.json,
 * kept by RemoteConfig). Each entry: packageName, keyword, materialType (1 sticker, 2 frame, 3
 * background), downloadType ("Free", "Premium" or "Video"), free, thumbnailLength, reviewUrl,
 * zipUrl, demoLink and extension (preview images demoLink + 1.. + "." + extension), tags,
 * colorItemCover, colorItemViewPager, price, date. Links without a scheme are read beside the
 * remote config, at Download.baseUrl.
 * <p>
 * Downloads are recorded in the table "material" of materials.db, one row a pack.
 */
public class ErrorLogger {
    /**
     * Name under which RemoteConfig keeps the catalogue JSON.
     */
    public static final String CATALOGUE_KEY = "materials";
    private static final String TABLE = "material";

    /**
     * Opened lazily by db and replaced when a different application context arrives.
     */
    private Helper helper;
    private Context helperContext;

    /** The catalogue, packs already downloaded marked as such with their picture's path; empty when no config has come. */
    public List<StickerGridItem> getMaterials(Context context) {
        List<StickerGridItem> items = new ArrayList<>();
        String json = RemoteConfig.getInstance().getString(context, CATALOGUE_KEY);
        // No config yet, or an empty one, gives an empty list without touching the database.
        if (TextUtils.isEmpty(json)) {
            return items;
        }
        // Package name to saved path, built once so each catalogue entry is matched by a map
        // lookup.
        Map<String, String> downloaded = new HashMap<>();
        for (StickerGridItem item : getDownloaded(context)) {
            downloaded.put(item.getPackageName(), item.getPath());
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // The opt reads return defaults for missing fields (empty string, 0, false), so
                // only a malformed array or an entry that is not an object throws.
                JSONObject o = array.getJSONObject(i);
                List<String> tags = new ArrayList<>();
                JSONArray t = o.optJSONArray("tags");
                for (int j = 0; t != null && j < t.length(); j++) {
                    tags.add(t.optString(j));
                }
                StickerGridItem item = new StickerGridItem(link(o.optString("reviewUrl")), link(o.optString("zipUrl")),
                        o.optString("packageName"), o.optString("downloadType"), o.optInt("thumbnailLength"),
                        o.optString("keyword"), o.optInt("price"), o.optLong("date"), o.optString("colorItemCover"),
                        o.optString("colorItemViewPager"), tags);
                item.setMaterialType(o.optInt("materialType"));
                item.setFreeItem(o.optBoolean("free"));
                item.setDemoLink(link(o.optString("demoLink")));
                item.setExtension(o.optString("extension", "png"));
                // Matching is by package name only; the catalogue's fields are kept and only the
                // type and path come from the record.
                if (downloaded.containsKey(item.getPackageName())) {
                    item.setType(StickerGridItem.TYPE_ONLINE_DOWNLOADED);
                    item.setPath(downloaded.get(item.getPackageName()));
                }
                items.add(item);
            }
        } catch (JSONException e) {
            // Any parse error drops the whole catalogue, including entries already read.
            return new ArrayList<>();
        }
        return items;
    }

    /** The keywords (topics) of the catalogue, in catalogue order, each once. */
    public List<String> getKeywords(Context context) {
        List<String> keywords = new ArrayList<>();
        for (StickerGridItem item : getMaterials(context)) {
            // Blank keywords are skipped, and each keyword keeps the position of its first
            // occurrence.
            if (!TextUtils.isEmpty(item.getKeyword()) && !keywords.contains(item.getKeyword())) {
                keywords.add(item.getKeyword());
            }
        }
        return keywords;
    }

    /** Records a finished download of item; files are the unzipped files (the first is its picture). */
    public void recordDownload(Context context, StickerGridItem item, List<String> files) {
        ContentValues values = new ContentValues();
        values.put("package", item.getPackageName());
        values.put("keyword", item.getKeyword());
        values.put("material_type", item.getMaterialType());
        values.put("download_type", item.getDownloadType());
        values.put("review_url", item.getReviewUrl());
        values.put("zip_url", item.getZipUrl());
        // With no unzipped files the path is stored as an empty string.
        values.put("path", files == null || files.isEmpty() ? "" : files.get(0));
        values.put("thumbnail_length", item.getThumbnailLength());
        // Tags are stored comma-joined and split back on commas by getDownloaded.
        values.put("tags", item.getTag() == null ? "" : TextUtils.join(",", item.getTag()));
        values.put("date", System.currentTimeMillis());
        // package is the primary key, so recording the same pack again replaces its row, and the
        // new date moves it to the front of getDownloaded.
        db(context).insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The downloaded packs, newest first. */
    public List<StickerGridItem> getDownloaded(Context context) {
        List<StickerGridItem> items = new ArrayList<>();
        try (Cursor c = db(context).query(TABLE, null, null, null, null, null, "date DESC")) {
            while (c.moveToNext()) {
                String tags = c.getString(c.getColumnIndexOrThrow("tags"));
                StickerGridItem item = new StickerGridItem(c.getString(c.getColumnIndexOrThrow("path")),
                        c.getString(c.getColumnIndexOrThrow("zip_url")), c.getString(c.getColumnIndexOrThrow("package")),
                        c.getString(c.getColumnIndexOrThrow("download_type")));
                item.setReviewUrl(c.getString(c.getColumnIndexOrThrow("review_url")));
                item.setKeyword(c.getString(c.getColumnIndexOrThrow("keyword")));
                item.setMaterialType(c.getInt(c.getColumnIndexOrThrow("material_type")));
                item.setThumbnailLength(c.getInt(c.getColumnIndexOrThrow("thumbnail_length")));
                // An empty column becomes an empty list rather than a list holding one empty tag,
                // which splitting an empty string would give.
                item.setTag(TextUtils.isEmpty(tags) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(tags.split(","))));
                item.setDate(c.getLong(c.getColumnIndexOrThrow("date")));
                items.add(item);
            }
        }
        return items;
    }

    /** Drops the record of a downloaded pack. */
    public void removeDownload(Context context, String packageName) {
        db(context).delete(TABLE, "package = ?", new String[]{packageName});
    }

    private static String link(String url) {
        // Empty values and full URLs pass through; anything else is taken as relative, so
        // "a/b.zip" becomes Download.baseUrl + "a/b.zip".
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        return Download.baseUrl + url;
    }

    private SQLiteDatabase db(Context context) {
        // Comparing application contexts rather than the caller's lets every screen share one
        // helper; a new application context closes the old helper first.
        if (helper == null || helperContext != context.getApplicationContext()) {
            if (helper != null) {
                helper.close();
            }
            helperContext = context.getApplicationContext();
            helper = new Helper(helperContext);
        }
        // The first call creates materials.db and its table through Helper.onCreate.
        return helper.getWritableDatabase();
    }

    /**
     * Schema version 1; the package primary key is what the replace in recordDownload relies on.
     */
    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "materials.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (package TEXT PRIMARY KEY, keyword TEXT, material_type INTEGER,"
                    + " download_type TEXT, review_url TEXT, zip_url TEXT, path TEXT, thumbnail_length INTEGER,"
                    + " tags TEXT, date INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
