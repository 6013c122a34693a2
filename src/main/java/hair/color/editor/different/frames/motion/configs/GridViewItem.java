/*
 * A parcelable record for one photo grid entry. It holds either a folder with its image count or a
 * single image, along with what is needed to load its bitmap. Thumbnails load by media id with a
 * size argument of 200. Full images load from imagePath, read either as a file path or as a URI
 * string, and are passed orientation and maxSize. The Activity reference is not written to the
 * parcel. Items rebuilt from a Parcel therefore have a null context until the public field is
 * assigned.
 */
package hair.color.editor.different.frames.motion.configs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;

import bitmap.BitmapLoader;
import f5.DisplayUtils;
import imaging.ImageSaver;

public class GridViewItem implements android.os.Parcelable {

    private boolean isDirectory;
    public int count = 0;
    private String folderName;
    public long imageIdForThumb;
    public Activity context;
    public int orientation;
    private String imagePath;
    public int selectedItemCount = 0;

    public GridViewItem(Activity context, String folder_name_, int count_, boolean isDirectory_, long imageIdForThumb_
            , int orientation_) {
        folderName = folder_name_;
        isDirectory = isDirectory_;
        count = count_;
        this.context = context;
        this.imageIdForThumb = imageIdForThumb_;
        this.orientation = orientation_;
    }

    /**
     * Same as the folder constructor, plus the path used by getOriginImage and
     * getOriginImageByUri.
     */
    public GridViewItem(Activity context, String folder_name_, int count_, boolean isDirectory_, long imageIdForThumb_
            , int orientation_, String imagePath_) {
        this(context, folder_name_, count_, isDirectory_, imageIdForThumb_, orientation_);
        imagePath = imagePath_;
    }

    /**
     * Leaves folderName null, isDirectory false, count 0 and imageIdForThumb 0. Such an item has
     * no media id for getImage and is loaded through its path.
     */
    public GridViewItem(Activity context, int orientation_, String imagePath_) {
        this.context = context;
        this.orientation = orientation_;
        this.imagePath = imagePath_;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getCount() {
        return count;
    }

    public Bitmap getImage() {
        return DisplayUtils.loadThumbnail(context, imageIdForThumb, orientation, 200, false);
    }

    public Bitmap getOriginImage(int maxSize) {
        return BitmapLoader.loadBitmap(context, imagePath, orientation, maxSize);
    }

    /**
     * Parses imagePath as a URI string, such as a content URI, rather than treating it as a file
     * path.
     */
    public Bitmap getOriginImageByUri(int maxSize) {
        return ImageSaver.decodeBitmap(context, Uri.parse(imagePath),
                orientation, maxSize);
    }

    public long getImageIdForThumb() {
        return imageIdForThumb;
    }

    public int getSelectedItemCount() {
        return selectedItemCount;
    }

    public void setSelectedItemCount(int selectedItemCount) {
        this.selectedItemCount = selectedItemCount;
    }


    /**
     * Reads must follow the exact order that writeToParcel writes: count, folderName,
     * imageIdForThumb, the directory byte, orientation, selectedItemCount, imagePath. Reordering
     * only one side shifts every later field.
     */
    public GridViewItem(Parcel in) {
        count = in.readInt();
        folderName = in.readString();
        imageIdForThumb = in.readLong();
        isDirectory = in.readByte() != 0x00;
        orientation = in.readInt();
        selectedItemCount = in.readInt();
        imagePath = in.readString();
    }

    public String getImagePath() {
        return imagePath;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(this.count);
        dest.writeString(this.folderName);
        dest.writeLong(this.imageIdForThumb);
        // The boolean travels as one byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (this.isDirectory ? 0x01 : 0x00));
        dest.writeInt(this.orientation);
        dest.writeInt(this.selectedItemCount);
        dest.writeString(this.imagePath);
    }

    public static final Creator<GridViewItem> CREATOR = new Creator<GridViewItem>() {
        @Override
        public GridViewItem createFromParcel(Parcel in) {
            return new GridViewItem(in);
        }

        @Override
        public GridViewItem[] newArray(int size) {
            return new GridViewItem[size];
        }
    };
}
