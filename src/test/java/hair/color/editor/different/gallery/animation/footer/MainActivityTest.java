/*
 * Tests drive the second home screen. Before each build, the startup state is set to 0 and the ad
 * gate and photo permissions are put in place; afterwards they are reset. Most buttons start a
 * photo chooser, which pickPhoto answers with a small blue JPEG before polling for the next
 * screen, since the copy of the picked photo finishes off the main thread. The cut tests run the
 * real UCrop screen and CutActivity, draw a lasso and check that the blue survives into the shared
 * or saved picture. The tool tests register FakeMediaStore so the share screen can load what the
 * tools save, and the shop test serves stub files from a local StandInServer and fills the remote
 * config from them.
 */
package hair.color.editor.different.gallery.animation.footer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.photo.frame.network.Download;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import app.blur.FragmentNavigator;
import app.blur.StickerShopAdapter;
import app.maskedit.MaskEditFragment;
import app.maskedit.MaskEditFragmentTest;
import app.sticker.AssetListShadow;
import f5.DisplayUtils;
import hair.color.editor.different.base.model.SaveAndShareActivity;
import hair.color.editor.different.frames.motion.configs.CutActivity;
import hair.color.editor.different.frames.motion.configs.CutActivityTest;
import hair.color.editor.different.frames.motion.configs.FakeMediaStore;
import hair.color.editor.different.frames.motion.configs.GalleryActivity;
import hair.color.editor.different.frames.motion.configs.ListPhotoActivity;
import hair.color.editor.different.inter.nav.dynamic.EditorTestSupport;
import hair.color.editor.different.inter.nav.dynamic.FrameEditorActivity;
import hair.color.editor.different.presenter.viewholder.widget.SlimBodyActivity;
import hair.color.editor.different.scope.receivers.helper.CollageArtActivity;
import palette.ColorPalette;
import standin.StandInServer;
import w2.ProcessResponseReceiver;
import w2.RemoteConfigLoader;
import x2.RemoteConfig;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/** The second home screen, started as the host starts it; each button reaches its screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Rebuilt in start() for every test; tests that need another startup state build their own
     * MainActivity.
     */
    private MainActivity home;

    // FileProvider keeps each authority's roots in a static cache that outlives Robolectric's
    // per-test folders (the camera file goes through it): emptied around each test
    private static void clearFileProviderCache() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void start() throws Exception {
        clearFileProviderCache();
        // With startup state 0, setup shows the shop list at once; the last two tests try 1, -1
        // and 2.
        ColorPalette.startupState = 0;
        // the splash screen has set up the ad gate (and so the network check) before this screen
        ads.AdGate.init(RuntimeEnvironment.getApplication());
        // Both photo permissions are granted up front so choosers open at once; the permission
        // test revokes them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void reset() throws Exception {
        clearFileProviderCache();
        // Set back to -1, the state in which a new home waits for the config broadcast, as the
        // last test shows.
        ColorPalette.startupState = -1;
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        // Runs what the click posted before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File image(String name) throws Exception {
        File file = new File(home.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Opaque blue, which later cut and tool checks recognise by high blue and low red in a
        // pixel.
        bitmap.eraseColor(0xFF2196F3);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 shifts colours slightly, which is why the pixel checks use ranges
            // and a tolerance of 40.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Answers the photo chooser of the last step with a picture; waits for the copy. */
    private ShadowActivity.IntentForResult pickPhoto() throws Exception {
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser must carry requestEdit, because receiveResult below routes the answer to
        // onActivityResult with that code.
        assertEquals(home.requestEdit, chooser.requestCode);
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image("picked.jpg"))));
        return nextStart();
    }

    private ShadowActivity.IntentForResult nextStart() throws Exception {
        // Polls up to 100 rounds of 20 ms, about two seconds. Each round runs the main looper, so
        // work posted from the background copy is delivered; the method returns null if nothing
        // has started by then.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private void awaitFragment(String tag) throws Exception {
        // Same two-second poll; on timeout it returns silently, and the caller's own assertion
        // then fails.
        for (int i = 0; i < 100 && home.getSupportFragmentManager().findFragmentByTag(tag) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void withoutThePhotoPermissionThePickerWaitsForIt() throws Exception {
        // Revokes what start() granted, so the tap must ask first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(R.id.home2_onCollage);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        // the system's permission screen is the only thing started so far
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        // Nothing beyond the permission screen has started yet.
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        shadowOf(home).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Delivered directly, since the shadow only records the request; the chooser opens after
        // this, and pickPhoto answers it.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(FrameEditorActivity.class.getName(), pickPhoto().intent.getComponent().getClassName());
    }

    @Test
    public void backClosesTheToolsFirstThenExitsOnTheSecondPress() {
        click(R.id.home2_onClickMore);
        home.onBackPressed();
        // One second lets the sheet finish collapsing before its state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, home.bottomSheetBehavior.getState());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // With the sheet already closed, the second press only toasts; the third, inside the
        // window, finishes.
        assertEquals(home.getString(R.string.please_click_back_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void editOpensTheFrameEditorOnThePickedPhoto() throws Exception {
        click(R.id.home2_onCollage);
        Intent editor = pickPhoto().intent;
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The picked photo was copied to a file that exists, and the frame type is -2.
        assertTrue(new File(editor.getStringExtra("selectedImagePath")).exists());
        assertEquals(-2, editor.getIntExtra("selectedFrameType", 0));
    }

    @Test
    public void beautyOpensTheSlimScreen() throws Exception {
        click(R.id.home2_onPhoto);
        ShadowActivity.IntentForResult slim = pickPhoto();
        assertEquals(SlimBodyActivity.class.getName(), slim.intent.getComponent().getClassName());
        // Beauty starts the slim screen for a result with code 404 and hands it a path.
        assertEquals(404, slim.requestCode);
        assertTrue(slim.intent.hasExtra("path"));
    }

    @Test
    public void hairColourOpensTheSlimScreenInHairMode() throws Exception {
        click(R.id.home2_internalHairColor);
        Intent slim = pickPhoto().intent;
        assertEquals(SlimBodyActivity.class.getName(), slim.getComponent().getClassName());
        // The same slim screen is used here, with the HairColor flag set.
        assertTrue(slim.getBooleanExtra("HairColor", false));
    }

    @Test
    public void listModeOpensTheListOfFourWithThePhoto() throws Exception {
        // Calls the chooser directly with the list mode.
        home.openGalleryChooser(home.requestEdit, home.modeList);
        pickPhoto();
        // After the copy, the list screen is started with the photo path, choose 1 and a maximum
        // count of four.
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(ListPhotoActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(4, list.getIntExtra("KEY_MAX_COUNT", 0));
        assertEquals(1, list.getIntExtra("KEY_CHOOSE", 0));
        assertNotNull(list.getStringExtra("IMAGE_PATH"));
    }

    @Test
    public void cropActionOpensTheCollageOnOnePhoto() throws Exception {
        home.openGalleryChooser(home.requestEdit, home.actionCrop);
        Intent collage = pickPhoto().intent;
        assertEquals(CollageArtActivity.class.getName(), collage.getComponent().getClassName());
        // One picked photo gives one orientation entry.
        assertEquals(1, collage.getIntArrayExtra("photo_orientation_list").length);
    }

    @Test
    public void cutFromTheSheetOpensTheCutScreen() throws Exception {
        click(R.id.home2_onCutBottomSheetHome);
        Intent cut = pickPhoto().intent;
        assertEquals(CutActivity.class.getName(), cut.getComponent().getClassName());
        // The sheet's cut goes straight to CutActivity with from -3, without a crop step.
        assertEquals(-3, cut.getIntExtra("from", 0));
    }

    @Test
    public void cutWithCropGoesThroughTheCropStep() throws Exception {
        click(R.id.home2_onCut);
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        // The crop request is already queued right after receiveResult, with no idling or polling.
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image("tocrop.jpg"))));
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // UCrop's own output URI is handed back as the result data, as if cropping had kept the
        // photo.
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(output));
        Intent cut = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CutActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(-5, cut.getIntExtra("from", 0));
        // The cut screen gets the app's private file named tmp191119 as its path, with from -5.
        assertEquals(home.getFileStreamPath("tmp191119").getAbsolutePath(), cut.getStringExtra("path"));
    }

    @Test
    public void cutAPhotoOpensTheCutScreenOnTheCroppedPhoto() throws Exception {
        click(R.id.home2_onCutPhoto);
        ShadowActivity.IntentForResult crop = pickPhoto();
        // the crop screen writes its output and answers
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // Passes on the real crop screen's result code and intent, so the cut screen receives an
        // actually cropped file.
        shadowOf(home).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Intent cut = shadowOf(home).getNextStartedActivityForResult().intent;
        // Cut a photo gives from -4, while the cut button gives -5.
        assertEquals(-4, cut.getIntExtra("from", 0));
        CutActivity screen = Robolectric.buildActivity(CutActivity.class, cut).setup().get();
        // the picked blue photo
        int pixel = screen.loadedBitmap.getPixel(screen.loadedBitmap.getWidth() / 2, screen.loadedBitmap.getHeight() / 2);
        // The centre is still the blue picked photo after cropping and loading; the ranges allow
        // for JPEG shifts.
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 80);
    }

    /** The button's photo through the crop screen to the cut screen; a lasso round its middle, then Done. */
    private CutActivity cutAndDone(int button) throws Exception {
        click(button);
        ShadowActivity.IntentForResult crop = pickPhoto();
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(home).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        CutActivity screen = Robolectric.buildActivity(CutActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        // Draws a closed triangle on the cut view, from (40, 40) to (280, 40) to (40, 280) and
        // back to the start.
        CutActivityTest.stroke(screen.cutView, 40, 40, 280, 40, 40, 280, 40, 40);
        // After Done the result arrives later, so callers wait before reading what the screen
        // started.
        screen.saveButton.performClick();
        return screen;
    }

    private static int count(Bitmap picture, int color) {
        // Counts pixels within a tolerance of 40 of the given colour, using
        // EditorTestSupport.near.
        return EditorTestSupport.count(picture, 2, p -> EditorTestSupport.near(p, color, 40));
    }

    @Test
    public void cutDoneSharesTheCutPicture() throws Exception {
        CutActivity screen = cutAndDone(R.id.home2_onCut);
        // waitUntil with a limit of 500 gives the save time to finish before the share intent is
        // read.
        EditorTestSupport.waitUntil(500, screen::isFinishing);
        SaveAndShareActivity share = Robolectric.buildActivity(SaveAndShareActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // More than 100 blue pixels means the cut area reached the share screen.
        assertTrue(count(((BitmapDrawable) share.imageView.getDrawable()).getBitmap(), 0xFF2196F3) > 100);
    }

    @Test
    @Config(shadows = AssetListShadow.class)
    public void cutAPhotoSavesTheCutOverThePickedBackground() throws Exception {
        EditorTestSupport.setUpPicasso();
        CutActivity screen = cutAndDone(R.id.home2_onCutPhoto);
        // On this path Done asks for a background picture for a result instead of finishing.
        EditorTestSupport.waitUntil(500, () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File background = new File(home.getCacheDir(), "background.png");
        try (FileOutputStream out = new FileOutputStream(background)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answered with an 8 by 8 red PNG; being lossless, PNG keeps the red exact.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(background)));
        EditorTestSupport.waitUntil(500, screen::isFinishing);
        FrameEditorActivity editor = EditorTestSupport.open(shadowOf(screen).getNextStartedActivity());
        // Clears the screens the editor started while opening, so the queue holds only what the
        // save starts.
        shadowOf(editor).clearNextStartedActivities();
        Bitmap saved = EditorTestSupport.readSaved(editor, EditorTestSupport.clickSave(editor, 100));
        assertTrue(count(saved, 0xFF2196F3) > 100);
        // Both colours are present, so the blue cut lies over the red background.
        assertTrue(count(saved, Color.RED) > 100);
    }

    @Test
    public void theShopListShowsTheCataloguesPacksAndTheOwnAd() throws Exception {
        EditorTestSupport.setUpPicasso();
        // Serves the stub files from disk; start(0) picks a free port and returns it, and that
        // port goes into the base URL.
        StandInServer server = new StandInServer(new File("stubs/standin/files"));
        String savedBaseUrl = Download.baseUrl;
        Download.baseUrl = "http://localhost:" + server.start(0) + "/config/";
        try {
            // the remote config the splash loads, with the catalogue
            RemoteConfig.getInstance().putAll(home, new JSONObject(new String(Files.readAllBytes(
                    new File("stubs/standin/files/config/downloadinfo.json").toPath()), StandardCharsets.UTF_8)));
            // Built after the config is filled, since the list reads the catalogue while the
            // screen is set up.
            MainActivity shop = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = shop.recyclerView;
            // The own ad is the last row; scrolling there and idling lays it out as the last
            // child.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            View ownAd = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.llMyAds);
            assertEquals(View.VISIBLE, ownAd.getVisibility());
            TextView headline = ownAd.findViewById(R.id.ad_headline);
            for (int i = 0; i < 200 && headline.getText().length() == 0; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the first entry of ads.json is this app itself, so the second one shows
            assertEquals("Sample Collage Maker", headline.getText().toString());

            list.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            View first = list.getChildAt(0);
            // The first catalogue entry of the stub config titles the first row.
            assertEquals("hearts", ((TextView) first.findViewById(R.id.txt_shop_title)).getText().toString());
            first.findViewById(R.id.imv_shop_image).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Tapping a pack's image opens its preview fragment.
            assertNotNull(FragmentNavigator.findPreviewThumbnail(shop));
        } finally {
            server.stop();
            // Restored even when an assertion fails, so other tests use the real base URL.
            Download.baseUrl = savedBaseUrl;
        }
    }

    @Test
    public void splashOpensTheColourSplashEditor() throws Exception {
        click(R.id.home2_onSplashHome);
        pickPhoto();
        // The fragment is added only after the copy finishes, so the test polls for its tag.
        awaitFragment("blur_fragment");
        assertNotNull(FragmentNavigator.findBlurFragment(home));
        // The bottom sheet is hidden while the editor is shown.
        assertEquals(View.GONE, home.findViewById(R.id.rlt_home_bottom_sheet).getVisibility());
    }

    @Test
    public void motionOpensTheMotionEditor() throws Exception {
        click(R.id.home2_onMotionBottomSheetHome);
        pickPhoto();
        awaitFragment("motion_fragment");
        assertNotNull(FragmentNavigator.findMotionFragment(home));
    }

    /** Tools, then the tool's button, on a picked photo; the share screen's picture goes to the media store. */
    private void openTool(int button, String tag) throws Exception {
        // Registered before the tool runs, since the share screen's picture goes to the media
        // store.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        click(R.id.home2_onClickMore);
        click(button);
        pickPhoto();
        awaitFragment(tag);
    }

    /** The centre pixel of the picture on the share screen this screen opened last. */
    private int sharedPixel() {
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), open.getComponent().getClassName());
        SaveAndShareActivity share = Robolectric.buildActivity(SaveAndShareActivity.class, open).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.img_choose)).getDrawable()).getBitmap();
        // The home's dialog is closed by the time the share screen opens.
        assertFalse(home.dialog.isShowing());
        // Reads only the centre pixel, where the picked photo lies.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void splashSaveOpensTheShareScreenOnTheGreyedPhoto() throws Exception {
        openTool(R.id.home2_onSplashHome, "blur_fragment");
        FragmentNavigator.findBlurFragment(home).saveButton.performClick();
        // Runs the save posted by the click.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FragmentNavigator.findBlurFragment(home));
        // nothing painted back: the whole blue photo is greyed
        int pixel = sharedPixel();
        // Red close to blue and above 80 means the blue was turned grey rather than darkened.
        assertTrue(Color.blue(pixel) - Color.red(pixel) < 10 && Color.red(pixel) > 80);
    }

    @Test
    public void motionApplyOpensTheShareScreenOnTheEditedPhoto() throws Exception {
        openTool(R.id.home2_onMotionBottomSheetHome, "motion_fragment");
        MaskEditFragment motion = FragmentNavigator.findMotionFragment(home);
        // Draws a lasso on the mask view using the helper from MaskEditFragmentTest.
        MaskEditFragmentTest.lasso(motion.maskView);
        motion.rootView.findViewById(R.id.button_apply_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FragmentNavigator.findMotionFragment(home));
        int pixel = sharedPixel();
        // The photo stays blue after applying.
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 80);
    }

    @Test
    public void cameraOpensTheEditorOnTheShot() throws Exception {
        click(R.id.home2_onCamera);
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(home.requestCamera, capture.requestCode);
        // Puts a JPEG at the file DisplayUtils.createFile gives for this name, which the app reads
        // after the capture.
        File shot = DisplayUtils.createFile("tmppic141218.jpg", home, "", "");
        image("shot.jpg").renameTo(shot);
        // Null data is passed, because the app takes the shot from that file rather than from the
        // result intent.
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent editor = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor opens on that very file.
        assertEquals(shot.getAbsolutePath(), editor.getStringExtra("selectedImagePath"));
    }

    @Test
    public void collectionOpensTheGallery() {
        click(R.id.home2_onClickCollection);
        assertEquals(GalleryActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cartOpensTheAppsStorePage() {
        click(R.id.home2_onCart);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link ends with this package's id.
        assertTrue(store.getData().toString().endsWith("id=" + home.getPackageName()));
    }

    @Test
    public void collageShowsThePhotoPicker() {
        click(R.id.home2_onBeautyClick);
        assertNotNull(FragmentNavigator.findGallery(home));
    }

    @Test
    public void stickersShowTheShop() {
        click(R.id.home2_onStickerShop);
        assertNotNull(FragmentNavigator.findShop(home));
    }

    @Test
    public void toolsOpenTheBottomSheet() {
        click(R.id.home2_onClickMore);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlt_home_bottom_sheet).getVisibility());
        // After the click, the sheet is visible and fully expanded.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, home.bottomSheetBehavior.getState());
    }

    @Test
    public void homeShowsTheShopList() {
        assertTrue(home.recyclerView.getAdapter() instanceof StickerShopAdapter);
        assertEquals(View.VISIBLE, home.recyclerView.getVisibility());
        // The edit button label reads Beauty.
        assertEquals("Beauty", ((TextView) home.findViewById(R.id.txt_home_edit)).getText().toString());
    }

    @Test
    public void updateIsOfferedOnceForStartupStateOne() {
        ColorPalette.startupState = 1;
        // A second home built with state 1 offers an update in a dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // button2 is the dialog's negative button, and its being visible means the update can be
        // skipped.
        assertEquals(View.VISIBLE, dialog.findViewById(android.R.id.button2).getVisibility());
        // The state is reset to 0, so the offer shows only once.
        assertEquals(0, ColorPalette.startupState);
    }

    @Test
    public void withoutConfigTheScreenWaitsForItsBroadcast() {
        ColorPalette.startupState = -1;
        MainActivity waiting = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without config there is no list yet.
        assertNull(waiting.recyclerView.getAdapter());

        // With state 2 and a successful config broadcast, the screen shows a forced update dialog
        // with no negative button and fills the list.
        ColorPalette.startupState = 2;
        waiting.sendBroadcast(new Intent(RemoteConfigLoader.ACTION).addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(ProcessResponseReceiver.EXTRA_SUCCESS, true));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog forced = ShadowDialog.getLatestDialog();
        assertTrue(forced.isShowing());
        assertEquals(View.GONE, forced.findViewById(android.R.id.button2).getVisibility());
        assertTrue(waiting.recyclerView.getAdapter() instanceof StickerShopAdapter);
    }
}
