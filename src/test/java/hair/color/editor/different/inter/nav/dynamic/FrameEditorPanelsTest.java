/*
 * Robolectric UI tests that drive FrameEditorActivity's tool pages through EditorTestSupport. Each
 * test opens the editor on the red/blue photo, clicks a tool button and lets the main looper idle.
 * It then checks what the page shows, or what ends up in the drawn or saved bitmap. The sticker
 * test sends real touches through the decor view, so the window's own hit testing picks the target
 * rather than a direct performClick. The Overlay test changes the static
 * OverlayConfig.overlayItems and must put it back afterwards.
 */
package hair.color.editor.different.inter.nav.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.click;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.clickSave;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.idle;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.layOut;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.near;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.openRedBlue;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.readSaved;
import static hair.color.editor.different.inter.nav.dynamic.EditorTestSupport.setUpPicasso;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.blur.StickerListFragment;
import app.blur.StickerView2;
import app.sticker.AssetListShadow;
import b5.OverlayConfig;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/** The frame editor's tool pages: the sticker grid within reach, the Pip page's background list, the Overlay button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AssetListShadow.class, qualifiers = "w360dp-h640dp-xhdpi")
public class FrameEditorPanelsTest {

    @Before
    public void setUp() {
        // Each test gets Picasso set up through the shared helper before any editor is opened.
        setUpPicasso();
    }

    /**
     * Turns a view's window position into a Rect in screen coordinates, so views in different
     * parents can be compared directly. For example, a view at (10, 300) sized 100x50 gives
     * Rect(10, 300, 110, 350).
     */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * Counts pixels within tolerance 40 of the colour, using the shared helper with 2 as its
     * second argument throughout this file.
     */
    private static int count(Bitmap bitmap, int color) {
        return EditorTestSupport.count(bitmap, 2, p -> near(p, color, 40));
    }

    @Test
    public void aTouchOnTheStickerGridAddsThatStickerAboveTheToolBar() throws Exception {
        FrameEditorActivity editor = openRedBlue();
        click(editor, R.id.button_pip_sticker);
        View window = editor.getWindow().getDecorView();
        // Forces a fresh layout of the whole window after the sticker page opens, so the screen
        // rects read below reflect the page's final size.
        window.requestLayout();
        idle();
        // Page 0 of the shop pager is cast to the sticker list fragment, and adapter position 1 is
        // the item the test taps.
        StickerListFragment page = (StickerListFragment) editor.shopFragment.pagerAdapter.getItem(0);
        Rect item = onScreen(page.stickerList.findViewHolderForAdapterPosition(1).itemView);
        Rect grid = onScreen(page.stickerList);
        Rect toolBar = onScreen(editor.findViewById(R.id.pip_footer));
        // The item must have height, lie fully inside the grid, and the grid must end at or above
        // the pip_footer's top; otherwise a tap at the item's centre could land on the tool bar.
        assertTrue(grid + " above the tool bar " + toolBar, item.height() > 0 && grid.contains(item) && grid.bottom <= toolBar.top);

        // DOWN and UP share one down time and the UP comes 50 ms later, so the pair is a short
        // tap; both go to the decor view so normal dispatch decides which view gets them.
        long time = SystemClock.uptimeMillis();
        EditorTestSupport.touch(window, MotionEvent.ACTION_DOWN, item.centerX(), item.centerY(), time, time);
        EditorTestSupport.touch(window, MotionEvent.ACTION_UP, item.centerX(), item.centerY(), time, time + 50);
        idle();
        // Exactly one child, and it a StickerView2, shows the single tap added exactly one
        // sticker.
        assertEquals(1, editor.stickerContainer.getChildCount());
        assertTrue(editor.stickerContainer.getChildAt(0) instanceof StickerView2);
    }

    @Test
    public void pipShowsTheBackgroundListAndAPickedFrameIsShownAndSaved() throws Exception {
        FrameEditorActivity editor = openRedBlue();
        click(editor, R.id.button_pip);
        RecyclerView list = editor.findViewById(R.id.recyclerView_pattern);
        assertTrue(list.isShown());
        // Two packs are expected in the Pip page's background list, along with the add-background
        // button.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(editor.findViewById(R.id.btnAddBackground).isShown());

        // the first pack, then its second frame (a green border)
        layOut(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imvCover).performClick();
        idle();
        // The list is laid out again because the first click changes what it shows, and
        // findViewHolderForAdapterPosition only finds holders after a layout.
        layOut(list);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imvCover).performClick();
        idle();
        // The editor view is drawn into a bitmap of its own size, so this checks what is shown on
        // screen, separately from the saved file below.
        Bitmap shown = Bitmap.createBitmap(editor.editorView.getWidth(), editor.editorView.getHeight(), Bitmap.Config.ARGB_8888);
        editor.editorView.draw(new Canvas(shown));
        int green = Color.rgb(40, 200, 40);
        // More than 100 green pixels within tolerance 40 counts as the frame being present.
        assertTrue("the frame is shown", count(shown, green) > 100);
        // Activities started earlier are cleared, so the save read next comes from this save click
        // alone.
        shadowOf(editor).clearNextStartedActivities();
        assertTrue("the frame is saved", count(readSaved(editor, clickSave(editor, 50)), green) > 100);

        // Pip off and on again: the packs, not the last pack's frames
        click(editor, R.id.button_pip);
        // Two clicks switch Pip off and on again; the add-background button being shown is taken
        // as the sign that the pack list came back.
        click(editor, R.id.button_pip);
        assertTrue(editor.findViewById(R.id.btnAddBackground).isShown());
    }

    @Test
    public void theOverlayButtonShowsOnlyWithOverlays() throws Exception {
        // With overlayItems at its default, the Overlay button is GONE.
        assertEquals(View.GONE, openRedBlue().findViewById(R.id.button_overlay).getVisibility());
        // The list is set before the next openRedBlue call, because the button's visibility is
        // checked on a freshly opened editor.
        OverlayConfig.overlayItems = Collections.singletonList(new StickerGridItem(R.drawable.cnoverlay_1));
        try {
            assertEquals(View.VISIBLE, openRedBlue().findViewById(R.id.button_overlay).getVisibility());
        } finally {
            // The static is reset in finally, so a failed assertion cannot leave overlays set for
            // later tests.
            OverlayConfig.overlayItems = null;
        }
    }
}
