package hair.color.editor.different.scope.receivers.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.SeekBar;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.sticker.AssetListShadow;
import hair.color.editor.different.frames.motion.configs.FakeMediaStore;
import imaging.ImageSaver;
import java.io.InputStream;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import m5.AppInitializer;

/** Issue 11: the collage opens with the picked photos, changes layout, and saves. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AssetListShadow.class)
public class CollageArtActivityTest {

    private long[] ids;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the start screen measures the screen once for every later screen
        AppInitializer.init(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        try {
            // Robolectric does not start Picasso's provider, which gives Picasso its context
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
            // set by an earlier test
        }
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        ids = new long[colors.length];
        for (int i = 0; i < colors.length; i++) {
            Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colors[i]);
            Uri uri = ImageSaver.saveImage(RuntimeEnvironment.getApplication(), photo, "p" + i + ".jpg", "/Camera", false);
            ids[i] = ContentUris.parseId(uri);
        }
    }

    private CollageArtActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageArtActivity.class);
        intent.putExtra("photo_id_list", ids);
        intent.putExtra("photo_orientation_list", new int[ids.length]);
        ActivityController<CollageArtActivity> controller = Robolectric.buildActivity(CollageArtActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void opensWithACellPerPhotoAndAnotherLayoutMovesTheCells() {
        CollageArtActivity activity = open();
        CollageArtActivity.CollageView collage = activity.collageView2;
        assertNotNull(collage);
        assertEquals(3, collage.cellGroups.get(collage.activeIndex).cells.length);
        RectF before = new RectF(collage.cellGroups.get(collage.activeIndex).cells[0].bounds);
        collage.setSelectedIndex(1);
        assertNotEquals(before, collage.cellGroups.get(collage.activeIndex).cells[0].bounds);
    }

    /** Saves through the save button; returns the intent that opens the share screen. */
    private static Intent save(CollageArtActivity activity) {
        activity.findViewById(R.id.button_save_collage_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int whitePixels(Uri uri) throws Exception {
        Bitmap image;
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            image = BitmapFactory.decodeStream(in);
        }
        int count = 0;
        for (int y = 0; y < image.getHeight(); y += 2) {
            for (int x = 0; x < image.getWidth(); x += 2) {
                int c = image.getPixel(x, y);
                if (Color.red(c) > 230 && Color.green(c) > 230 && Color.blue(c) > 230) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void saveWritesTheImageAndOpensTheShareScreenWithItAndTheBorderWidthShowsInIt() throws Exception {
        CollageArtActivity activity = open();
        SeekBar border = activity.findViewById(R.id.seekbar_padding);
        border.setProgress(0);
        Intent share = save(activity);
        assertEquals("hair.color.editor.different.base.model.SaveAndShareActivity", share.getComponent().getClassName());
        Uri thin = Uri.parse(share.getStringExtra("KEY_CHOOSE"));

        border.setProgress(80);
        Uri wide = Uri.parse(save(activity).getStringExtra("KEY_CHOOSE"));
        assertNotEquals(thin, wide);
        assertTrue(whitePixels(wide) > whitePixels(thin) + 100);
    }
}
