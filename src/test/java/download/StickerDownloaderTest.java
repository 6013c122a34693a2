/*
 * Runs StickerDownloader against a local StandInServer that serves a folder built in a temporary
 * directory, then checks the sticker folder it leaves behind. setUp fills the server's
 * config/materials folder with one real pack zip and one file of plain text. Each test calls
 * download, which waits on the listener's fields completed and failed while idling the main
 * looper, so callbacks posted there can run.
 */
package download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import f5.DisplayUtils;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StickerDownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private String base;
    private FragmentActivity activity;
    private List<String> completed;
    private boolean failed;

    @Before
    public void setUp() throws Exception {
        File root = tmp.newFolder("root");
        File materials = new File(root, "config/materials");
        materials.mkdirs();
        // The source path is relative, so the test must run with the project folder as its working
        // directory.
        Files.copy(new File("stubs/standin/files/config/materials/hearts.zip").toPath(), new File(materials, "hearts.zip").toPath());
        Files.write(new File(materials, "broken.zip").toPath(), "not a zip".getBytes());
        server = new StandInServer(root);
        // start(0) returns the port the server listens on, and the URL built from it is shared by
        // every download in the test.
        base = "http://localhost:" + server.start(0) + "/config/materials/";
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void download(String zipUrl, String pkg) throws InterruptedException {
        new StickerDownloader(activity).download(activity, null, zipUrl, pkg, pkg, new StickerDownloader.DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(List<String> files) {
                completed = files;
            }

            @Override
            public void onFailed() {
                failed = true;
            }
        }, "/s/");
        // Polls at most 400 times with 10 ms sleeps, about four seconds, and stops as soon as
        // either callback has fired.
        for (int i = 0; i < 400 && completed == null && !failed; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aPackZipIsSavedAndUnzippedIntoItsStickerFolder() throws Exception {
        download(base + "hearts.zip", "hearts");

        assertNotNull(completed);
        assertEquals(3, completed.size());
        File dir = DisplayUtils.getDirectory(activity, "/s/", "hearts");
        assertTrue(new File(dir, "hearts.io").isFile());
        assertTrue(new File(dir, "1.png").isFile());
    }

    @Test
    public void aBadZipOrAMissingPackFailsAndLeavesNoFolder() throws Exception {
        download(base + "broken.zip", "broken");
        assertTrue(failed);
        // The failed pack must leave no folder named after it inside the "/s/" sticker directory.
        assertFalse(DisplayUtils.getDirectory(activity, "/s/", "").toPath().resolve("broken").toFile().exists());

        // Cleared first because the wait loop in download exits at once while failed is still
        // true; gone.zip was never written into the served folder.
        failed = false;
        download(base + "gone.zip", "gone");
        assertTrue(failed);
    }
}
