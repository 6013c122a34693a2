/*
 * Shows sticker categories as a horizontal thumbnail strip (`gridAdapter`) above a ViewPager of
 * StickerListFragment pages (`pagerAdapter`), and moves both to the same index. Swiping a page
 * selects its thumbnail, and a thumbnail click through `onItemSelected` moves the pager.
 * `onCreateView` calls `setupViews`, which reads the arguments and creates both adapters before
 * calling `loadStickerFrames`. `loadStickerFrames` rebuilds the pages and a fresh `stickerItems`
 * list from storage folders and then asset folders, and returns the page to preselect.
 */
package app.sticker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import hair.color.editor.different.scope.receivers.active.StickerGridItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.blur.StickerListFragment;
import app.blur.StickerThumbAdapter;
import app.blur.TabsAdapter;

import listener.ColorSelectListener;
import m5.AppInitializer;
import f5.DisplayUtils;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

public class StickerFragment extends Fragment implements ColorSelectListener {
    public RecyclerView stickerRecycler;
    public ViewPager viewPager;
    public StickerThumbAdapter gridAdapter;
    public TabsAdapter pagerAdapter;
    public String[] stickerAssets;
    public boolean loadDefault;
    public List<StickerGridItem> stickerItems;

    public static StickerThumbAdapter getGridAdapter(StickerFragment stickerFragment){
        return stickerFragment.gridAdapter;
    }

    /**
     * Orders names by the integer formed from all their digits, so "pack9" (9) sorts before
     * "pack10" (10), and "a1b2" counts as 12. If either name has no digits or too many for an int,
     * parsing throws and plain string order is used instead.
     */
    public static int compareNumberedNames(String str1, String str2){
        int i1;
        int i2;
        try {
            i1 = Integer.valueOf(str1.replaceAll("\\D+",""));
            i2 = Integer.valueOf(str2.replaceAll("\\D+",""));
        } catch(Exception e){
            return str1.compareTo(str2);
        }

        return Integer.valueOf(i1).compareTo(i2);
    }

