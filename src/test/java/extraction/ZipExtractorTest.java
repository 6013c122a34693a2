/*
 * Builds small zip archives with zip4j in a temporary folder and feeds them to
 * ZipExtractor.extractAll. The tests check the list of extracted paths it returns and the bytes
 * written. They also check how it reacts to an encrypted archive opened without the password and
 * to a file that is not a zip at all.
 */
package extraction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipExtractorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every entry holds "content of " plus its own name, so a test can tell which entry ended up
     * in which output file; a null password leaves the archive unencrypted.
     */
    private File zipOf(String password, String... names) throws Exception {
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        if (password != null) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            parameters.setPassword(password);
        }
        File source = tmp.newFolder();
        // The nanoTime suffix gives each call its own archive name in the shared temporary root,
        // while each call's source files go into a fresh folder.
        File zip = new File(tmp.getRoot(), "pack" + System.nanoTime() + ".zip");
        ZipFile zipFile = new ZipFile(zip);
        for (String name : names) {
            File file = new File(source, name);
            Files.write(file.toPath(), ("content of " + name).getBytes(StandardCharsets.UTF_8));
            zipFile.addFile(file, parameters);
        }
        return zip;
    }

    @Test
    public void extractsPlainZipSkippingIgnoredAndRenaming() throws Exception {
        File zip = zipOf(null, "frame.png", "notes.txt");
        String destination = new File(tmp.getRoot(), "out").getPath();

        // The ignored suffix is ".txt" and the last flag is true. notes.txt must be skipped, and
        // frame.png must come out with a .bin suffix and its bytes unchanged.
        List<String> files = ZipExtractor.extractAll(null, destination, zip, new AtomicBoolean(false), ".txt", false, true);

        File renamed = new File(destination, "frame.bin");
        assertEquals(Collections.singletonList(renamed.getAbsolutePath()), files);
        assertArrayEquals("content of frame.png".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(renamed.toPath()));
    }

    @Test
    public void extractsEncryptedZipWithPassword() throws Exception {
        File zip = zipOf("s3cret", "sticker.png");
        String destination = new File(tmp.getRoot(), "enc").getPath();

        // ".none" matches no entry here, so nothing is skipped, and with the last flag false the
        // entry keeps its own name.
        List<String> files = ZipExtractor.extractAll("s3cret", destination, zip, new AtomicBoolean(false), ".none", false, false);

        File sticker = new File(destination, "sticker.png");
        assertEquals(Collections.singletonList(sticker.getAbsolutePath()), files);
        assertArrayEquals("content of sticker.png".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(sticker.toPath()));
    }

    @Test
    public void encryptedZipWithoutPasswordIsRefused() throws Exception {
        File zip = zipOf("s3cret", "sticker.png");

        // Given an empty string as the password, the test expects a NullPointerException instead
        // of any extracted file.
        assertThrows(NullPointerException.class, () -> ZipExtractor.extractAll("", tmp.newFolder().getPath(), zip, new AtomicBoolean(false), ".none", false, false));
    }

    @Test
    public void corruptZipThrowsZipException() throws Exception {
        File zip = tmp.newFile("broken.zip");
        Files.write(zip.toPath(), "this is not a zip archive".getBytes(StandardCharsets.UTF_8));

        // Plain text under a .zip name must surface as zip4j's ZipException.
        assertThrows(ZipException.class, () -> ZipExtractor.extractAll(null, tmp.newFolder().getPath(), zip, new AtomicBoolean(false), ".none", false, false));
    }
}
