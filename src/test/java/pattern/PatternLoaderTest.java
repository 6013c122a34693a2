/*
 * Checks that loadPatternsFromDir turns a downloaded pattern folder into PatternItems for its
 * image files only. The items are sorted by path, and each is named with the pack name passed in.
 */
package pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.blur.PatternItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PatternLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void downloadedPatternsAreTheImageFilesInPathOrder() throws Exception {
        File dir = folder.newFolder("g7");
        new File(dir, "b.png").createNewFile();
        new File(dir, "a.jpg").createNewFile();
        new File(dir, "g7.io").createNewFile();
        new File(dir, "notes.txt").createNewFile();

        // Of the four files only a.jpg and b.png count, and g7.io and notes.txt are left out.
        // a.jpg comes first although b.png was created first.
        ArrayList<PatternItem> patterns = PatternLoader.loadPatternsFromDir(dir.getPath(), "g7");

        assertEquals(2, patterns.size());
        assertTrue(patterns.get(0).getAssetPath().endsWith("a.jpg"));
        assertTrue(patterns.get(1).getAssetPath().endsWith("b.png"));
        assertEquals("g7", patterns.get(1).getDisplayName());
    }
}
