/*
 * Robolectric tests of FilterFragment that render a solid-colour photo and check the output pixels
 * against the blend arithmetic. Most tests use the editor path: source bitmap, ready flag,
 * activity and listener are set with no view, and each choice goes in through applyParameter. The
 * last test attaches the fragment and taps its panel instead. A recording listener stores the
 * latest bitmaps in two fields. Renders hand their result over through the main looper, so the
 * helpers sleep and idle that looper until the field is set.
 */
package app.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.photo.frame.collageFunction.helper.Parameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest {
    /**
     * Start null in each test, since JUnit makes a new instance per test; ready takes
     * onBitmapReady's bitmap and updated takes onBitmapUpdated's.
     */
    private Bitmap ready, updated;

    /**
     * The listener does nothing but store each bitmap, so assertions read the last one handed
     * over.
     */
    private FilterFragment.OnBitmapListener recorder() {
        return new FilterFragment.OnBitmapListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                ready = bitmap;
            }

            @Override
            public void onBitmapUpdated(Bitmap bitmap) {
                updated = bitmap;
            }
        };
    }

    /**
     * Every pixel has the same colour, so any probed coordinate has a known input value.
     */
    private static Bitmap photo(int color) {
        // the size of the placeholder textures, so they are drawn 1:1
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * At most 300 rounds of a 10 ms sleep, about three seconds. The sleep lets the render work go
     * on, and the idle runs the result hand-over posted to the main looper. If nothing arrives,
     * the assertion fails instead of the test hanging.
     */
    private void waitForRender() throws InterruptedException {
        for (int i = 0; i < 300 && ready == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("render finished", ready);
    }

    /** The editor's way: no view, ready flag set, choices made through the parameter. */
    private FilterFragment editorFilter(Bitmap source) {
        // A fully set-up activity gives the fragment something to work with even though it is
        // never attached.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FilterFragment filter = FilterFragment.newInstance();
        filter.setSourceBitmap(source);
        filter.setReady(true);
        filter.setActivity(activity);
        filter.setBitmapListener(recorder());
        return filter;
    }

    @Test
    public void multiplyTextureDarkensEachChannelByTheTexturePixel() throws InterruptedException {
        Bitmap source = photo(Color.rgb(200, 100, 50));
        FilterFragment filter = editorFilter(source);
        Parameter parameter = new Parameter();
        parameter.selectedTextureIndex = 1;

        filter.applyParameter(parameter);
        waitForRender();

        // texture 1 blends by MULTIPLY; its corner is (250, 230, 200): 200*250/255, 100*230/255, 50*200/255
        int pixel = ready.getPixel(2, 2);
        // The delta of 1 absorbs rounding: 196.08, 90.2 and 39.2 truncate or round to the same
        // values.
        assertEquals(196, Color.red(pixel), 1);
        assertEquals(90, Color.green(pixel), 1);
        assertEquals(39, Color.blue(pixel), 1);
        // The source keeps its colour, so the render draws into a separate bitmap and leaves its
        // input alone.
        assertEquals(Color.rgb(200, 100, 50), source.getPixel(2, 2));
    }

    @Test
    public void overlayTwoIsDrawnPlainOverThePhoto() throws InterruptedException {
        FilterFragment filter = editorFilter(photo(Color.rgb(30, 60, 90)));
        Parameter parameter = new Parameter();
        parameter.selectedOverlayIndex = 2;

        filter.applyParameter(parameter);
        waitForRender();

        // overlay 2 (a white border, clear inside) has no blend mode: the border covers the
        // photo, the inside shows it unchanged
        assertEquals(Color.rgb(240, 240, 240), ready.getPixel(2, 2));
        // The centre of the 96-pixel photo lies in the overlay's clear inside.
        assertEquals(Color.rgb(30, 60, 90), ready.getPixel(48, 48));
    }

    @Test
    public void aChoiceMadeWhileARenderRunsIsRenderedWhenItEnds() throws InterruptedException {
        FilterFragment filter = editorFilter(photo(Color.rgb(30, 60, 90)));
        Parameter texture = new Parameter();
        texture.selectedTextureIndex = 1;
        Parameter overlay = new Parameter();
        overlay.selectedOverlayIndex = 2;

        // the first render has drawn and still runs until the main looper hands its result over
        filter.applyParameter(texture);
        // Loops only while the looper is idle and never idles it. It stops as soon as the first
        // render has posted its hand-over, which stays pending.
        for (int i = 0; i < 300 && Shadows.shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // The second choice arrives while the first render's result is still waiting on the
        // looper.
        filter.applyParameter(overlay);
        // A texture-only render would darken the centre, so the loop ends only once the overlay
        // render's output has been handed over.
        for (int i = 0; i < 300 && (ready == null || ready.getPixel(48, 48) != Color.rgb(30, 60, 90)); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Color.rgb(240, 240, 240), ready.getPixel(2, 2));
        assertEquals(Color.rgb(30, 60, 90), ready.getPixel(48, 48));
    }

    @Test
    public void panelShowsThumbnailsAndAppliesATappedFilter() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FilterFragment filter = FilterFragment.newInstance();
        filter.setSourceBitmap(photo(Color.rgb(100, 150, 200)));
        filter.setBitmapListener(recorder());
        // Unlike the editor path, the fragment is attached with commitNow, so its view exists
        // right away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, filter).commitNow();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = filter.requireView();
        // This click shows the beauty list; the next idle binds its rows so view holders can be
        // found.
        root.findViewById(R.id.button_beauty_filter).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        RecyclerView textures = root.findViewById(R.id.texture_RecyclerView);
        // One texture thumbnail per entry of FilterTable.textureResIds.
        assertEquals(FilterTable.textureResIds.length, textures.getAdapter().getItemCount());
        RecyclerView beauty = root.findViewById(R.id.beauty_RecyclerView);
        // "None" first, then every effect of the repository
        assertEquals(11, beauty.getAdapter().getItemCount());
        Bitmap none = thumbnail(beauty, 0, R.id.beauty_thumbnail);
        Bitmap bright = thumbnail(beauty, 1, R.id.beauty_thumbnail);
        // Different thumbnail pixels show that each thumbnail was rendered with its own effect.
        assertNotEquals(none.getPixel(5, 5), bright.getPixel(5, 5));

        // updated is read without idling the looper, so onBitmapUpdated must be called during the
        // click itself.
        beauty.findViewHolderForAdapterPosition(1).itemView.performClick();

        // "Bright": +30 on each channel, then contrast 1.1 around 128
        int pixel = updated.getPixel(10, 10);
        // Worked numbers for green and blue: 150+30=180, (180-128)*1.1+128=185.2; 200+30=230,
        // (230-128)*1.1+128=240.2. Red is 130, (130-128)*1.1+128=130.2.
        assertEquals(130, Color.red(pixel), 1);
        assertEquals(185, Color.green(pixel), 1);
        assertEquals(240, Color.blue(pixel), 1);
    }

    /**
     * The cast fails if the thumbnail was set as anything other than a BitmapDrawable.
     */
    private static Bitmap thumbnail(RecyclerView list, int position, int imageId) {
        ImageView image = list.findViewHolderForAdapterPosition(position).itemView.findViewById(imageId);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }
}
