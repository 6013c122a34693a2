/*
 * Stores what a mask-editing tool hands back, and supplies two bitmap helpers for tool checks.
 * finished is a boxed Boolean, so null means onFinish never ran, which is distinct from a false,
 * uncancelled finish.
 */
package app.blur;

import android.graphics.Bitmap;

import app.maskedit.MaskEditFragment;

/** Records what a tool hands back to its host. */
public class ToolResult implements MaskEditFragment.EditCallback {
    public Bitmap applied;
    public Boolean finished;

    @Override
    public void onApply(Bitmap bitmap) {
        applied = bitmap;
    }

    @Override
    public void onFinish(boolean cancelled) {
        finished = cancelled;
    }

    /** Left half red, right half blue. */
    public static Bitmap halves(int size) {
        Bitmap photo = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF0000FF);
        // Only the first size/2 columns turn red, so an odd size leaves the middle column blue.
        for (int x = 0; x < size / 2; x++) for (int y = 0; y < size; y++) photo.setPixel(x, y, 0xFFFF0000);
        return photo;
    }

    /** Whether the two differ once b is scaled to a's size. */
    public static boolean differs(Bitmap a, Bitmap b) {
        // Nearest-neighbour scaling to a's size lets sameAs compare bitmaps of different
        // dimensions.
        Bitmap scaled = Bitmap.createScaledBitmap(b, a.getWidth(), a.getHeight(), false);
        return !scaled.sameAs(a);
    }
}
