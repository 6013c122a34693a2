/*
 * Plain holder for one album's identifiers and name, plus per-image lists of paths, orientations
 * and IDs.
 */
package hair.color.editor.different.presenter.invoke.fragment;

import hair.color.editor.different.frames.motion.configs.GridViewItem;

import java.util.ArrayList;
import java.util.List;

public class Album {

    public int ID;
    public String id;
    public long coverID;
    public long imageIdForThumb;
    public String name;
    public List<String> imagePathList;
    public List<Integer> orientationList;
    public List<Long> imageIdList;
    public List<GridViewItem> gridItems;

    /**
     * Creates the three image lists empty; gridItems is left null.
     */
    public Album() {
        imageIdList = new ArrayList<>();
        orientationList = new ArrayList<>();
        imagePathList = new ArrayList<>();
    }
}
