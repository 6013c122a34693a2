/*
 * Each test registers FakeMediaStore first, so whatever ImageSaver writes becomes rows the gallery
 * reads back. The listing test saves two pictures and checks the grid. It then taps the first cell
 * and follows the started intent into SaveAndShareActivity, checking the shown bitmap and the
 * share chooser. The edit test starts the share screen straight from an intent and follows Edit
 * more through StartHomeActivity into the frame editor. The last test opens the gallery with no
 * rows at all.
 */
package hair.color.editor.different.frames.motion.configs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import hair.color.editor.different.base.model.SaveAndShareActivity;
import hair.color.editor.different.inter.nav.dynamic.FrameEditorActivity;
import imaging.ImageSaver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.sticker.AssetListShadow;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/** My creations lists what the app saved; Save and Share shows, shares, edits more. */
@RunWith(RobolectricTestRunner.class)
// the editor's sticker panel lists asset folders as a device does
@Config(shadows = AssetListShadow.class)
public class GalleryActivityTest {

    /**
     * Saves a 40 by 30 red picture under the folder named by R.string.directory and returns the
     * URI ImageSaver gives. The width is checked later to show the share screen decoded these very
     * bytes.
     */
    private Uri save(String name) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        android.content.Context context = RuntimeEnvironment.getApplication();
        return ImageSaver.saveImage(context, bitmap, name, "/" + context.getString(R.string.directory), false);
    }

    private GalleryActivity openGallery() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // Runs whatever the activity posted to the main thread during setup, so the grid is filled
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    @Test
    public void listsTheTwoSavedImagesAndOpensOneInSaveAndShare() {
        // The provider must be registered before save, so the inserts reach the fake store.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        save("a.jpg");
        Uri newest = save("b.jpg");
        GalleryActivity gallery = openGallery();

        RecyclerView grid = gallery.findViewById(R.id.rcv_collection);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.imv_album_nodata).getVisibility());

        // Position 0 holds the newer picture, because the fake store returns rows newest first.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(newest.toString(), open.getStringExtra("KEY_CHOOSE"));
        // fromAct 1 is the value the gallery passes; the edit test below builds its intent with
        // the same value.
        assertEquals(1, open.getIntExtra("fromAct", -1));

        SaveAndShareActivity share = Robolectric.buildActivity(SaveAndShareActivity.class, open).setup().get();
        ImageView shown = share.findViewById(R.id.img_choose);
        // 40 is the saved bitmap's width, so the shown image was decoded from the stored file.
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        share.onShare(null);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is the media store URI itself, the same one ImageSaver returned.
        assertEquals(newest, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void editMoreReopensTheEditorWithTheImage() {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        Uri image = save("c.jpg");
        // Builds the intent the gallery sends, so the share screen can be tested without opening
        // the gallery.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SaveAndShareActivity.class)
                .putExtra("KEY_CHOOSE", image.toString()).putExtra("fromAct", 1);
        SaveAndShareActivity share = Robolectric.buildActivity(SaveAndShareActivity.class, open).setup().get();

        share.onEditMore(null);
        // Edit more closes the share screen and starts home; home then forwards the image path to
        // the editor by itself.
        assertTrue(share.isFinishing());
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(StartHomeActivity.class.getName(), home.getComponent().getClassName());

        StartHomeActivity start = Robolectric.buildActivity(StartHomeActivity.class, home).setup().get();
        Intent editor = shadowOf(start).getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(image.toString(), editor.getStringExtra("selectedImagePath"));
        FrameEditorActivity opened = Robolectric.buildActivity(FrameEditorActivity.class, editor).setup().get();
        // The editor stays open, so it accepted the media store URI string as its image path.
        assertFalse(opened.isFinishing());
    }

    @Test
    public void anEmptyFolderShowsTheEmptyState() {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        GalleryActivity gallery = openGallery();
        // With nothing inserted, the grid is empty and the no-data image shows.
        assertEquals(0, ((RecyclerView) gallery.findViewById(R.id.rcv_collection)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.imv_album_nodata).getVisibility());
        // The sponsored container is present in the empty state too.
        assertNotNull(gallery.findViewById(R.id.fml_list_photo_sponsored));
    }
}
