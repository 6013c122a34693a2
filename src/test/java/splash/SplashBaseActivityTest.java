/*
 * Drives a SplashBaseActivity subclass against a local StandInServer and checks which way it
 * leaves (goToNext or onTimeout) and what it stores. Each test serves a folder (the stub files, a
 * file that is not JSON, or nothing), starts the splash and watches its left field. It then reads
 * the shared singletons AdConfig2, RemoteConfig, InterstitialManager and ColorPalette. setUp
 * resets their static fields first, so no test sees values left by another.
 */
package splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import ads.AdConfig2;
import ads.InterstitialManager;
import palette.ColorPalette;
import standin.StandInServer;
import w2.RemoteConfigLoader;
import x2.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
public class SplashBaseActivityTest {
    private StandInServer server;
    private int port;

    /** A splash as the app's: its hooks record which way it left. */
    public static class TestSplash extends SplashBaseActivity {
        /**
         * Static because Robolectric constructs the activity itself, so the address cannot be
         * handed to an instance. serve() sets it before each start.
         */
        static String url;
        /**
         * Appended to rather than set. A second exit after the first would read "nexttimeout" and
         * fail the equality checks.
         */
        String left = "";

        @Override
        public void initContent(Bundle savedInstanceState) {
        }

        @Override
        public int getMaxRetries() {
            return 3;
        }

        @Override
        public boolean isCheckEnabled() {
            return true;
        }

        @Override
        public String getDataUrl() {
            return url;
        }

        @Override
        public boolean isNetworkRequired() {
            return true;
        }

        @Override
        public void goToNext() {
            left += "next";
        }

        @Override
        public void onTimeout() {
            left += "timeout";
        }

        /**
         * 20 s. The offline test steps the looper clock to 19 s and then 21 s, on either side of
         * this value.
         */
        @Override
        public int getDelayMillis() {
            return 20_000;
        }
    }

    @Before
    public void setUp() {
        AdConfig2.instance = null;
        InterstitialManager.intervalMillis = 0;
        // -1 means the startup step has not run. The offline test expects it unchanged, while the
        // tests that reach the server expect 0.
        ColorPalette.startupState = -1;
        RemoteConfigLoader.retryDelayMillis = 0;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private void serve(File root) throws Exception {
        server = new StandInServer(root);
        // start(0) returns the port actually bound, and that port goes into the data URL the
        // splash reads.
        port = server.start(0);
        TestSplash.url = "http://localhost:" + port + "/config/downloadinfo.json";
    }

    /** Starts the splash and waits (real time, for the loader's thread) until it has left. */
    private TestSplash runSplash() throws InterruptedException {
        ActivityController<TestSplash> controller = Robolectric.buildActivity(TestSplash.class).setup();
        TestSplash splash = controller.get();
        // Waits at most 200 x 25 ms = 5 s of real time. idle() runs only tasks already due and
        // does not move the looper clock, so the 20 s delay cannot run out in this loop. A timeout
        // seen here is therefore not the delay's.
        for (int i = 0; i < 200 && splash.left.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return splash;
    }

    @Test
    public void goodFileIsStoredAndTheSplashGoesOn() throws Exception {
        serve(new File("stubs/standin/files"));
        Context app = RuntimeEnvironment.getApplication();

        TestSplash splash = runSplash();

        assertEquals("next", splash.left);
        assertEquals("stand-in-bannerId", AdConfig2.getInstance().getBannerId(app));
        assertEquals(Arrays.asList("am", "al"), AdConfig2.getInstance().getNetworkOrder());
        assertEquals(30_000, InterstitialManager.intervalMillis);
        assertEquals(0, ColorPalette.startupState);
        // the time-out no longer fires once the splash has gone on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("next", splash.left);
    }

    @Test
    public void badFileTimesOutAndKeepsTheStoredConfig() throws Exception {
        File root = Files.createTempDirectory("standin").toFile();
        new File(root, "config").mkdirs();
        Files.write(new File(root, "config/downloadinfo.json").toPath(), "<html>not json".getBytes());
        serve(root);
        Context app = RuntimeEnvironment.getApplication();
        // Seeds a stored value before the run, so the test can show that a body which is not JSON
        // leaves earlier config in place.
        RemoteConfig.getInstance().putAll(app, new org.json.JSONObject().put("bannerId", "kept"));

        TestSplash splash = runSplash();

        assertEquals("timeout", splash.left);
        assertEquals("kept", RemoteConfig.getInstance().getString(app, "bannerId"));
        assertEquals(0, ColorPalette.startupState);
        // The network order stays null, so nothing from the failed response reached AdConfig2.
        assertEquals(null, AdConfig2.getInstance().getNetworkOrder());
    }

    @Test
    public void noServerTimesOut() throws Exception {
        serve(new File("stubs/standin/files"));
        // Stopping the server right after start leaves the URL on a port nobody listens on.
        // Clearing the field keeps tearDown from stopping it a second time.
        server.stop();
        server = null;

        TestSplash splash = runSplash();

        assertEquals("timeout", splash.left);
    }

    @Test
    public void offlineWaitsForTheDelayThenTimesOut() throws Exception {
        serve(new File("stubs/standin/files"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network. With isNetworkRequired true the splash never loads, as startupState
        // staying -1 shows, so only the delay ends it.
        shadowOf(cm).setActiveNetworkInfo(null);

        TestSplash splash = Robolectric.buildActivity(TestSplash.class).setup().get();
        // idleFor moves the looper clock. Nothing has left at 19 s, and the 20 s delay fires
        // within the next 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertTrue(splash.left.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("timeout", splash.left);
        assertEquals(-1, ColorPalette.startupState);
    }
}
