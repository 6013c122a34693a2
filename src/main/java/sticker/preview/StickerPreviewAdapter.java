/*
 * Builds ViewPager pages that preview a sticker or frame pack. Each page holds a three-column grid
 * of demo thumbnails, the pack name, an action label, and close and action buttons that are
 * forwarded to a PreviewListener. instantiateItem inflates the page, creates an empty
 * TopicTagAdapter for the grid and starts a ThumbLoadTask. That task calls handleItemsData on a
 * pool thread to build one item per demo image path, then fills the adapter on the UI thread.
 * Thumbnail cell size is computed in the constructor from the static ColorPalette.previewWidth,
 * which the first page measures and stores for adapters created later.
 */
package sticker.preview;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import ads.AdConfig2;

import app.blur.BrushAdapter;
import app.blur.TopicTagAdapter;

import f5.DisplayUtils;
import grid.GridSpacing;
import palette.ColorPalette;
import decoration.GridSpacingDecoration;

import hair.color.editor.different.scope.receivers.active.StickerGridItem;

import java.util.ArrayList;
import java.util.List;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

public class StickerPreviewAdapter extends PagerAdapter {

    public final Context context;
    public PreviewListener listener;
    public List<StickerGridItem> items;
    public String premiumLabel;
    public float itemWidth, itemHeight;
    public boolean premiumUnlocked;
    /**
     * Read once at construction from AdConfig2, so it stays fixed for this adapter's lifetime; it
     * decides the download label of paid non-premium items.
     */
    public final boolean videoRewardEnabled;

    public StickerPreviewAdapter(Context context, List<StickerGridItem> items, String premiumLabel, boolean premiumUnlocked) {
        this.context = context;
        this.items = items;
        this.premiumLabel = premiumLabel;
        this.premiumUnlocked = premiumUnlocked;

        float widthRecycler;
        float defaultWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Before any page has been measured, the grid width is estimated as the smaller of two
        // values: the screen width minus four paddings, or the thumbnail width dimension minus two
        // paddings. After measurement, the measured width minus two paddings is used.
        if (ColorPalette.previewWidth == 0) {
            defaultWidth -= context.getResources().getDimension(R.dimen.preview_thumbnail_padding_recycler_view) * 4;
            float recyclerWidth = context.getResources().getDimension(R.dimen.preview_thumbnail_width) - context.getResources().getDimension(R.dimen.preview_thumbnail_padding_recycler_view) * 2;
            widthRecycler = Math.min(defaultWidth, recyclerWidth);
        } else {
            widthRecycler = ColorPalette.previewWidth - context.getResources().getDimension(R.dimen.preview_thumbnail_padding_recycler_view) * 2;
        }
        // Three cells share the width left after four dividers, and cells are square. For example,
        // a 900 px grid with 12 px dividers gives (900 - 48) / 3 = 284 px per side.
        itemHeight  =  itemWidth = (widthRecycler - context.getResources().getDimension(R.dimen.preview_thumbnail_divider_item) * 4) / 3;

        videoRewardEnabled = AdConfig2.getInstance().isNetworkDisabled(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged. That is how a changed premiumUnlocked value or item list reaches
        // pages already shown.
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Create the page for the given position.  The adapter is responsible for adding the view to the
     * container given here, although it only must ensure this is done by the time it returns from
     * {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return Returns an Object representing the new page.  This does not need to be a View, but can
     * be some other container of the page.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.cnlayout_thumb_preview, container, false);
        // Tags the page by position, for example "preview2" for position 2.
        view.setTag("preview" + position);

        // With no items, or a position beyond the list, the bare inflated layout is returned
        // without any binding.
        if (items == null || position >= items.size()) {
            return view;
        }
        final StickerGridItem item = items.get(position);

        List<StickerGridItem> itemList = new ArrayList<>();
        // Material type 2 selects the frame cell layout and leaves cell size to that layout; other
        // types get the square size computed in the constructor.
        boolean isFrame = item.getMaterialType() == 2;
        int layout;
        if(isFrame){
            layout = R.layout.cnitem_thumb_frame_preview;
        } else {
            layout = R.layout.cnitem_thumb_preview;
        }

        // The adapter starts with an empty list, shown in preview and thumbnail mode with
        // selection and editing off; ThumbLoadTask later replaces its items.
        final BrushAdapter adapter = new TopicTagAdapter(itemList, context, layout);
        adapter.setSelectionEnabled(false);
        adapter.setEditEnabled(false);
        adapter.setPreviewMode(true);
        GridSpacing spacing = ColorPalette.gridSpacing;
        adapter.setThumbnailMode(true);
        if (!isFrame) {
            adapter.setItemWidth((int) itemWidth);
            adapter.setItemHeight((int) itemHeight);
        }

        // Runs on the shared thread pool, so several pages can build their lists in parallel
        // instead of queueing on AsyncTask's serial default executor.
        new ThumbLoadTask(item, isFrame, context, adapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        final RecyclerView recyclerView = view.findViewById(R.id.rcv_preview_sticker_thumb);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, DisplayUtils.dpToPx(context, 10), true));
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapter);

