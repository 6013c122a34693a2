/*
 * The splash screen is tested through LocalSplash, a subclass whose data URL comes from a static
 * field pointed at a StandInServer serving files from stubs/standin/files. Each test sets
 * RemoteConfigLoader.retryDelayMillis before the splash starts and restores it afterwards; the
 * server is also stopped and AdGate.appContext cleared. nextScreen alternates real sleeps with
 * main-looper time until the splash starts an activity. The tests check that the home screen opens
 * once, with the data served and with the server down. They also check that its "openPolicy" extra
 * records whether the privacy text was tapped.
 */
package hair.color.editor.different.scope.window.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import hair.color.editor.different.frames.motion.configs.StartHomeActivity;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.AdGate;
import standin.StandInServer;
import w2.RemoteConfigLoader;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/** The splash opens the home screen once, with the data served and with the server down. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The app's splash, reading its data from the stand-in server on this machine. */
    public static class LocalSplash extends SplashActivity {
        /**
         * The field is static so it can be set before buildActivity creates the instance. Tests
         * share it, so each test must set its own URL.
         */
        static String url;

        @Override
        public String getDataUrl() {
            return url;
        }
    }

    private final StandInServer server = new StandInServer(new File("stubs/standin/files"));
    private final long retryDelay = RemoteConfigLoader.retryDelayMillis;

    // the loader gives up at once, so that no try outlives the test
    @Before
    public void noRetryDelay() {
        RemoteConfigLoader.retryDelayMillis = 0;
    }

    @After
    public void stopServer() {
        server.stop();
        RemoteConfigLoader.retryDelayMillis = retryDelay;
        AdGate.appContext = null;
    }

    // runs the main looper 100 ms at a time (the loader works on its own thread) until a screen starts
    private Intent nextScreen(LocalSplash splash, int maxMillis) throws InterruptedException {
        // With 1500 ms this runs 15 rounds. The 30 ms real sleep gives the loader's thread time to
        // post its result, and idleFor then runs it with 100 ms of looper time.
        for (int waited = 0; waited < maxMillis; waited += 100) {
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // One last check after the final round, so a start posted during that round is not missed.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void servedDataOpensHomeBeforeTheDelay() throws Exception {
        // start returns the port actually bound, and that port is put into the URL the splash will
        // load.
        LocalSplash.url = "http://localhost:" + server.start(0) + "/config/downloadinfo.json";
        LocalSplash splash = Robolectric.buildActivity(LocalSplash.class).setup().get();

        Intent home = nextScreen(splash, 1500);
        assertEquals(StartHomeActivity.class.getName(), home.getComponent().getClassName());
        // The default is true, so a missing extra would fail this check as well as a wrong one.
        assertFalse(home.getBooleanExtra("openPolicy", true));
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three more seconds of looper time must not start a second screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void serverDownStillOpensHomeWithThePolicyTapped() throws Exception {
        int port = server.start(0);
        // The port was just bound and is now closed, so connecting to it is refused.
        server.stop();
        // the refused tries take a while, so the tap comes before the splash leaves
        RemoteConfigLoader.retryDelayMillis = 100;
        LocalSplash.url = "http://localhost:" + port + "/config/downloadinfo.json";
        LocalSplash splash = Robolectric.buildActivity(LocalSplash.class).setup().get();
        splash.findViewById(R.id.txt_splash_privacy).performClick();

        Intent home = nextScreen(splash, 2500);
        assertEquals(StartHomeActivity.class.getName(), home.getComponent().getClassName());
        // The default is false, so only an extra that was actually set to true passes.
        assertTrue(home.getBooleanExtra("openPolicy", false));
        assertTrue(splash.isFinishing());
    }
}
