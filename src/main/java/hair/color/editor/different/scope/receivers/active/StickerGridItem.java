/*
 * Holds one grid entry for either bundled or online content. Bundled items carry a resource id or
 * asset path; online items carry URLs, a package name and a download type, plus store metadata
 * such as keyword, price, date and tags. Each constructor sets the state together with isOnline:
 * resource constructors give TYPE_OFFLINE, the url-and-thumbnail-length ones give
 * TYPE_ONLINE_NOT_DOWNLOAD, and the local-path ones give TYPE_ONLINE_DOWNLOADED. Later state
 * changes go through setType and setPath. Items order by date through compareTo, and the material
 * type selects a folder segment.
 */
package hair.color.editor.different.scope.receivers.active;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.util.List;

import app.blur.CollageLoadTask;

public class StickerGridItem extends CollageLoadTask implements Comparable<StickerGridItem> {
    /**
     * Substring looked for in the download type to mark an item as premium.
     */
    private final String PREMIUM_ONLINE_TYPE = "Premium";
    public String id;
    public String path, pathAssets;
    /**
     * Remote location, read and written through getReviewUrl and setReviewUrl; only the
     * not-yet-downloaded constructors set it.
     */
    public String url;
    public int resId;
    public boolean isOnline = false;

    private String mPackageName;
    private String mZipUrl;
    private String mDownloadType;
    private Bitmap bitmap;

    private String colorItemCover;
    private String colorItemViewPager;
    private String keyword;
    private int price;
    /**
     * Ordering key for compareTo; constructors that take no date leave it 0.
     */
    private long date;
    private List<String> tag;


    /**
     * Availability window and extra links, set only by the longest constructor.
     */
    private int mStartDay, mEndDay;
    private String mVerticalLink;
    private String mIconLink;
    private boolean mIsNew;
    private boolean mOrOperate;
    private boolean mIsLoadingReward;

    private String mDemoLink, mBackgroundColor;
    private int mThumbnailLength, mMaterialType, mType;

    private boolean mIsFree;

    /**
     * Values held in mType. The constructors only ever assign the first three; the rest arrive
     * through setType.
     */
    public static final int TYPE_OFFLINE = 0;
    public static final int TYPE_ONLINE_NOT_DOWNLOAD = 1;
    public static final int TYPE_ONLINE_DOWNLOADED = 2;
    public static final int TYPE_BITMAP = 3;
    public static final int TYPE_ASSETS = 3;

    private String mExtension;
    public static final int TYPE_BANNER_ADS = 4;
    public static final int TYPE_MY_ADS = 32;

    /**
     * Values for mMaterialType, each matching a case in getFolderMaterialType.
     */
    public static final int MATERIAL_STICKER = 1;
    public static final int MATERIAL_FRAME = 2;
    public static final int MATERIAL_BG = 3;

    // -------------Start Default & Getter&Setter-------------
    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getColorItemCover() {
        return colorItemCover;
    }

    public String getColorItemViewPager() {
        return colorItemViewPager;
    }

    public long getDate() {
        return date;
    }

    public String getDemoLink() {
        return mDemoLink;
    }

    public String getDownloadType() {
        return mDownloadType;
    }

    public int getEndDay() {
        return mEndDay;
    }

    public String getExtension() {
        return mExtension;
    }

    public String getFolderMaterialType() {
        // Returns the path segment for the material kind, so MATERIAL_FRAME (2) gives "/f/". Any
        // other value returns null, including the default 0 that every constructor leaves until
        // setMaterialType is called, so callers building paths must handle null.
        switch (mMaterialType) {
            case 1:
                return "/s/";
            case 2:
                return "/f/";
            case 3:
                return "/bg/";
            default:
                break;
        }
        return null;
    }

