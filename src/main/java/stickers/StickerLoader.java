/*
 * Lists the bundled sticker packs under assets and builds one asset-type grid item per file, in
 * listing order.
 */
package stickers;

import android.app.Activity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import hair.color.editor.different.scope.receivers.active.StickerGridItem;

/** The bundled default stickers: every file of each pack under assets stickerDefault/. */
public class StickerLoader {

    public static List<StickerGridItem> load(Activity activity) {
        List<StickerGridItem> items = new ArrayList<>();
        try {
            // Both listing levels use AssetManager.list. A failure at any point is logged, and the
            // items gathered so far are returned.
            String[] packs = activity.getAssets().list("stickerDefault");
            for (String pack : packs) {
                // Paths are relative to the assets root: pack a with file b.png gives
                // stickerDefault/a/b.png.
                String[] files = activity.getAssets().list("stickerDefault/" + pack);
                for (String file : files) {
                    StickerGridItem item = new StickerGridItem(-1, "stickerDefault/" + pack + "/" + file);
                    item.setType(StickerGridItem.TYPE_ASSETS);
                    items.add(item);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return items;
    }
}
