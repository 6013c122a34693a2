/*
 * Every test gets a fresh StartHomeActivity, built with ads off and with FileProvider's static
 * roots emptied. The test then taps a home button, idles the main looper and inspects what was
 * started, requested or shown. Actions that need photos first request READ_MEDIA_IMAGES; grant
 * completes that request by hand, and only then does the next screen start. The denial test
 * confirms this by finding no started screen. Timing tests advance the paused main looper clock
 * rather than sleeping, and the ad test swaps in a local base URL and turns ads on, restoring both
 * in a finally block.
 */
package hair.color.editor.different.frames.motion.configs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import ads.AdGate;
import com.photo.frame.network.Download;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import app.blur.FragmentNavigator;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/** Each home button reaches its next screen; back twice to exit. */
@RunWith(RobolectricTestRunner.class)
public class StartHomeActivityTest {

    private StartHomeActivity home;

    // FileProvider keeps each authority's roots in a static cache that outlives Robolectric's
    // per-test folders: emptied around each test
    @After
    public void clearFileProviderCache() throws Exception {
        // The field is private and reached by reflection; if it is absent, getDeclaredField throws
        // NoSuchFieldException and every test fails in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    // ads stay off (as before a splash ran) unless a test turns them on
    @Before
    public void openHome() throws Exception {
        // Also called here, so a cache left by an earlier test class is cleared before the first
        // build.
        clearFileProviderCache();
        AdGate.appContext = null;
        // setup() runs create, start and resume, so the buttons are laid out and clickable.
        home = Robolectric.buildActivity(StartHomeActivity.class).setup().get();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        // Click handlers may post work, and idling runs it before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the permission dialog is an activity started for a result too: skipped here
    private ShadowActivity.IntentForResult nextStartForResult() {
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        // A null ends the loop, so the method returns null when nothing but permission requests
        // was started.
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
            next = shadowOf(home).getNextStartedActivityForResult();
        }
        return next;
    }

    private void grant(String permission) {
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Only the first requested permission is checked.
        assertEquals(permission, request.requestedPermissions[0]);
        shadowOf(home).grantPermissions(permission);
        // The shadow only records the request, so the activity's callback is invoked directly with
        // a granted result.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void policyShowsThePageOnlineAndAToastOffline() {
        click(R.id.home_policy_btn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The network is up by default, so the policy opens in a dialog holding a web view.
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.webview));

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same button shows the connection error toast instead of the
        // dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(R.id.home_policy_btn);
        assertEquals(home.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsAsksThenSearchesThePublisherInTheStore() {
        click(R.id.home_rate_btn);
        // The first tap only asks; no store intent is started yet.
        assertNull(shadowOf(home).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=pub:Example+Studio", store.getDataString());
    }

    @Test
    public void hairColourAsksForThePhotosThenOpensThePicker() {
        click(R.id.home_feature_btn);
        // Before the grant, nothing but the permission screen was started.
        assertNull(nextStartForResult());
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        ShadowActivity.IntentForResult picker = nextStartForResult();
        // The picker is started for a result as a chooser, with request code 104.
        assertEquals(104, picker.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
    }

    @Test
    public void cameraAsksForThePhotosThenStartsTheCamera() {
        click(R.id.home_camera_btn);
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        ShadowActivity.IntentForResult camera = nextStartForResult();
        assertEquals(509, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera's output target is a content URI, which goes through FileProvider and the
        // cache emptied above.
        assertEquals("content", ((android.net.Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
    }

    @Test
    public void aDeniedPermissionStopsTheAction() {
        click(R.id.home_camera_btn);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // A denied result is delivered directly, and the camera must not start afterwards.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStartForResult());
    }

    @Test
    public void collageAsksForThePhotosThenOpensThePickerOverHome() {
        click(R.id.home_collage_btn);
        // The picker fragment appears only after the grant.
        assertNull(FragmentNavigator.findGallery(home));
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        assertNotNull(FragmentNavigator.findGallery(home));
    }

    @Test
    public void myCreationsOpensTheGallery() {
        click(R.id.home_gallery_btn);
        assertEquals(GalleryActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backExitsOnlyOnASecondPressWithinTwoSeconds() {
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(home.getString(R.string.please_click_back_to_exit), ShadowToast.getTextOfLatestToast());
        // 2100 ms passes the two-second window, so the next press counts as a first press again
        // and only toasts. The press after it falls inside the window and finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void thePolicyTappedOnTheSplashOpensHalfASecondAfterStart() {
        Intent intent = new Intent(home, StartHomeActivity.class).putExtra("openPolicy", true);
        // A second home is built from an intent carrying openPolicy, as the splash sends it.
        Robolectric.buildActivity(StartHomeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // At 300 ms the delayed policy dialog has not run yet; by 600 ms it shows, so the delay
        // lies between the two.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theAdSliderShowsTwoPagesOnlyWhenAdsAreOn() {
        // The default home, built with ads off, hides the slider.
        assertEquals(View.GONE, home.findViewById(R.id.vpg_slider).getVisibility());
        String ads = Download.baseUrl;
        Download.baseUrl = "http://localhost:9/";
        // Ads are on from here, but the slider only appears on a home built afterwards.
        AdGate.init(home);
        try {
            StartHomeActivity withAds = Robolectric.buildActivity(StartHomeActivity.class).setup().get();
            ViewPager slider = withAds.findViewById(R.id.vpg_slider);
            assertEquals(View.VISIBLE, slider.getVisibility());
            assertEquals(2, slider.getAdapter().getCount());
        } finally {
            // Restored even on failure, so later tests start with ads off and the real base URL.
            AdGate.appContext = null;
            Download.baseUrl = ads;
        }
    }

    @Test
    public void shareAppOffersTheStoreLinkThroughAChooser() {
        click(R.id.home_share_app);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the store link for this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + home.getPackageName()));
    }
}