    public String getIconLink() {
        return mIconLink;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getMaterialType() {
        return mMaterialType;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getPath() {
        return path;
    }

    public String getPathAssets() {
        return pathAssets;
    }

    public int getPrice() {
        return price;
    }

    public int getResId() {
        return resId;
    }

    public String getReviewUrl() {
        return url;
    }

    public int getStartDay() {
        return mStartDay;
    }

    public List<String> getTag() {
        return tag;
    }

    public int getThumbnailLength() {
        return mThumbnailLength;
    }

    public int getType() {
        return mType;
    }

    public String getVerticalLink() {
        return mVerticalLink;
    }

    public String getZipUrl() {
        return mZipUrl;
    }

    public boolean isFreeItem() {
        return mIsFree;
    }

    public boolean isLoadingReward() {
        return mIsLoadingReward;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public boolean isOrOperate() {
        return mOrOperate;
    }

    public  boolean isPremiumDownloadType(){
        // Requires a download type, and only the online constructors set one; if it is null, this
        // throws NullPointerException. Matching is case-sensitive and by substring, so any type
        // containing "Premium" counts.
        return (getDownloadType().contains(PREMIUM_ONLINE_TYPE));
    }

    public void setBackgroundColor(String mBackgroundColor) {
        this.mBackgroundColor = mBackgroundColor;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDemoLink(String mDemoLink) {
        this.mDemoLink = mDemoLink;
    }

    public void setExtension(String mExtension) {
        this.mExtension = mExtension;
    }

    public void setFreeItem(boolean mIsFree) {
        this.mIsFree = mIsFree;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLoadingReward(boolean mIsLoadingReward) {
        this.mIsLoadingReward = mIsLoadingReward;
    }

    public void setMaterialType(int mMaterialType) {
        this.mMaterialType = mMaterialType;
    }

    public void setNew(boolean mIsNew) {
        this.mIsNew = mIsNew;
    }

    public void setOrOperate(boolean mOrOperate) {
        this.mOrOperate = mOrOperate;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPathAssets(String pathAssets) {
        this.pathAssets = pathAssets;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setReviewUrl(String url) {
        this.url = url;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public void setThumbnailLength(int mThumbnailLength) {
        this.mThumbnailLength = mThumbnailLength;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    // -------------End Default & Getter&Setter-------------

    @Override
    public int compareTo(@NonNull  StickerGridItem i) {
        // Sorts by ascending date. Long.compare avoids the overflow that subtracting two longs and
        // narrowing to int could cause. Equal dates compare as 0, so this order does not tell
        // apart items that share a date.
        return Long.compare(this.date, i.date);
    }


    /**
     * Leaves every field at its default, so mType is 0 (TYPE_OFFLINE) and isOnline is false until
     * setters run.
     */
    public StickerGridItem() {
    }

//        Default: init type offline
    public StickerGridItem(int resId) {
        // Bundled item backed only by a resource id; the explicit assignments restate the
        // defaults.
        this.resId = resId;
        isOnline = false;
        mType = TYPE_OFFLINE;
    }

//        Default: init type offline, with assets path
    public StickerGridItem(int resId, String pathAssets) {
        // Bundled item that also records an asset path; it is still typed offline.
        this.resId = resId;
        this.pathAssets = pathAssets;
        isOnline = false;
        mType = TYPE_OFFLINE;
    }

    //        Default: init type not download
    public StickerGridItem(String url, String zipUrl, String packageName, String downloadType, int thumbnailLength) {
        // Online item not yet fetched: it has a remote url and zip url but no local path, and
        // price, date and tags stay unset.
        this.url = url;
        this.isOnline = true;
        this.mPackageName = packageName;

        this.mType = TYPE_ONLINE_NOT_DOWNLOAD;

        this.mZipUrl = zipUrl;
        this.mDownloadType = downloadType;
        this.mThumbnailLength = thumbnailLength;
    }

    //        Default: init type downloaded
    public StickerGridItem(String path, String packageName, String downloadType) {
        // Online item already on the device: a local path takes the place of the url, and the zip
        // url and thumbnail length stay unset.
        this.path = path;
        this.isOnline = true;
        this.mPackageName = packageName;
        this.mType = TYPE_ONLINE_DOWNLOADED;

        this.mDownloadType = downloadType;
    }

    //        Default: init type downloaded
    public StickerGridItem(String path, String zipUrl, String packageName, String downloadType) {
        // Same downloaded state as the three-argument form, but it also keeps the zip url.
        this.path = path;
        this.isOnline = true;
        this.mPackageName = packageName;
        this.mType = TYPE_ONLINE_DOWNLOADED;

        this.mDownloadType = downloadType;
        this.mZipUrl = zipUrl;
    }

    /**
     * Downloaded item with full store metadata; thumbnailLength and url stay unset.
     */
    public StickerGridItem(String path, String zipUrl, String packageName, String downloadType, String keyword, int price, long date, String colorItemCover, String colorItemViewPager, List<String> tag) {
        this.path = path;
        this.isOnline = true;
        this.mPackageName = packageName;
        this.mType = TYPE_ONLINE_DOWNLOADED;

        this.mDownloadType = downloadType;
        this.mZipUrl = zipUrl;
        this.keyword = keyword;
        this.price = price;
        this.date = date;
        this.colorItemCover = colorItemCover;
        this.colorItemViewPager = colorItemViewPager;
        this.tag = tag;

    }

    /**
     * Not-yet-downloaded item with full store metadata; no local path is set.
     */
    public StickerGridItem(String url, String zipUrl, String packageName, String downloadType, int thumbnailLength, String keyword, int price, long date, String colorItemCover, String colorItemViewPager, List<String> tag) {
        this.url = url;
        this.isOnline = true;

        this.mPackageName = packageName;
        this.mType = TYPE_ONLINE_NOT_DOWNLOAD;

        this.mZipUrl = zipUrl;
        this.mDownloadType = downloadType;
        this.mThumbnailLength = thumbnailLength;
        this.keyword = keyword;
        this.price = price;
        this.date = date;
        this.colorItemCover = colorItemCover;
        this.colorItemViewPager = colorItemViewPager;
        this.tag = tag;
    }

    /**
     * Extends the previous not-downloaded form with a start and end day and two extra links. Flags
     * such as isNew and isFreeItem still start false.
     */
    public StickerGridItem(int startDay, int endDay, String verticalLink, String iconLink, String url, String zipUrl, String packageName, String downloadType, int thumbnailLength, String keyword, int price, long date, String colorItemCover, String colorItemViewPager, List<String> tag) {
        this.url = url;
        this.isOnline = true;

        this.mPackageName = packageName;
        this.mType = TYPE_ONLINE_NOT_DOWNLOAD;

        this.mZipUrl = zipUrl;
        this.mDownloadType = downloadType;
        this.mThumbnailLength = thumbnailLength;
        this.keyword = keyword;
        this.price = price;
        this.date = date;
        this.colorItemCover = colorItemCover;
        this.colorItemViewPager = colorItemViewPager;
        this.tag = tag;

        // Add extra value
        this.mStartDay = startDay;
        this.mEndDay = endDay;
        this.mVerticalLink = verticalLink;
        this.mIconLink = iconLink;
    }

}
