/*
 * Checks DownloadedStickerAdapter against the download records kept by ColorPalette.logger. The
 * first test records a one-file sticker pack, binds its row and confirms removal through the
 * dialog. It then expects the record, the pack folder and the row gone, and the empty-state
 * callback told true. The second test filters packs of three topics by the adapter's keywords
 * list, expecting one match for one topic and two for two.
 */
package sticker.downloaded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.FrameLayout;

import android.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;


import hair.color.editor.different.scope.receivers.active.StickerGridItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import f5.DisplayUtils;
import palette.ColorPalette;
import hair.color.editor.different.inter.nav.dynamic.EditorTestSupport;

@RunWith(RobolectricTestRunner.class)
public class DownloadedStickerAdapterTest {

    @Test
    public void removingAPackAfterConfirmingDropsItsRecordItsFilesAndItsRow() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditorTestSupport.setUpPicasso();
        // The pack folder and its single empty image only need to exist, so removal has something
        // to delete and the test can see it gone.
        File dir = DisplayUtils.getDirectory(activity, "/s/", "hearts");
        File image = new File(dir, "1.png");
        new FileOutputStream(image).close();
        // "hearts" is both the name the bound row must show and the folder created above.
        StickerGridItem downloaded = new StickerGridItem("", "", "hearts", "Free", 3, "sticker", 0, 0, "", "",
                Collections.singletonList("love"));
        downloaded.setMaterialType(StickerGridItem.MATERIAL_STICKER);
        ColorPalette.logger.recordDownload(activity, downloaded, Collections.singletonList(image.getPath()));

        List<StickerGridItem> items = ColorPalette.logger.getDownloaded(activity);
        // A one-element array, so the anonymous listener can write to it. It must end true once
        // the last row is removed.
        boolean[] empty = {false};
        DownloadedStickerAdapter adapter = new DownloadedStickerAdapter(activity, items, null,
                new DownloadedStickerAdapter.ActionListener() {
                    @Override
                    public void onItemSelected(StickerGridItem item, String pkg, int position) {
                    }

                    @Override
                    public void onEmptyStateChanged(boolean isEmpty) {
                        empty[0] = isEmpty;
                    }
                });
        // Built and bound by hand without a RecyclerView, so position 0 is the single recorded
        // pack.
        DownloadedStickerAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("hearts", holder.nameText.getText().toString());

        holder.removeButton.performClick();
        // The remove button opens a confirmation dialog whose positive button does the removal.
        // Idling the main looper afterwards lets any work the click posted run before the checks.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ColorPalette.logger.getDownloaded(activity).isEmpty());
        assertFalse(dir.exists());
        assertEquals(0, adapter.getItemCount());
        assertTrue(empty[0]);
    }

    @Test
    public void choosingASecondTopicShowsThePacksOfBothTopics() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<StickerGridItem> items = new ArrayList<>();
        for (String topic : new String[]{"love", "pets", "food"}) {
            // Each pack is named after its topic plus "s", for example "loves" for "love", with
            // the topic as the fifth argument.
            items.add(new StickerGridItem("", "", topic + "s", "Free", topic, 0, 0, "", "", null));
        }
        // No ActionListener is given, so filtering has to cope with a null one.
        DownloadedStickerAdapter adapter = new DownloadedStickerAdapter(activity, items, null, null);

        adapter.keywords = new ArrayList<>(Collections.singletonList("love"));
        // Matching comes from the keywords field, not from the empty query text. Filter.filter
        // works asynchronously and publishes its results later on the calling thread's looper, so
        // the count is polled rather than read at once.
        adapter.getFilter().filter("");
        EditorTestSupport.waitUntil(100, () -> adapter.getItemCount() == 1);
        adapter.keywords = new ArrayList<>(Arrays.asList("love", "pets"));
        adapter.getFilter().filter("");
        // Two chosen topics give two rows, so each added keyword widens the result rather than
        // narrowing it.
        EditorTestSupport.waitUntil(100, () -> adapter.getItemCount() == 2);

        assertEquals(2, adapter.getItemCount());
    }
}
