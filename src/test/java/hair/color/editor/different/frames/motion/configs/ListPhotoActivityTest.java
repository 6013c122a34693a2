/*
 * Each test builds ListPhotoActivity from an intent carrying a choose mode, a maximum count of
 * four and a photo path, then taps a cell and reads the started intent. Mode 3 lists the media
 * store's rows, here two photos inserted into FakeMediaStore. It hands the tapped one to
 * SaveAndShareActivity and then finishes. Mode 1 shows four entries and sends the given path plus
 * the tapped position to the frame editor.
 */
package hair.color.editor.different.frames.motion.configs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hair.color.editor.different.base.model.SaveAndShareActivity;
import hair.color.editor.different.inter.nav.dynamic.FrameEditorActivity;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import hair.color.editor.different.inter.nav.dynamic.EditorTestSupport;

/** The list screen hands on the chosen phone photo, or the chosen frame with the photo. */
@RunWith(RobolectricTestRunner.class)
public class ListPhotoActivityTest {

    private ListPhotoActivity open(int choose) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListPhotoActivity.class)
                .putExtra("KEY_CHOOSE", choose).putExtra("KEY_MAX_COUNT", 4).putExtra("IMAGE_PATH", "/photos/me.jpg");
        return Robolectric.buildActivity(ListPhotoActivity.class, intent).setup().get();
    }

    private void tap(ListPhotoActivity list, int position) {
        RecyclerView grid = list.findViewById(R.id.rcv_data);
        // Without measure and layout the grid has no view holders, and the lookup below would
        // return null.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void galleryModeReturnsTheChosenPhoto() {
        EditorTestSupport.setUpPicasso();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, "/photos/" + name);
            // Both rows share the bucket "Camera", the last folder of this path.
            row.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Camera");
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        ListPhotoActivity list = open(3);
        // Both inserted rows are listed.
        assertEquals(2, list.adapter.getItemCount());
        tap(list, 1);
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        // The handed-on path is the one the list holds at the tapped position, so this check does
        // not depend on sort order.
        assertEquals(list.listImage.get(1).getPath(), share.getStringExtra("KEY_CHOOSE"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void frameModeOpensTheEditorWithTheChosenFrame() {
        ListPhotoActivity list = open(1);
        assertEquals(4, list.adapter.getItemCount());
        tap(list, 2);
        Intent editor = shadowOf(list).getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/photos/me.jpg", editor.getStringExtra("selectedImagePath"));
        // The frame value equals the tapped position, 2, and the frame type is 0.
        assertEquals(2, editor.getIntExtra("selectedFrameRes", -1));
        assertEquals(0, editor.getIntExtra("selectedFrameType", -1));
    }
}
