/*
 * Builds lists of PatternItem objects for a pattern picker, either from the fixed drawable tables
 * declared here or from the image files found in a directory on disk. The built-in list wraps each
 * id in groupIcons, while the directory loader wraps each file whose name passes
 * DisplayUtils.isImageFile, in sorted path order. The class keeps no mutable state; both methods
 * are static and return a new list on every call.
 */
package pattern;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.blur.PatternItem;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

import f5.DisplayUtils;

/**
 * Holds only static tables and static factory methods, so it is used without creating an instance.
 */
public class PatternLoader {

    /**
     * Eight drawable ids whose order sets the order of the items returned by getBuiltinPatterns,
     * so list index i always corresponds to groupIcons[i].
     */
    public static final int[] groupIcons = new int[]{
            R.drawable.cnno_pattern,
            R.drawable.cnic_color_pen,
            R.drawable.cnpattern_icon_g1,
            R.drawable.cnpattern_icon_g2,
            R.drawable.cnpattern_icon_g3,
            R.drawable.cnpattern_icon_g4,
            R.drawable.cnpattern_icon_g5,
            R.drawable.cnpattern_icon_g6
    };

    /**
     * Six rows of drawable ids whose lengths differ, the first row holding 16 ids and the other
     * five 12 each, so code walking a row must use that row's own length rather than a fixed
     * count.
     */
    public static final int[][] groupPatterns = new int[][]{
            {
                    R.drawable.cnpattern_g1_01,
                    R.drawable.cnpattern_g1_02,
                    R.drawable.cnpattern_g1_03,
                    R.drawable.cnpattern_g1_04,
                    R.drawable.cnpattern_g1_05,
                    R.drawable.cnpattern_g1_06,
                    R.drawable.cnpattern_g1_07,
                    R.drawable.cnpattern_g1_08,
                    R.drawable.cnpattern_g1_09,
                    R.drawable.cnpattern_g1_10,
                    R.drawable.cnpattern_g1_11,
                    R.drawable.cnpattern_g1_12,
                    R.drawable.cnpattern_g1_13,
                    R.drawable.cnpattern_g1_14,
                    R.drawable.cnpattern_g1_15,
                    R.drawable.cnpattern_g1_16
            },
            {
                    R.drawable.cnpattern_g2_01,
                    R.drawable.cnpattern_g2_02,
                    R.drawable.cnpattern_g2_03,
                    R.drawable.cnpattern_g2_04,
                    R.drawable.cnpattern_g2_05,
                    R.drawable.cnpattern_g2_06,
                    R.drawable.cnpattern_g2_07,
                    R.drawable.cnpattern_g2_08,
                    R.drawable.cnpattern_g2_09,
                    R.drawable.cnpattern_g2_10,
                    R.drawable.cnpattern_g2_11,
                    R.drawable.cnpattern_g2_12
            },
            {
                    R.drawable.cnpattern_g3_01,
                    R.drawable.cnpattern_g3_02,
                    R.drawable.cnpattern_g3_03,
                    R.drawable.cnpattern_g3_04,
                    R.drawable.cnpattern_g3_05,
                    R.drawable.cnpattern_g3_06,
                    R.drawable.cnpattern_g3_07,
                    R.drawable.cnpattern_g3_08,
                    R.drawable.cnpattern_g3_09,
                    R.drawable.cnpattern_g3_10,
                    R.drawable.cnpattern_g3_11,
                    R.drawable.cnpattern_g3_12
            },
            {
                    R.drawable.cnpattern_g4_01,
                    R.drawable.cnpattern_g4_02,
                    R.drawable.cnpattern_g4_03,
                    R.drawable.cnpattern_g4_04,
                    R.drawable.cnpattern_g4_05,
                    R.drawable.cnpattern_g4_06,
                    R.drawable.cnpattern_g4_07,
                    R.drawable.cnpattern_g4_08,
                    R.drawable.cnpattern_g4_09,
                    R.drawable.cnpattern_g4_10,
                    R.drawable.cnpattern_g4_11,
                    R.drawable.cnpattern_g4_12
            },
            {
                    R.drawable.cnpattern_g5_01,
                    R.drawable.cnpattern_g5_02,
                    R.drawable.cnpattern_g5_03,
                    R.drawable.cnpattern_g5_04,
                    R.drawable.cnpattern_g5_05,
                    R.drawable.cnpattern_g5_06,
                    R.drawable.cnpattern_g5_07,
                    R.drawable.cnpattern_g5_08,
                    R.drawable.cnpattern_g5_09,
                    R.drawable.cnpattern_g5_10,
                    R.drawable.cnpattern_g5_11,
                    R.drawable.cnpattern_g5_12
            },
            {
                    R.drawable.cnpattern_g6_01,
                    R.drawable.cnpattern_g6_02,
                    R.drawable.cnpattern_g6_03,
                    R.drawable.cnpattern_g6_04,
                    R.drawable.cnpattern_g6_05,
                    R.drawable.cnpattern_g6_06,
                    R.drawable.cnpattern_g6_07,
                    R.drawable.cnpattern_g6_08,
                    R.drawable.cnpattern_g6_09,
                    R.drawable.cnpattern_g6_10,
                    R.drawable.cnpattern_g6_11,
                    R.drawable.cnpattern_g6_12
            }
    };

    /**
     * Returns one PatternItem per groupIcons entry, eight in all, built with the id-only
     * constructor; the context argument is not read.
     */
    public static ArrayList<PatternItem> getBuiltinPatterns(Context context) {
    	ArrayList<PatternItem> patterns = new ArrayList<PatternItem>();
    	
    	// Adding entries 0 and 1 first and then 2 onward from the loop gives the same order as a
    	// single loop over the whole array.
    	patterns.add(new PatternItem(groupIcons[0]));
    	patterns.add(new PatternItem(groupIcons[1]));
    	for (int i = 2; i < groupIcons.length; i++)
    		patterns.add(new PatternItem(groupIcons[i]));
    	
    	return patterns;
    }

    /**
     * Never returns null: a missing path, a plain file, an unreadable directory or an empty one
     * all yield an empty list.
     */
    public static ArrayList<PatternItem> loadPatternsFromDir(String dirPath, String groupName) {
        ArrayList<PatternItem> patterns = new ArrayList<PatternItem>();

        File dir = new File(dirPath);
        // File.listFiles returns null when the path is not a directory or cannot be listed, which
        // the check below turns into the empty result.
        File[] files = dir.listFiles();
        if (files == null || files.length <= 0) {
            return patterns;
        }

        // File compares full path strings character by character, so names in one directory sort
        // by plain character order, not by number: 10.png comes before 2.png because '1' sorts
        // before '2'.
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            // Only the file name is checked, so any entry whose name passes isImageFile is
            // added, including a subdirectory.
            if (DisplayUtils.isImageFile(files[i].getName()))
                patterns.add(new PatternItem(files[i].getAbsolutePath(), groupName, false));
        }

        // Items keep the sorted order, with the rejected entries removed, and each stores its
        // absolute path and the given group name.
        return patterns;
    }
}
