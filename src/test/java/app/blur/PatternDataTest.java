/*
 * Tests PatternData, which fills a horizontal RecyclerView, first with colours and, once a group
 * is chosen, with patterns. A colour tap reports an id from CategoryAdapter.ids through
 * onItemSelected, and a pattern tap reports a bitmap through onPatternApplied.
 */
package app.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import category.CategoryAdapter;

/** The collage background panel reports a colour, or a pattern picked in a group. */
@RunWith(RobolectricTestRunner.class)
public class PatternDataTest {

    /**
     * Measures and lays out the list at exactly 2000×200 so that the early items are bound. It has
     * to run again after each change of content, because findViewHolderForAdapterPosition finds
     * only holders that have been laid out.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
    }

    @Test
    public void aColourTapReportsTheColourAndAPatternTapItsBitmap() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        activity.setContentView(list);
        final List<Integer> colours = new ArrayList<>();
        final List<Bitmap> patterns = new ArrayList<>();
        PatternData panel = new PatternData(activity, new PatternData.Listener() {
            @Override
            public void onItemSelected(int itemId) {
                colours.add(itemId);
            }

            @Override
            public void onReset() {
            }

            @Override
            public void onImageLoaded(Bitmap bitmap) {
            }

            @Override
            public void onPatternApplied(int patternId, Bitmap customBitmap) {
                patterns.add(customBitmap);
            }
        }, new LinearLayout(activity), new LinearLayout(activity), list, 0xFF202020, 0xFFFF0000);
        panel.setup(activity, 0xFF202020, 0xFFFF0000);
        layout(list);
        // The tap on position 3 must report exactly one id, CategoryAdapter.ids[3].
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(1, colours.size());
        assertEquals(CategoryAdapter.ids[3], (int) colours.get(0));

        // category 2 is the first pattern group
        panel.onTabSelected(2);
        // Runs the work that switching groups posts, before the list is laid out again.
        shadowOf(Looper.getMainLooper()).idle();
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(1, patterns.size());
        // A pattern tap reports a loaded bitmap, not null.
        assertNotNull(patterns.get(0));
    }
}
