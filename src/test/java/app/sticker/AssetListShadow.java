/*
 * Takes the recursive listing from ShadowArscAssetManager10 and cuts each entry at its first
 * slash, so a nested file is reported as its top-level folder and a plain file keeps its name.
 */
package app.sticker;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Robolectric lists an asset folder recursively ("hearts/1.png"); a device lists its direct
 * children ("hearts"). This shadow gives the device's answer.
 */
@Implements(value = AssetManager.class, minSdk = 35, isInAndroidSdk = false)
public class AssetListShadow extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] all = ShadowArscAssetManager10.nativeList(ptr, path);
        if (all == null) {
            // A null listing is passed on as null rather than turned into an empty array.
            return null;
        }
        // LinkedHashSet drops repeats and keeps first-seen order: "hearts/1.png", "hearts/2.png",
        // "stars.png" gives "hearts", "stars.png".
        Set<String> children = new LinkedHashSet<>();
        for (String name : all) {
            int slash = name.indexOf('/');
            children.add(slash < 0 ? name : name.substring(0, slash));
        }
        return children.toArray(new String[0]);
    }
}
