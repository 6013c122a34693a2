package hair.color.editor.different.scope.receivers.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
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
}
