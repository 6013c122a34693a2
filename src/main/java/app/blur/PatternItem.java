/*
 * Describes one pattern, either a drawable resource id or an asset file path with a name; isAsset
 * records which constructor was used.
 */
package app.blur;

public class PatternItem {
    public boolean isAsset = false;
    public int resourceId;
    public String assetPath;
    public String name;
    public boolean isNone;
    public boolean isCustom;


    public PatternItem(int resId) {
        this.resourceId = resId;
        this.isAsset = false;
    }

    /**
     * name must be set unless isNone, because it is compared with equals. "_default_frame" shows
     * as Default.
     */
    public String getDisplayName() {
        if (this.isNone) {
            return "None";
        }
        String str = this.name;
        if (str.equals("_default_frame")) {
            return "Default";
        }
        return str;
    }

    public String getAssetPath() {
        return this.assetPath;
    }

    public PatternItem(String assetPath, String name, boolean isCustom) {
        this.assetPath = assetPath;
        this.isAsset = true;
        this.name = name;
        this.isCustom = isCustom;
    }
}
