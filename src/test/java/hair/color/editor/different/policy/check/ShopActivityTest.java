/*
 * Robolectric end-to-end tests of ShopActivity against a local HTTP server that serves files from
 * stubs/standin/files. setUp points the static Download.baseUrl at that server and loads the
 * catalogue JSON into RemoteConfig; tearDown stops the server and restores the URL. Most tests
 * open the shop with a request extra, read the titles in its list, tap a pack's cover and then its
 * preview's download button, and poll until the activity finishes. They then check the result
 * intent, the unzipped files, the record in ColorPalette.logger, and how the frame editor and the
 * home screen use the pack. Other tests cover a stopped server, a premium pack, a missing reward
 * ad unit, the downloaded-materials list, paging by topic and deleting a pack.
 */
package hair.color.editor.different.policy.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.photo.frame.network.Download;

import hair.color.editor.different.scope.receivers.active.StickerGridItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import ads.AdConfig2;
import ads.AdGate;
import app.blur.FragmentNavigator;
import app.blur.PremiumGate;
import app.sticker.AssetListShadow;
import app.dialog.BuyPremiumDialogFragment;
import app.preview.StickerPreviewFragment;
import f5.DisplayUtils;
import hair.color.editor.different.gallery.animation.footer.MainActivity;
import hair.color.editor.different.inter.nav.dynamic.FrameEditorActivity;
import materials.DownloadedMaterialFragment;
import palette.ColorPalette;
import standin.StandInServer;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import t5.ShopFragment;
import x2.RemoteConfig;
import hair.color.editor.different.inter.nav.dynamic.EditorTestSupport;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
    private StandInServer server;
    /**
     * Download.baseUrl is static, so the value it had before the test is kept here and put back in
     * tearDown.
     */
    private String savedBaseUrl;
    /**
     * The raw catalogue text, kept so tests can edit it with string replacements and load it
     * again.
     */
    private String config;

    @Before
    public void setUp() throws Exception {
        EditorTestSupport.setUpPicasso();
        server = new StandInServer(new File("stubs/standin/files"));
        savedBaseUrl = Download.baseUrl;
        // The port returned by start goes into the URL, so every download request reaches this
        // server.
        Download.baseUrl = "http://localhost:" + server.start(0) + "/config/";
        // the remote config the splash loads, with the catalogue
        config = new String(Files.readAllBytes(new File("stubs/standin/files/config/downloadinfo.json").toPath()),
                StandardCharsets.UTF_8);
        // Loaded before any activity is built, so the shop reads this catalogue.
        RemoteConfig.getInstance().putAll(RuntimeEnvironment.getApplication(), new JSONObject(config));
    }

    @After
    public void tearDown() {
        server.stop();
        // Restoring the URL keeps later tests off this test's server.
        Download.baseUrl = savedBaseUrl;
    }

    /**
     * Runs every task already posted to the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShopActivity open(int request) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("request", request);
        // setup takes the activity through create, start and resume; the idle that follows runs
        // the loading it posted.
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static List<String> shownTitles(ShopActivity activity) {
        RecyclerView list = FragmentNavigator.findShop(activity).getView().findViewById(R.id.rcvShopMaterial);
        // A RecyclerView creates child rows only once it is measured and laid out: exactly 480
        // wide with unbounded height, so every item gets a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_shop_title)).getText().toString());
        }
        return titles;
    }

    /** Taps the pack's cover in the shop list, then the download button of its preview page. */
    private static void tapDownload(FragmentActivity activity) {
        // Always uses the first row, so each test that downloads a pack has that pack shown first.
        RecyclerView list = FragmentNavigator.findShop(activity).getView().findViewById(R.id.rcvShopMaterial);
        list.getChildAt(0).findViewById(R.id.imv_shop_image).performClick();
        idle();
        StickerPreviewFragment preview = FragmentNavigator.findPreviewThumbnail(activity);
        assertNotNull(preview);
        // The preview page's first item carries the tag "preview0".
        preview.getView().findViewWithTag("preview0").findViewById(R.id.ll_full_screen_navigation_bar).performClick();
        idle();
    }

    private static void waitFor(ShopActivity activity) throws InterruptedException {
        // At most 400 rounds of 10 ms. The download runs off the main thread, and each idle runs
        // whatever it posts back. It returns quietly on timeout, so the callers assert the outcome
        // themselves.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void theStickerShopListsTheCataloguesStickerPacksUnderTheirTopic() {
        ShopActivity activity = open(2311);

        // With request 2311 the list holds only the pack "hearts".
        assertEquals(Collections.singletonList("hearts"), shownTitles(activity));
        RecyclerView topics = FragmentNavigator.findShop(activity).getView().findViewById(R.id.rcvTopicMaterial);
        assertEquals(3, topics.getAdapter().getItemCount());
    }

    @Test
    public void aFreePackIsDownloadedUnzippedRecordedAndHandedToTheEditor() throws Exception {
        ShopActivity activity = open(2311);

        tapDownload(activity);
        waitFor(activity);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("hearts", result.getStringExtra("is_use_sticker"));
        assertTrue(result.getBooleanExtra("is_download_completed", false));
        assertEquals("sticker", result.getStringExtra("is_type"));
        // 1.png in the pack's directory shows the download was unzipped, not just saved.
        assertTrue(new File(DisplayUtils.getDirectory(activity, "/s/", "hearts"), "1.png").isFile());
        // The first recorded download is this pack, so the log starts empty in each test.
        assertEquals("hearts", ColorPalette.logger.getDownloaded(activity).get(0).getPackageName());
    }

    @Test
    public void theShopOpensAgainAfterADownload() throws Exception {
        ShopActivity first = open(2311);
        tapDownload(first);
        waitFor(first);

        // A fresh shop built after the download still lists the pack.
        assertEquals(Collections.singletonList("hearts"), shownTitles(open(2311)));
    }

    @Test
    public void nothingFoundShowsOnlyOverAnEmptyList() throws Exception {
        assertEquals(View.GONE, FragmentNavigator.findShop(open(2311)).noDataView.getVisibility());

        // a catalogue with no sticker pack
        RemoteConfig.getInstance().putAll(RuntimeEnvironment.getApplication(),
                new JSONObject(config.replace("\"keyword\": \"sticker\"", "\"keyword\": \"frame\"")));
        // The edited catalogue is read only by a newly opened shop, so the check opens another
        // one.
        assertEquals(View.VISIBLE, FragmentNavigator.findShop(open(2311)).noDataView.getVisibility());
    }

    @Test
    @Config(shadows = AssetListShadow.class)
    public void aFramePackDownloadedInTheShopIsInTheFramePanelAndInTheSavedPicture() throws Exception {
        // the catalogue's frame pack offered free
        RemoteConfig.getInstance().putAll(RuntimeEnvironment.getApplication(),
                new JSONObject(config.replace("\"Premium\"", "\"Free\"").replace("\"free\": false", "\"free\": true")));
        // Request 2312 lists gold_frames, made free by the replacements above.
        ShopActivity shop = open(2312);
        tapDownload(shop);
        waitFor(shop);

        // the home screen opens the editor on the photo with the downloaded frame pack
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        FrameEditorActivity editor = EditorTestSupport.open(EditorTestSupport.cameraIntent(photo)
                .putExtra("shop", true).putExtra("typeItem", "frame").putExtra("package", "gold_frames"));
        View panel = editor.frameImageFragment.getView();
        RecyclerView frames = panel.findViewById(R.id.rcv_frame_overlay_list);
        // Three tiles: the two bundled packs and the downloaded one.
        assertEquals(3, frames.getAdapter().getItemCount());
        // after the bundled pack1 and pack2, the downloaded pack's tile is the stand-in's preview picture
        EditorTestSupport.layOut(frames);
        ImageView tile = frames.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imvCover);
        Bitmap preview = BitmapFactory.decodeFile("stubs/standin/files/config/materials/gold_frames/review.png");
        // Picasso hands its pictures over in batches, 200 ms apart on the looper's clock
        for (int i = 0; i < 50 && !(tile.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            // Advancing the looper's clock by 100 ms each round lets Picasso's delayed batch be
            // delivered; 50 rounds allow for about five seconds of clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(((BitmapDrawable) tile.getDrawable()).getBitmap().sameAs(preview));
        for (int position : new int[]{2, 0}) {
            // Laid out again before each click, so a holder exists for the position being clicked.
            EditorTestSupport.layOut(frames);
            frames.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imvCover).performClick();
            idle();
        }
        View framed = panel.findViewById(R.id.rootView);
        // Waits for the frame to be drawn at all before asserting a count large enough to be the
        // frame.
        EditorTestSupport.waitUntil(50, () -> gold(framed) > 0);
        assertTrue("the gold frame on the photo", gold(framed) > 100);
        panel.findViewById(R.id.buttonDone).performClick();
        idle();

        // clickSave triggers the save and readSaved loads the written picture, so the frame is
        // checked in the file and not only on screen.
        Bitmap saved = EditorTestSupport.readSaved(editor, EditorTestSupport.clickSave(editor, 50));
        assertTrue("the gold frame in the saved picture", EditorTestSupport.count(saved, 2, p -> EditorTestSupport.near(p, GOLD, 30)) > 100);
    }

    private static final int GOLD = Color.rgb(255, 193, 7);

    private static int gold(View view) {
        // Draws the view into a bitmap of its own size and counts the pixels within 30 of GOLD.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(screen));
        return EditorTestSupport.count(screen, 2, p -> EditorTestSupport.near(p, GOLD, 30));
    }

    @Test
    public void aDownloadWithTheServerDownRecordsNothingAndTheShopStays() throws Exception {
        ShopActivity activity = open(2311);
        // Stopped after the shop has loaded its list, so only the pack download itself fails.
        server.stop();

        tapDownload(activity);
        // A fixed second of idling, since a failed download gives no finish to wait for.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            idle();
        }

        assertFalse(activity.isFinishing());
        assertTrue(ColorPalette.logger.getDownloaded(activity).isEmpty());
        // The preview's first sticker is still of the online, not downloaded type.
        assertEquals(StickerGridItem.TYPE_ONLINE_NOT_DOWNLOAD, FragmentNavigator.findPreviewThumbnail(activity).stickers.get(0).getType());
    }

    @Test
    public void aVideoPackWithNoRewardAdUnitIsDownloadedAtOnce() throws Exception {
        // no ad network set up: the reward request fails with no ad unit, the code's fallback
        AdConfig2.instance = null;
        // Request 2313 lists the pack blue_sky.
        ShopActivity activity = open(2313);
        assertEquals(Collections.singletonList("blue_sky"), shownTitles(activity));

        tapDownload(activity);
        waitFor(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("background", shadowOf(activity).getResultIntent().getStringExtra("is_type"));
        // A background pack is unzipped under the "/bg/" directory.
        assertTrue(new File(DisplayUtils.getDirectory(activity, "/bg/", "blue_sky"), "1.png").isFile());
    }

    @Test
    public void aPremiumPackOpensThePremiumDialogAndStaysLocked() throws Exception {
        ShopActivity activity = open(2312);
        assertEquals(Collections.singletonList("gold_frames"), shownTitles(activity));

        tapDownload(activity);
        // Half a second of idling lets the premium dialog appear.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            idle();
        }

        BuyPremiumDialogFragment dialog = FragmentNavigator.findPremiumDialog(activity);
        assertNotNull(dialog);
        assertTrue(dialog.isVisible());
        assertFalse(PremiumGate.isPremiumUnlocked(activity));
        dialog.getView().findViewById(R.id.btn_buy_premium_dialog_cancel).performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertTrue(ColorPalette.logger.getDownloaded(activity).isEmpty());
        // No directory for the pack under "/f/", so nothing was fetched or unzipped.
        assertFalse(new File(DisplayUtils.getDirectory(activity, "/f/", ""), "gold_frames").exists());
    }

    @Test
    public void myMaterialsListsTheDownloadedPacks() {
        ShopActivity activity = open(0);
        StickerGridItem pack = new StickerGridItem(Download.baseUrl + "materials/blue_sky/review.png", "", "blue_sky", "Video", 3, "background", 0, 0, "", "",
                Collections.singletonList("sky"));
        pack.setMaterialType(StickerGridItem.MATERIAL_BG);
        // Recorded straight through the logger with a file path that does not exist, so no
        // download is needed; the list only needs the record.
        ColorPalette.logger.recordDownload(activity, pack, Collections.singletonList("/nowhere/1.png"));

        ShopFragment shop = FragmentNavigator.findShop(activity);
        // This button opens the downloaded-materials screen.
        shop.getView().findViewById(R.id.buttonDownload).performClick();
        idle();

        DownloadedMaterialFragment mine = FragmentNavigator.findMaterialDownloaded(activity);
        RecyclerView list = mine.getView().findViewById(R.id.rcvMaterialDownloaded);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void myMaterialsClosedBeforeItsAdArrivesLeavesTheShopOpen() throws Exception {
        ShopActivity activity = open(0);
        FragmentNavigator.findShop(activity).getView().findViewById(R.id.buttonDownload).performClick();
        // Commits the screen without running the looper, so the reply to its ad request is still
        // pending.
        activity.getSupportFragmentManager().executePendingTransactions();

        // closed before the looper runs, so the ads.json reply comes to a detached screen
        FragmentNavigator.findMaterialDownloaded(activity).getView().findViewById(R.id.btn_back).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        // Gives the late reply up to four seconds to reach the detached screen; the shop must stay
        // open.
        waitFor(activity);

        assertFalse(activity.isFinishing());
        assertNull(FragmentNavigator.findMaterialDownloaded(activity));
    }

    /** Scrolls the shop to its bottom and waits out the one second before the next page shows. */
    private static void scrollToBottom(ShopActivity activity) {
        ViewGroup scroll = FragmentNavigator.findShop(activity).nestedScrollView;
        // Scrolling to the height of the scroll view's content reaches the bottom.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theNextPageOfAChosenTopicHoldsOnlyThatTopic() throws Exception {
        // ten more sticker packs after the catalogue's three, so the sticker topic has two pages
        JSONObject catalogue = new JSONObject(config);
        org.json.JSONArray materials = catalogue.getJSONArray("materials");
        for (int i = 1; i <= 10; i++) {
            // Copies of the first material named hearts1 to hearts10.
            materials.put(new JSONObject(materials.getJSONObject(0).toString()).put("packageName", "hearts" + i));
        }
        RemoteConfig.getInstance().putAll(RuntimeEnvironment.getApplication(), catalogue);
        ShopActivity activity = open(0);
        RecyclerView topics = FragmentNavigator.findShop(activity).getView().findViewById(R.id.rcvTopicMaterial);
        topics.getChildAt(0).performClick();
        idle();

        scrollToBottom(activity);

        List<String> titles = shownTitles(activity);
        // hearts plus the ten copies make 11 titles, all starting with "hearts".
        assertEquals(11, titles.size());
        for (String title : titles) {
            assertTrue(title, title.startsWith("hearts"));
        }
    }

    /** The label of the first pack in the home screen's shop list: Free, Premium, or Use once downloaded. */
    private static String homeLabel(MainActivity home) {
        // Idles first so the list shows the current download state.
        idle();
        return ((TextView) home.recyclerView.getChildAt(0).findViewById(R.id.txtTypeShop)).getText().toString();
    }

    @Test
    @Config(shadows = AssetListShadow.class)
    public void myMaterialsOfTheHomeShopShowsADownloadedPackAndDeletesItFromTheLists() throws Exception {
        ShopActivity shop = open(2311);
        tapDownload(shop);
        waitFor(shop);
        ColorPalette.startupState = 0;
        AdGate.init(RuntimeEnvironment.getApplication());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ColorPalette.startupState = -1;
        assertEquals("Use", homeLabel(home));
        home.findViewById(R.id.btnMore).performClick();
        idle();
        FragmentNavigator.findShop(home).getView().findViewById(R.id.buttonDownload).performClick();
        idle();

        // the pack's row and its delete button are on the screen, above the cross-promotion card
        View mine = FragmentNavigator.findMaterialDownloaded(home).getView();
        EditorTestSupport.waitUntil(50, () -> mine.findViewById(R.id.llMyAds).isShown());
        RecyclerView rows = mine.findViewById(R.id.rcvMaterialDownloaded);
        View remove = rows.getChildAt(0).findViewById(R.id.buttonRemove);
        int[] at = new int[2];
        remove.getLocationOnScreen(at);
        // The button has a height and its bottom lies within the window, so it is really on the
        // screen.
        assertTrue(remove.getHeight() > 0 && at[1] + remove.getHeight() <= home.getWindow().getDecorView().getHeight());
        remove.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, rows.getAdapter().getItemCount());
        // Once the record is deleted, the pack's label goes back from "Use" to "Free".
        assertEquals("the home screen's shop list offers it again", "Free", homeLabel(home));

        FrameEditorActivity editor = EditorTestSupport.open(EditorTestSupport.cameraIntent(Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888)));
        editor.findViewById(R.id.button_pip_sticker).performClick();
        idle();
        // -1 means the editor's sticker pager has no page titled "hearts" any more.
        assertEquals(-1, editor.shopFragment.pagerAdapter.indexOfTitle("hearts"));
    }

    @Test
    @Config(shadows = AssetListShadow.class)
    public void theEditorsStickerShopButtonOpensTheShopAndTheDownloadedPackBecomesAStickerPage() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // The editor is started from a JPEG file path, so the photo is written to the cache
        // directory first.
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FrameEditorActivity.class)
                .putExtra("selectedImagePath", file.getAbsolutePath()).putExtra("MAX_SIZE", 1000)
                .putExtra("fromFile", true).putExtra("selectedSticker", "sticker").putExtra("selectedFrameType", -2);
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, start).setup().get();
        idle();
        // the sticker button opens the editor's sticker panel, whose shop button opens the shop
        editor.findViewById(R.id.button_pip_sticker).performClick();
        idle();

        editor.findViewById(R.id.btn_sticker_shop).performClick();
        // Robolectric records the started intent instead of launching it; the test builds the shop
        // from that intent and hands the result back through receiveResult.
        Intent shopIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ShopActivity.class.getName(), shopIntent.getComponent().getClassName());
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, shopIntent).setup().get();
        idle();
        tapDownload(shop);
        waitFor(shop);
        shadowOf(editor).receiveResult(shopIntent, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
        idle();

        int page = editor.shopFragment.pagerAdapter.indexOfTitle("hearts");
        assertTrue(page >= 0);
        // The new pack's page is not only added but also opened.
        assertEquals(page, editor.shopFragment.viewPager.getCurrentItem());
    }
}
