/*
 * Checks StickerSelectionHelper with two StickerView2 views in one container. The listeners that
 * restore attaches keep only one sticker selected. A call to isShowingPipOpsTab while a sticker is
 * selected returns true and clears that selection.
 */
package sticker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.blur.StickerView2;

@RunWith(RobolectricTestRunner.class)
public class StickerSelectionHelperTest {

    @Test
    public void backFirstClearsTheStickerSelectionThenPassesThrough() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        StickerView2 first = new StickerView2(activity, bitmap, null, null, null, "", "");
        StickerView2 second = new StickerView2(activity, bitmap, null, null, null, "", "");
        container.addView(first);
        container.addView(second);
        StickerSelectionHelper helper = new StickerSelectionHelper();
        helper.restore(activity, container);

        // the listener restore gives each sticker deselects the others
        second.setViewSelected(true);
        // Calls the attached listener directly with first, then marks first selected. Second,
        // selected beforehand, must end up deselected.
        first.selectedListener.onSelected(first);
        first.setViewSelected(true);
        assertFalse(second.viewSelected);

        // Returns true while first is selected. The asserts after it show the call cleared that
        // selection and left the helper not showing.
        assertTrue(helper.isShowingPipOpsTab());
        assertFalse(first.viewSelected);
        assertFalse(helper.isShowing());
    }
}