    /**
     * Writes `loadDefault` into the given Bundle, which is changed in place, or into a new Bundle
     * when null. A "selectedSticker" string the caller put there picks the starting page.
     */
    public static StickerFragment newInstance(Bundle args, boolean loadDefault){
        if(args == null) args = new Bundle();

        args.putBoolean("loadDefault", loadDefault);
        StickerFragment fragment = new StickerFragment();

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * For each asset folder name, lists `root` plus that name, uses the first listed entry as the
     * thumbnail path and adds a matching asset page. Because `root` is joined directly, it needs
     * its trailing slash: "stickers/" with "01" gives "stickers/01/<first entry>". An IOException
     * skips only that folder, and null or empty input adds nothing.
     */
    public final void addAssetStickers(String[] stickers, String root) {
        if (stickers != null && stickers.length > 0) {
            for (int i = 0; i < stickers.length; i++) {
                try {
                    String[] stickerNames = getActivity().getAssets().list(root+stickers[i]);
                    StickerGridItem item = new StickerGridItem(-1, root+stickers[i]+"/"+stickerNames[0]);
                    stickerItems.add(item);

                    pagerAdapter.addFragment(StickerListFragment.newAssetInstance(root + stickers[i]));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void setupViews(View view) {
        try {
            stickerAssets = getActivity().getAssets().list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(stickerAssets != null && stickerAssets.length > 0) {
            // Plain string sort, so "10" comes before "2", unlike the digit-aware order used for
            // the default folders.
            Arrays.sort(stickerAssets);
        }

        String selSticker = null;
        Bundle args = getArguments();
        if(args != null){
            selSticker = getArguments().getString("selectedSticker", null);
            // Without arguments, `loadDefault` keeps its field value and no folder is preselected.
            loadDefault = getArguments().getBoolean("loadDefault", false);
        }

        viewPager = view.findViewById(R.id.vpg_fragment_sticker_frame);
        viewPager.getLayoutParams().height = AppInitializer.getPagerHeight();
        gridAdapter = new StickerThumbAdapter(stickerItems, getActivity(), this);
        pagerAdapter = new TabsAdapter(getChildFragmentManager());

        // Must follow the creation of `viewPager` and `pagerAdapter`, since `loadStickerFrames`
        // clears the adapter and detaches it from the pager first.
        int selIndex = loadStickerFrames(selSticker);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float v, int i1) {

            }

            public void onPageSelected(int position) {
                getGridAdapter(StickerFragment.this).selectItem(position);
            }

            public void onPageScrollStateChanged(int state) {

            }
        });

        LinearLayout llStickerHeader = (LinearLayout) view.findViewById(R.id.ll_sticker_header);
        ViewGroup.LayoutParams layoutParams = llStickerHeader.getLayoutParams();
        layoutParams.height = AppInitializer.getHeaderHeight();

        stickerRecycler = view.findViewById(R.id.rcv_data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerRecycler.setLayoutManager(layoutManager);
        stickerRecycler.setHasFixedSize(true);
        stickerRecycler.setAdapter(gridAdapter);

        // Runs last so the pager, thumbnail highlight and strip scroll all apply to the
        // preselected index, which is 0 when nothing matched.
        selectPage(selIndex);
    }

    /**
     * Turns each %20 in the folder name into a space before comparing, so "My%20Pack" matches a
     * selection of "My Pack"; a null selection never matches.
     */
    public final boolean matchesSelection(String selSticker, String name) {
        String folderName = name.replaceAll("%20", " ");
        return selSticker != null && selSticker.equals(folderName);
    }

    /**
     * Loads the custom sticker folders from storage and the bundled asset stickers,
     * returning the page index of the selected sticker folder.
     */
    public int loadStickerFrames(String selSticker) {
        // A new list on each call; `gridAdapter` receives it only through `setItems` further down.
        stickerItems = new ArrayList<>();
        pagerAdapter.clear();
        // The pager is detached while pages are rebuilt and reattached once all of them have been
        // added.
        viewPager.setAdapter(null);

        File dir = DisplayUtils.getDirectory(getActivity(), "/s/", "");
        int selIndex = 0;

        File[] children = dir.listFiles();
        for (int i = 0; i < children.length; i++) {
            // Only subfolders with an accepted name and more than one entry are considered.
            // `DisplayUtils.isFolderValid` then decides whether the folder is shown or deleted.
            if (children[i].isDirectory() && DisplayUtils.isValidFolderName(children[i].getName()) && children[i].listFiles().length > 1) {
                if (DisplayUtils.isFolderValid(children[i])) {
                    pagerAdapter.addFragment(StickerListFragment.newSdcardInstance(children[i].getAbsolutePath()), children[i].getName());
                    if(matchesSelection(selSticker, children[i].getName())) {
                        // Index of the page just added; if several folders match, the last one
                        // wins. Asset pages are added afterwards, so they don't shift this index.
                        selIndex = pagerAdapter.getCount()-1;
                    }

                    if (children[i].getAbsolutePath() != null &&
                            !children[i].getAbsolutePath().equals("") &&
                            children[i].isDirectory())
                    {
                        File[] gridChildren = children[i].listFiles();

                        if (gridChildren != null && gridChildren.length > 0) {
                            for (int j = 0; j < gridChildren.length; j++) {
                                // The first image file found becomes the folder's thumbnail. A
                                // folder with no image file still gets a page, but no thumbnail.
                                if (DisplayUtils.isImageFile(gridChildren[j].getName())) {
                                    StickerGridItem item = new StickerGridItem(gridChildren[j].getAbsolutePath(), "", "", "");
                                    stickerItems.add(item);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // A rejected folder is removed together with the file at its path plus ".dat".
                    DisplayUtils.deleteFolder(children[i].getAbsolutePath());

                    File datFile = new File(children[i].getAbsolutePath() + ".dat");
                    if (datFile.exists()) {
                        datFile.delete();
                    }
                }
            }
        }

        String[] defaultStickers = null;
        try {
            defaultStickers = getActivity().getAssets().list("stickerDefault");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(defaultStickers != null && defaultStickers.length > 0)
            sortStickerNames(defaultStickers);

        // With `loadDefault` set, only the default folders are added; otherwise the "stickers"
        // folders come first, then the defaults.
        if(loadDefault){
            addAssetStickers(defaultStickers, "stickerDefault/");
        } else {
            addAssetStickers(stickerAssets, "stickers/");
            addAssetStickers(defaultStickers, "stickerDefault/");
        }
        gridAdapter.setItems(stickerItems);

        viewPager.setAdapter(pagerAdapter);

        return  selIndex;
    }

    /**
     * The null checks let this run before `setupViews` has created the adapters.
     */
    public void refreshAdapters(){
        if(pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();

        if(gridAdapter != null)
            gridAdapter.notifyDataSetChanged();
    }

    public void releaseResources(){

    }

    /**
     * Moves the pager, highlights the thumbnail and scrolls the strip to `index`. Each step is
     * skipped while its view or adapter is still null.
     */
    public void selectPage(int index){
        if(viewPager != null)
            viewPager.setCurrentItem(index);

        if(gridAdapter != null)
            gridAdapter.selectItem(index);

        if(stickerRecycler != null)
            stickerRecycler.scrollToPosition(index);
    }

    public void selectSticker(String selSticker){
        if(pagerAdapter != null){
            // Looks the folder up by page title, since storage pages carry their folder name as
            // title. A negative result leaves the selection unchanged.
            int selIndex = pagerAdapter.indexOfTitle(selSticker);
            if(selIndex >= 0)
                selectPage(selIndex);
        }
    }

    public final void sortStickerNames(String[] stickerNames) {
        Arrays.sort(stickerNames, (str1, str2) -> compareNumberedNames(str1, str2));
    }

    @Override
    public void onItemSelected(int selectIndex) {
        // If the page changes, `onPageSelected` then selects the same index in `gridAdapter`
        // again.
        gridAdapter.selectItem(selectIndex);
        viewPager.setCurrentItem(selectIndex);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // `attachToRoot` is false because the fragment manager attaches the returned view.
        View rootView = inflater.inflate(R.layout.cnfragment_sticker_frame, container, false);

        setupViews(rootView);

        return  rootView;
    }
}
