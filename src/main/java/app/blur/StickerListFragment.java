/*
 * Lists sticker images from either an asset folder or a device directory and shows them in a
 * five-column vertical grid through StickerAdapter. The factory methods store the source path in
 * the arguments under "assets" or "sdcard". initViews reads those arguments, builds the item list
 * and wires up the grid. Taps reach the ActionListener taken from the host in onAttach.
 */
package app.blur;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hair.color.editor.different.scope.receivers.active.StickerGridItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.BaseFragment;
import m5.AppInitializer;
import callbacks.ActionListener;
import f5.DisplayUtils;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

public class StickerListFragment extends BaseFragment {
    public ActionListener listener;
    public StickerAdapter stickerAdapter;
    public RecyclerView stickerList;

    public static StickerListFragment newAssetInstance(String pathAssets) {
        Bundle arguments = new Bundle();
        arguments.putString("assets", pathAssets);
        StickerListFragment fragment = new StickerListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static StickerListFragment newSdcardInstance(String pathSdcard) {
        Bundle arguments = new Bundle();
        arguments.putString("sdcard", pathSdcard);
        StickerListFragment fragment = new StickerListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void initViews(View view) {
        String assetsPath = getArguments().getString("assets");
        String sdcardPath = getArguments().getString("sdcard");
        List<StickerGridItem> items = new ArrayList<>();
        int i = 0;
        // A non-empty "sdcard" argument takes priority; otherwise the "assets" folder is listed.
        // An IOException from listing is logged and leaves the list empty.
        if (sdcardPath == null || sdcardPath.equals("")) {
            try {
                String[] assetNames = getActivity().getAssets().list(assetsPath);
                int length = assetNames.length;
                while (i < length) {
                    String assetName = assetNames[i];
                    items.add(new StickerGridItem(-1, assetsPath + "/" + assetName));
                    i++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            File file = new File(sdcardPath);
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    // Sorting by path gives a stable order, since listFiles returns files in no
                    // set order. Only names that DisplayUtils accepts as images are kept, and a
                    // missing or non-directory path yields an empty grid.
                    Arrays.sort(listFiles);
                    for (File child : listFiles) {
                        if (DisplayUtils.isImageFile(child.getName())) {
                            items.add(new StickerGridItem(child.getAbsolutePath(), "", "", ""));
                        }
                    }
                }
            }
        }
        stickerAdapter = new StickerAdapter(items, context, listener);
        stickerList = (RecyclerView) view.findViewById(R.id.rcv_data);
        // The grid height is set to the full value of AppInitializer.getScreenSize(), twice the
        // cell height used by StickerAdapter.
        stickerList.getLayoutParams().height = AppInitializer.getScreenSize();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        stickerList.setLayoutManager(gridLayoutManager);
        stickerList.setHasFixedSize(true);
        stickerList.setAdapter(stickerAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement ActionListener, the cast failure is ignored and
            // listener stays null, so the adapter ignores taps.
            listener = (ActionListener) context;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnlayout_list_frame;
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
    }
}
