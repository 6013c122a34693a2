/*
 * Robolectric tests that open BrushFragment over a 100x100 white photo and drive it through its
 * tab layout, brush list, buttons and eraser seek bar. Tabs are found by their labels because
 * their positions shift. Result records the saved bitmap and whether back was pressed. The photo
 * is checked afterwards to confirm that strokes never reach the passed bitmap.
 */
package app.brush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.blur.BrushView;
import app.blur.BrushViewTest;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

@RunWith(RobolectricTestRunner.class)
public class BrushFragmentTest {

    /**
     * saved stays null until onSave runs, and back turns true only through onBack.
     */
    static class Result implements BrushFragment.EditCallback {
        Bitmap saved;
        boolean back;

        @Override
        public void onSave(Bitmap finalBitmap) {
            saved = finalBitmap;
        }

        @Override
        public void onBack() {
            back = true;
        }
    }

    private BrushFragment open(FragmentActivity activity, Bitmap photo, Result result) {
        // The app theme is set before the fragment is added, so its views inflate with that theme.
        activity.setTheme(R.style.AppTheme);
        BrushFragment fragment = BrushFragment.newInstance();
        fragment.setSourceBitmap(photo);
        fragment.setCallback(result);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    /** Tabs are found by name: without brush sets the first tab is removed. */
    private static void selectTab(BrushFragment fragment, String name) {
        for (int i = 0; i < fragment.tabLayout.getTabCount(); i++) {
            // getText returns a CharSequence, hence contentEquals. An unknown label fails with an
            // AssertionError that carries the label.
            if (name.contentEquals(fragment.tabLayout.getTabAt(i).getText())) {
                fragment.tabLayout.getTabAt(i).select();
                return;
            }
        }
        throw new AssertionError(name);
    }

    private static void layOut(BrushFragment fragment) {
        // The RecyclerView-style list creates no children until it is measured and laid out, so
        // getChildAt needs this step before every click.
        fragment.brushList.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        fragment.brushList.layout(0, 0, 1000, 100);
    }

    private static Bitmap whitePhoto() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        return photo;
    }

    private static boolean allWhite(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) != Color.WHITE) return false;
        return true;
    }

    @Test
    public void aSolidStrokeIsSavedAndBackLeavesThePhoto() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap photo = whitePhoto();
        Result result = new Result();
        BrushFragment fragment = open(activity, photo, result);

        // Shape is opened first and Solid second; afterwards the brush view must be in MODE_SOLID.
        selectTab(fragment, "Shape");
        selectTab(fragment, "Solid");
        assertEquals(BrushView.MODE_SOLID, fragment.brushView.getMode());
        BrushView view = fragment.brushView;
        // A horizontal stroke across the full width at mid-height, long enough to leave non-white
        // pixels in the saved result.
        BrushViewTest.stroke(view, 0, view.getHeight() / 2f, view.getWidth(), view.getHeight() / 2f);
        fragment.saveButton.performClick();
        assertNotNull(result.saved);
        assertFalse(allWhite(result.saved));

        fragment.backButton.performClick();
        assertTrue(result.back);
        // After save and back, the original photo is still entirely white.
        assertTrue(allWhite(photo));
    }

    @Test
    public void aSwatchSetsTheBrushColourAndTheFirstItemOpensTheColourWheel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BrushFragment fragment = open(activity, whitePhoto(), new Result());
        selectTab(fragment, "Shape");
        assertEquals(fragment.colorAdapter, fragment.brushList.getAdapter());
        ShadowLooper.idleMainLooper();
        layOut(fragment);

        String[] colors = activity.getResources().getStringArray(R.array.list_colors);
        // Child 3 sets colors[2]: the list's first item opens the colour wheel, so child i maps to
        // colors[i - 1].
        fragment.brushList.getChildAt(3).performClick();
        assertEquals(Color.parseColor(colors[2]), fragment.brushView.getColor());

        layOut(fragment);
        // The list is laid out again before the next child lookup. Tapping the first item opens
        // the colour dialog and leaves the brush colour unchanged.
        fragment.brushList.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Color.parseColor(colors[2]), fragment.brushView.getColor());
    }

    @Test
    public void sizesComeFromTheSavedSettingsAndTheEraserSizeIsSavedBack() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The value is written under the "setting" file and "size" key before the fragment opens,
        // so the seek bar's initial progress must read 33.
        activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt("size", 33).commit();
        Result result = new Result();
        BrushFragment fragment = open(activity, whitePhoto(), result);

        assertEquals(33, fragment.eraserSizeSeekBar.getProgress());

        selectTab(fragment, "Eraser");
        assertTrue(fragment.brushView.isEraserMode());
        SeekBar eraser = fragment.eraserSizeSeekBar;
        // Moving the eraser seek bar writes the new size straight back to preferences, without any
        // save callback.
        eraser.setProgress(60);
        assertEquals(60, activity.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("size", 0));
        assertNull(result.saved);
    }
}
