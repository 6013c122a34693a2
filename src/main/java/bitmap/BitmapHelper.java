package bitmap;

/**
 * Bitmap work of the frame editor; only named as the type of a field.
 */
public class BitmapHelper {}