        // Only a value starting with '#' is passed to Color.parseColor, for example "#FF202020".
        // Null, empty and "0" leave the default background.
        if (item.getColorItemViewPager() != null && !item.getColorItemViewPager().equals("") && !item.getColorItemViewPager().equals("0") && item.getColorItemViewPager().startsWith("#")) {
            recyclerView.setBackgroundColor(Color.parseColor(item.getColorItemViewPager()));
        }

        // Measure the preview width once and keep it for later pages
        if (ColorPalette.previewWidth == 0) {
            // The listener removes itself on its first layout pass, so previewWidth is written
            // once from the first measured grid. Adapters constructed afterwards take the measured
            // branch in the constructor.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    ColorPalette.previewWidth = recyclerView.getWidth();
                }
            });
        }


        TextView txt_preview_sticker_title = view.findViewById(R.id.txt_preview_sticker_title);
        txt_preview_sticker_title.setText(item.getPackageName());

        TextView txt_preview_download = view.findViewById(R.id.txt_preview_download);
        // Items whose type is not 1 show "use". Type 1 premium items show download once unlocked
        // and premiumLabel otherwise, and free items show download. The remaining items show the
        // watch-video label only when videoRewardEnabled is set.
        if (item.getType() != 1) {
            txt_preview_download.setText(context.getString(R.string.use));
        } else {
            if (item.isPremiumDownloadType()) {
                if (premiumUnlocked) {
                    txt_preview_download.setText(context.getString(R.string.download));
                } else {
                    txt_preview_download.setText(premiumLabel);
                }
            } else if (item.isFreeItem()) {
                txt_preview_download.setText(context.getString(R.string.download));
            } else {
                if (videoRewardEnabled) {
                    txt_preview_download.setText(context.getString(R.string.download_watch_video));
                } else {
                    txt_preview_download.setText(context.getString(R.string.download));
                }
            }
        }

        view.findViewById(R.id.rtl_preview_sticker_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before setListener is called are ignored.
                if (listener != null) {
                    listener.onClose(v);
                }
            }
        });

        view.findViewById(R.id.ll_full_screen_navigation_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(v, item, position);
                }
            }
        });

        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Assumes each page's root is a RelativeLayout, as returned by instantiateItem; the cast
        // throws for any other object.
        return view == (RelativeLayout) object;
    }

    /**
     * Remove a page for the given position.  The adapter is responsible
     * for removing the view from its container, although it only must ensure
     * this is done by the time it returns from {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View from which the page will be removed.
     * @param position  The page position to be removed.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItem(View, int)}.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((RelativeLayout) object);
    }

    /**
     * Builds one item per demo image, numbered from 1. With demoPath "demo/", thumbnailLength 3
     * and extension "png", the paths are demo/1.png, demo/2.png and demo/3.png. A length of 0 or
     * less yields an empty list, and the same tag list is given to every item.
     */
    public final List<StickerGridItem> handleItemsData(int thumbnailLength, String packageName, String demoPath, String extension, int type, List<String> tag){
        int length = thumbnailLength;
        List<StickerGridItem> items = new ArrayList<>();
        for (int j = 0; j < length; j++) {
            int index = j + 1;
            String path = demoPath + index + "." + extension;
            final StickerGridItem gridItem = new StickerGridItem(path, "", packageName, "", 0);
            gridItem.setMaterialType(type);
            gridItem.setTag(tag);
            items.add(gridItem);
        }
        return items;
    }

    public void setPremiumUnlocked(boolean premiumUnlocked) {
        this.premiumUnlocked = premiumUnlocked;
    }

    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }

    public interface PreviewListener {
        void onItemAction(View view, StickerGridItem item, int position);

        void onClose(View view);
    }

    /**
     * The fields are set by the constructor and read on both threads. The varargs passed to
     * execute are ignored, since everything comes from item.
     */
    public class ThumbLoadTask extends AsyncTask<String, Void, List<StickerGridItem>> {
        public StickerGridItem item;
        public Context context;
        public BrushAdapter adapter;
        public boolean isFrame;

        public ThumbLoadTask(StickerGridItem item, boolean isFrame, Context context, BrushAdapter adapter) {
            this.item = item;
            this.isFrame = isFrame;
            this.context = context;
            this.adapter = adapter;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public List<StickerGridItem> doInBackground(String... strings) {
            return handleItemsData(item.getThumbnailLength(), item.getPackageName(), item.getDemoLink(), item.getExtension(), item.getMaterialType(), item.getTag());
        }

        @Override
        public void onPostExecute(List<StickerGridItem> items) {
            // Runs on the UI thread, swapping the built list into the page's adapter and
            // refreshing the grid.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }
}
