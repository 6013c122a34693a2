/*
 * Opens the sticker fragment in a host activity that records picks, then checks which packs it
 * lists. Asset folders are listed through AssetListShadow, so they match a device. The first test
 * checks the bundled and default packs and that a click on a thumbnail reaches the host's
 * ActionListener. The second checks that downloaded packs in the app's folder come first and that
 * a pack whose files are empty is deleted together with its .dat file. Those files are written
 * before open is called, since the count read right after open already reflects them.
 */
package app.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.blur.StickerListFragment;
import callbacks.ActionListener;
import f5.DisplayUtils;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;
import m5.AppInitializer;
import hair.color.editor.different.inter.nav.dynamic.EditorTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AssetListShadow.class)
public class StickerFragmentTest {

    /** A host screen as the editors are: it gets the picked sticker through ActionListener. */
    public static class HostActivity extends FragmentActivity implements ActionListener {
        /**
         * picked stays null and pickedPosition stays -1 until the fragment calls
         * onStickerSelected.
         */
        public StickerGridItem picked;
        public int pickedPosition = -1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // The container gets its own id, android.R.id.content + 1, and open adds the fragment
            // under that same id.
            container.setId(android.R.id.content + 1);
            setContentView(container);
        }

        @Override
        public void onStickerSelected(StickerGridItem item, int position) {
            picked = item;
            pickedPosition = position;
        }
    }

    /**
     * Writes a real 8 by 8 PNG, unlike the zero-byte files written for the broken pack.
     */
    private static void png(File file) throws IOException {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static StickerFragment open(HostActivity host) {
        AppInitializer.init(host);
        EditorTestSupport.setUpPicasso();
        StickerFragment fragment = StickerFragment.newInstance(null, false);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content + 1, fragment, "ShopFragmentTab").commitNow();
        // Runs work posted while the fragment started, so the pager and the sticker lists are
        // filled before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void pickingAStickerFromThePanelReachesTheHost() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        StickerFragment fragment = open(host);

        // bundled packs (stickers/) then the default ones (stickerDefault/), one page and one
        // thumbnail each
        assertEquals(4, fragment.pagerAdapter.getCount());
        // stickerItems holds one thumbnail per page, so index 2 is the first default pack, after
        // two bundled ones.
        assertEquals("stickers/hearts/1.png", fragment.stickerItems.get(0).pathAssets);
        assertEquals("stickerDefault/1/1.png", fragment.stickerItems.get(2).pathAssets);

        StickerListFragment page = (StickerListFragment) fragment.pagerAdapter.getItem(0);
        RecyclerView list = page.stickerList;
        // Measured and laid out by hand at 1000 by 1000 so that view holders exist for
        // findViewHolderForAdapterPosition.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Position 1 on the hearts page is its second file; the host receives that item together
        // with its position.
        assertEquals("stickers/hearts/2.png", host.picked.pathAssets);
        assertEquals(1, host.pickedPosition);
    }

    @Test
    public void downloadedPacksComeFirstAndBrokenOnesAreDeleted() throws IOException {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The folder the fragment scans for downloaded packs, each one a subfolder.
        File packs = DisplayUtils.getDirectory(host, "/s/", "");
        File good = new File(packs, "mypack");
        good.mkdirs();
        png(new File(good, "a.png"));
        png(new File(good, "b.png"));
        File broken = new File(packs, "halfpack");
        broken.mkdirs();
        // Zero-byte files that end in .png but hold no image, which makes this pack broken.
        new File(broken, "x.png").createNewFile();
        new File(broken, "y.png").createNewFile();
        File brokenDat = new File(packs, "halfpack.dat");
        brokenDat.createNewFile();

        StickerFragment fragment = open(host);

        // One page more than the four from assets: mypack alone, because halfpack is removed.
        assertEquals(5, fragment.pagerAdapter.getCount());
        // The first thumbnail is mypack's first file, given as an absolute file path rather than
        // an asset path.
        assertEquals(new File(good, "a.png").getAbsolutePath(), fragment.stickerItems.get(0).getPath());
        assertFalse(broken.exists());
        assertFalse(brokenDat.exists());

        // selectSticker moves the pager to that pack's page, 0, both at the start and after
        // selectPage(3) has moved it away.
        fragment.selectSticker("mypack");
        assertEquals(0, fragment.viewPager.getCurrentItem());
        fragment.selectPage(3);
        fragment.selectSticker("mypack");
        assertEquals(0, fragment.viewPager.getCurrentItem());
        // indexOfTitle gives a negative index for the bundled folder name hearts.
        assertTrue(fragment.pagerAdapter.indexOfTitle("hearts") < 0);
    }
}
