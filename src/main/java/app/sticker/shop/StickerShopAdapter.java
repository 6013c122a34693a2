/*
 * Backs a RecyclerView of shop catalogue entries mixed with ad rows and null loading placeholders,
 * and shows the catalogue a page of visibleCount entries at a time. allItems holds the full
 * catalogue with its ad rows at fixed indices. Keyword filtering, text search through getFilter,
 * paging and reset each rebuild visibleItems, put the ad rows back at their allItems indices, and
 * then derive itemList with the ads removed. Click handlers turn an adapter position into an index
 * into itemList by subtracting the ad slots before it. itemHeight is static and set by the
 * constructor, and every view holder reads it when it is created, so an adapter must be built
 * before any holder.
 */
package app.sticker.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import grid.GridSpacing;

import hair.color.editor.different.frames.motion.builder.TextViewProximaRegular;
import hair.color.editor.different.inter.connection.lifecycle.TextViewProxima;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;

import app.blur.AdStickerItem;
import t5.ShopFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

import palette.ColorPalette;

/**
 * Rows are typed by StickerGridItem.getType(). Values 4 and 32 are ad rows, and a null row is the
 * loading placeholder. For catalogue rows, the values 0 to 3 decide where onBindViewHolder loads
 * the cover image from.
 */
public class StickerShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder. They are
     * separate from the item type values 4 and 32 that select them.
     */
    private final int typeItem = 0;
    private final int typeLoading = 1;
    private final int typeAds = 2;
    private final int typeMyAds = 3;
    private LinearLayoutManager layoutManager;
    /**
     * Number of entries a page takes from its source list in fillVisibleItems and
     * fillFilteredByKeyword. A loading placeholder bound at a position below this value is removed
     * again.
     */
    private int visibleCount;
    /**
     * Index at which showLoadingMore last appended its null placeholder.
     */
    private int loadingIndex;
    /**
     * Full catalogue, copied from the constructor argument, including ad rows. insertAdItems reads
     * ad rows from it by index.
     */
    private List<StickerGridItem> allItems;
    /**
     * The rows actually shown, in adapter order: catalogue entries, ad rows and null loading
     * placeholders.
     */
    private List<StickerGridItem> visibleItems;
    /**
     * visibleItems with the ad rows removed. The click listener receives this list whenever ad
     * rows are present, together with a position corrected to index it.
     */
    private List<StickerGridItem> itemList;
    /**
     * Keywords chosen through filterByKeywords, compared without regard to case against
     * StickerGridItem.getKeyword().
     */
    private ArrayList<String> selectedKeywords;
    /**
     * Catalogue entries that match selectedKeywords, before they are cut to a page.
     */
    private List<StickerGridItem> filteredItems;
    private ProgressBar progressBar;
    private OnItemClickListener itemClickListener;
    private EmptyStateListener emptyListener;
    private Activity activity;
    private Context context;
    /**
     * adWidth is the screen width minus a margin. strokeWidth and cornerRadius are pixel sizes
     * used by applyRoundedBackground.
     */
    private int adWidth, strokeWidth, cornerRadius;
    private OnCoverClickListener coverClickListener;
    private volatile boolean isBusy = false;
    private int pageNumber = 1;
    /**
     * Used as the card colour when an entry has no cover colour of its own.
     */
    private String defaultCoverColor = "#5E000000";
    /**
     * Page size from GridSpacing, restored as visibleCount by every reset and every new keyword
     * filter.
     */
    private final int initialCount = GridSpacing.getPageSize();
    /**
     * These four keywords each pick one tag colour in onBindViewHolder.
     */
    private final String stickerKeyword = "Sticker";
    private final String backgroundKeyword = "Background";
    private final String frameKeyword = "Frame";
    private final String filterKeyword = "Filter";
    private boolean resetPending;

    /**
     * Height of the 16:9 cover and ad cards. It is static, so all instances share it, and the view
     * holder constructors read it.
     */
    private static int itemHeight;
    /**
     * The number of topics in the catalogue. Selecting all of them counts as selecting none:
     * refreshList pages by keyword, and publishResults cuts a keyword result to the page, only
     * while fewer are selected.
     */
    private int searchLimit;
    /**
     * Cleared when the source list runs out, while a search result is shown, and for one second
     * after showLoadingMore. Callers read it through hasMore().
     */
    private boolean hasMore = true;
    /**
     * The number of ad rows in visibleItems, as copyItemsWithoutSpecials last counted them. Cap for
     * countSpecialBefore; zero means no position shift.
     */
    private int maxCount;

    public int getVisibleCount() {
        return visibleCount;
    }

    public int getInitialCount() {
        return initialCount;
    }

    /**
     * Order matters here: visibleCount and allItems must be set before fillVisibleItems, which
     * reads both and appends to visibleItems. Worked height: on a 1080 px wide screen with a 40 px
     * margin, adWidth is 1040 and itemHeight is 1040 × 9 / 16 = 585.
     */
    public StickerShopAdapter(ProgressBar progressBar, LinearLayoutManager layoutManager, NestedScrollView nestedScrollView, Activity activity, List<StickerGridItem> items, List<StickerGridItem> allItems, Context context, OnItemClickListener listener) {
        this.visibleCount = initialCount;
        this.loadingIndex = initialCount;
        // The list is copied, so later changes to the caller's list are not seen here.
        this.allItems = new ArrayList<>(allItems);
        this.visibleItems = new ArrayList<>();
        fillVisibleItems();
        this.itemList = new ArrayList<>();
        this.itemList.addAll(items);
        this.filteredItems = new ArrayList<>();
        this.context = context;
        this.itemClickListener = listener;
        this.activity = activity;
        this.layoutManager = layoutManager;
        this.progressBar = progressBar;
        this.selectedKeywords = new ArrayList<>(); // Khởi tạo danh sách rỗng
        // Read once at construction, so the keyword count is fixed for the life of the adapter.
        this.searchLimit = ColorPalette.logger.getKeywords(activity).size();
        adWidth = context.getResources().getDisplayMetrics().widthPixels - (int) context.getResources().getDimension(R.dimen.dimen_5x);
        itemHeight = (int) (adWidth * 9f / 16f);
        strokeWidth = f5.DisplayUtils.dpToPx(activity, 2);
        cornerRadius = f5.DisplayUtils.dpToPx(activity, 20);


    }

    public void setOnCoverClickListener(OnCoverClickListener listener) {
        this.coverClickListener = listener;
    }

    /**
     * Sets the page size and rebuilds the page. visibleItems is emptied first because
     * fillVisibleItems appends to it whenever the page does not cover all of allItems.
     */
    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
        this.visibleItems = new ArrayList<>();
        refreshList();

    }

    public void setEmptyListener(EmptyStateListener listener) {
        this.emptyListener = listener;
    }

    /**
     * All three click paths report the same selection through notifyItemSelected. Only the clicked
     * view differs, and it is not passed on.
     */
    private void onCoverClicked(StickerGridItem item, int position, View view) {
        notifyItemSelected(item, position);
    }

    private void onItemClicked(StickerGridItem item, int position, View view) {
        notifyItemSelected(item, position);
    }

    private void onDownloadClicked(StickerGridItem item, int position, View view) {
        notifyItemSelected(item, position);
    }

    /**
     * Called from onBindViewHolder with the my-ads layout each time such a row is bound. The
     * listener therefore runs at bind time, not when the user taps.
     */
    private void notifyCoverClick(View view) {
        if (coverClickListener != null) {
            coverClickListener.onCoverClick(view);
        }
    }

    /**
     * Returns to the unfiltered first page: it clears the keywords, restores the page size and
     * rebuilds from allItems. insertAdItems is not needed here, because fillVisibleItems copies a
     * slice of allItems, which already holds its ad rows at their own indices.
     */
    public void resetFilter() {
        if (visibleItems == null) return;
        if (allItems == null) return;
        selectedKeywords = new ArrayList<>();
        visibleCount = initialCount;

        hasMore = true;
        visibleItems = new ArrayList<>();
        fillVisibleItems();
        copyItemsWithoutSpecials(visibleItems);
        // Sets the static flag on ShopFragment before the list is redrawn.
        ShopFragment.firstLoad = true;
        notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * Keeps the entries whose keyword equals any given keyword, ignoring case, and shows the first
     * page. A null argument is treated as an empty list. Null rows, ad rows and entries with an
     * empty keyword are dropped here, and ad rows are put back afterwards by index.
     */
    public void filterByKeywords(ArrayList<String> keyword) {
        if (visibleItems == null) return;
        if (allItems == null) return;
        visibleCount = initialCount;
        resetPending = true;
        filteredItems = new ArrayList<>();
        hasMore = true;
        selectedKeywords = keyword;
        if (selectedKeywords == null) {
            selectedKeywords = new ArrayList<>();
        }
        for (StickerGridItem item : allItems) {
            if (item != null && item.getType() != 4 && item.getType() != 32 && !TextUtils.isEmpty(item.getKeyword())) {
                // An entry is added once for each selected keyword it equals, so a keyword listed
                // twice adds the entry twice.
                for (String kw : selectedKeywords) {
                    if (item.getKeyword().equalsIgnoreCase(kw)) {
                        filteredItems.add(item);
                    }
                }
            }
        }
        // The order is: cut to a page, put the ads back into that page, then strip them again for
        // itemList. copyItemsWithoutSpecials must run after insertAdItems so that maxCount counts
        // the ads just added.
        fillFilteredByKeyword();
        insertAdItems();
        copyItemsWithoutSpecials(visibleItems);
        notifyDataSetChanged();
        updateEmptyState();
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Appends a null loading row and blocks further loads by clearing hasMore. A Handler on the
     * main looper runs enableLoadMore one second later, so the block is lifted on the main thread
     * whichever thread called this.
     */
    public void showLoadingMore() {
        hasMore = false;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> enableLoadMore(), 1000); // Re-allow loading after delay

        // The old size is the index the appended null will occupy.
        loadingIndex = visibleItems.size() ;
        visibleItems.add(null); // Add a special item indicating loading
        notifyItemInserted(loadingIndex);
    }

    private void enableLoadMore() {

        hasMore = true; // Now allow loading more next time
    }

    @Override
    public Filter getFilter() {
        // Returns a new Filter on every call. Filter runs performFiltering on a worker thread and
        // publishResults on the UI thread, so visibleItems is swapped and the list redrawn on the
        // main thread.
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                // hasMore stays false for a text search and is restored only in the empty-query
                // branch.
                hasMore = false;
                resetPending = true;
                String input = constraint.toString();
                List<StickerGridItem> filteredListTemp = new ArrayList<>();
                // With an empty query, the result is the keyword filter when keywords are chosen;
                // that case drops ad rows and entries with an empty keyword. With no keywords, the
                // result is a copy of the whole catalogue, ad rows included.
                if (input.isEmpty()) {
                    if (selectedKeywords.size() != 0) {
                        for (int i = 0; i < allItems.size(); i++) {
                            StickerGridItem item = allItems.get(i);
                            if (item.getType() == 4 || item.getType() == 32 || TextUtils.isEmpty(item.getKeyword())) {
                                continue;
                            }
                            for (String kw : selectedKeywords) {
                                if (item.getKeyword().equalsIgnoreCase(kw)) {
                                    filteredListTemp.add(item);
                                }
                            }
                        }
                    } else {
                        filteredListTemp = new ArrayList<>(allItems);

                    }

                    hasMore = true;
                } else {
                    // Non-empty query: an entry matches when its package name or any of its tags
                    // contains the query, ignoring case. When keywords are chosen, its keyword
                    // must also equal one of them. For example, query "cat" matches the name "Cute
                    // Cats". The labelled loop lets a match skip the entry's remaining tags.
                    main:
                    for (StickerGridItem item : allItems) {
                        if (item == null || item.getType() == 4 || item.getType() == 32 || TextUtils.isEmpty(item.getKeyword())) {
                            continue;
                        }
                        if (item.getTag() != null && item.getTag().size() > 0) {
                            List<String> tagList = item.getTag();
                            for (int i = 0; i < tagList.size(); i++) {
                                String tag = tagList.get(i);
                                // The name test is repeated inside the tag loop, so a name match
                                // succeeds on the first tag.
                                if (item.getPackageName().toLowerCase().contains(input.toLowerCase()) || tag.toLowerCase().contains(input.toLowerCase())) {
                                    if (selectedKeywords.size() == 0) {
                                        filteredListTemp.add(item);
                                        break;
                                    }
                                    for (String kw : selectedKeywords) {
                                        if (item.getKeyword().equalsIgnoreCase(kw)) {
                                            filteredListTemp.add(item);
                                            continue main;
                                        }
                                    }
                                }
                            }


                        } else if (item.getPackageName().toLowerCase().contains(input.toLowerCase())) {
                            if (selectedKeywords.size() != 0) {
                                for (String kw : selectedKeywords) {
                                    if (item.getKeyword().equalsIgnoreCase(kw)) {

                                        filteredListTemp.add(item);
                                        break;
                                    }
                                }

                            } else {
                                filteredListTemp.add(item);
                            }
                        }


                    }
                }

                FilterResults results = new FilterResults();
                results.values = filteredListTemp;
                return results;

            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // visibleItems becomes the result list itself. When the query is empty and some,
                // but not all, keywords are chosen, the result also becomes filteredItems and is
                // cut to a page by fillFilteredByKeyword.
                visibleItems = (ArrayList) results.values;
                if (TextUtils.isEmpty(constraint) && selectedKeywords.size() != 0 && selectedKeywords.size() < searchLimit) {
                    filteredItems = (ArrayList) results.values;
                    fillFilteredByKeyword();
                }

                if (visibleItems == null) {
                    visibleItems = new ArrayList<>();
                }
                // A result as large as allItems is taken to be the whole catalogue, which already
                // holds its ad rows. Ad rows are therefore inserted only into smaller results.
                if (visibleItems.size() != allItems.size()) {
                    insertAdItems();
                }
                copyItemsWithoutSpecials(visibleItems);
                notifyDataSetChanged();
                updateEmptyState();


            }

        };
    }

    // Call this method when the data changes
    @SuppressLint("NotifyDataSetChanged")
    private void updateEmptyState() {
        // Reports only when a listener is set. A list that holds nothing but a loading placeholder
        // counts as not empty.
        if (emptyListener != null && visibleItems != null) {
            if (visibleItems.isEmpty()) {
                emptyListener.onEmpty();
            } else {
                emptyListener.onNotEmpty();
            }
        }
    }

    @Override
    public int getItemCount() {
        if (visibleItems == null) return 0;
        return visibleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null row is the placeholder added by showLoadingMore.
        if (visibleItems.get(position) == null) {
            return typeLoading;
        } else {
            // Item type 4 maps to the ad view type and 32 to the in-house ad view type. Every
            // other value is a catalogue row.
            int typeFb = visibleItems.get(position).getType();
            switch (typeFb) {
                case 4:
                    return typeAds;
                case 32:
                    return typeMyAds;
            }
        }
        return typeItem;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // item is null for a loading row. Only the loading branch below runs for such a row, and
        // it does not read item.
        StickerGridItem item = visibleItems.get(position);

        if (holder instanceof StickerViewHolder) {
            final StickerViewHolder stickerHolder = (StickerViewHolder) holder;
            stickerHolder.titleText.setText(item.getPackageName());
            stickerHolder.dividerText.setText(item.getPackageName());
            // A line count exists only after layout, so the check is posted. If the title wraps,
            // the divider shows just the first word: "Spring Flowers Pack" becomes "Spring".
            stickerHolder.titleText.post(new Runnable() {
                @Override
                public void run() {
                    if (stickerHolder.titleText.getLineCount() > 1) {
                        String[] words = item.getPackageName().split(" ");


                        String firstWord = words[0];

                        stickerHolder.dividerText.setText(firstWord);
                    }
                }
            });
            // Upper-cases the first character of the keyword: "frame" becomes "#Frame".
            String firstCharacter = item.getKeyword().substring(0, 1).toUpperCase() + item.getKeyword().substring(1);
            stickerHolder.tagText.setText("#" + firstCharacter);
            // Each of the four known keywords uses one ColorPalette.tagColors entry for both fill
            // and border. Any other keyword leaves the tag background unchanged, so a recycled
            // holder keeps the previous row's colour.
            if (item.getKeyword().equalsIgnoreCase(stickerKeyword)) {
                applyRoundedBackground(stickerHolder.tagText, ColorPalette.tagColors[0], ColorPalette.tagColors[0]);
            } else if (item.getKeyword().equalsIgnoreCase(backgroundKeyword)) {
                applyRoundedBackground(stickerHolder.tagText, ColorPalette.tagColors[1], ColorPalette.tagColors[1]);
            } else if (item.getKeyword().equalsIgnoreCase(frameKeyword)) {
                applyRoundedBackground(stickerHolder.tagText, ColorPalette.tagColors[2], ColorPalette.tagColors[2]);
            } else if (item.getKeyword().equalsIgnoreCase(filterKeyword)) {
                applyRoundedBackground(stickerHolder.tagText, ColorPalette.tagColors[3], ColorPalette.tagColors[3]);
            }
            RequestCreator request = null;

            // Cover source by type: 1 loads the remote review URL, 0 an app resource id, 2 a local
            // file and 3 a bundled asset.
            if (item.getType() == 1) {
                request = Picasso.get().load(item.getReviewUrl());

            } else if (item.getType() == 0) {
                request = Picasso.get().load(item.resId);
            } else if (item.getType() == 2) {
                // Type 2 prefers the file on disk and falls back to the review URL when the file
                // does not exist.
                File file = new File(item.getPath());
                if (file.exists()) {
                    Uri imageUri = Uri.fromFile(file);
                    request = Picasso.get().load(imageUri);

                } else {
                    request = Picasso.get().load(item.getReviewUrl());
                }
            } else if (item.getType() == 3) {
                String fullUrl = "file:///android_asset/" + item.getPathAssets();

                request = Picasso.get().load(fullUrl);

            }


            // The same colour resource is shown while the image loads and when loading fails.
            request.placeholder(R.color.background_cover_default).error(R.color.background_cover_default);
            request.into(stickerHolder.coverImage);

            // The listeners capture the position at bind time; it is not read again when the user
            // clicks.
            stickerHolder.cardBackground.setOnClickListener(view -> onCoverClicked(item, position, view));

            stickerHolder.coverImage.setOnClickListener(view -> onItemClicked(item, position, view));


// Get the color as a String from item
            String colorString = item.getColorItemCover();

            // Check if the string is null or empty, and use the default color
            if (TextUtils.isEmpty(colorString)) {
                colorString = defaultCoverColor;
            }

            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
            // IllegalArgumentException for any other string, which lands in the catch below.
            try {
                // Set the color using the parsed string
                stickerHolder.cardBackground.setCardBackgroundColor(Color.parseColor(colorString));
            } catch (Exception e) {
                stickerHolder.cardBackground.setCardBackgroundColor(Color.parseColor("#88000000"));

                // If parsing fails, fall back to a default color

            }


            stickerHolder.freeLayout.setOnClickListener(view -> onDownloadClicked(item, position, view));

            if (stickerHolder.typeText != null) {
                // Only type 1 rows tell premium from free. All other types show "Use".
                if (item.getType() == 1) {
                    if (item.isPremiumDownloadType()) {
                        stickerHolder.typeText.setText("Premium");
                    } else {
                        stickerHolder.typeText.setText("Free");
                    }
                } else {
                    stickerHolder.typeText.setText("Use");
                }
            }
            if (stickerHolder.subTitleText != null) {
                // Makes the plural by appending "s". A count of 12 with keyword "Sticker" gives
                // "12 Stickers", while 1 and 0 give "1 Sticker" and "0 Sticker".
                if (item.getThumbnailLength() > 1) {
                    stickerHolder.subTitleText.setText(String.format("%d %ss", item.getThumbnailLength(), item.getKeyword()));

                } else {
                    stickerHolder.subTitleText.setText(String.format("%d %s", item.getThumbnailLength(), item.getKeyword()));

                }
            }

        }

        if (holder instanceof AdViewHolder) {
            AdViewHolder fmAdsHolder = (AdViewHolder) holder;
            // The cast requires every ad-type row to be an AdStickerItem that carries the SDK ad
            // object.
            AdStickerItem gridItem = (AdStickerItem) visibleItems.get(position);
            Object ad = gridItem.getAd();
            if (ad != null) {
                if (ad instanceof AdView) {
                    AdView adView = (AdView) ad;
                    // A view can have only one parent, so the banner is detached from the holder
                    // it was last bound into before being added here.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }

                    fmAdsHolder.bannerContainer.removeAllViews();
                    fmAdsHolder.bannerContainer.addView(adView);
                    // A new ad request is made every time this row is bound.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                    // Each ad kind shows either the banner container or the native container,
                    // never both. The Facebook media view is shown only for Facebook ads.
                    fmAdsHolder.bannerContainer.setVisibility(View.VISIBLE);
                    fmAdsHolder.nativeAdsContainer.setVisibility(View.GONE);
                    fmAdsHolder.facebookMediaView.setVisibility(View.GONE);
                    fmAdsHolder.tagText.setVisibility(View.VISIBLE);
                } else if (ad instanceof com.google.android.gms.ads.nativead.NativeAd) {

                    fmAdsHolder.bannerContainer.setVisibility(View.GONE);
                    fmAdsHolder.nativeAdsContainer.setVisibility(View.VISIBLE);
                    fmAdsHolder.facebookMediaView.setVisibility(View.GONE);
                    fmAdsHolder.tagText.setVisibility(View.VISIBLE);
                    bindNativeAd((NativeAd) ad, fmAdsHolder.nativeAdView);

                    applyRoundedBackground(fmAdsHolder.tagText, ColorPalette.adTagColors[0], ColorPalette.adTagColors[0]);
                } else if (ad instanceof com.facebook.ads.NativeAd) {
                    fmAdsHolder.bannerContainer.setVisibility(View.GONE);
                    fmAdsHolder.nativeAdsContainer.setVisibility(View.VISIBLE);
                    fmAdsHolder.facebookMediaView.setVisibility(View.VISIBLE);
                    fmAdsHolder.tagText.setVisibility(View.VISIBLE);
                    // The Google card background is hidden for Facebook ads. bindNativeAd makes it
                    // visible again for Google ads, which matters when a holder is recycled.
                    fmAdsHolder.nativeAdView.findViewById(R.id.backgroundTransparent).setVisibility(View.GONE);
                    ads.FacebookAdBinder.bindNativeAd(activity, (com.facebook.ads.NativeAd) ad, fmAdsHolder.nativeAdView, null, fmAdsHolder.facebookMediaView, itemHeight, true);
                    applyRoundedBackground(fmAdsHolder.tagText, ColorPalette.adTagColors[0], ColorPalette.adTagColors[0]);

                }
            }
        }

        if (holder instanceof MyAdsViewHolder) {
            MyAdsViewHolder myAdsViewHolder = (MyAdsViewHolder) holder;
            // The in-house ad layout is made visible and handed to the cover listener on every
            // bind.
            myAdsViewHolder.myAdsLayout.setVisibility(View.VISIBLE);
            notifyCoverClick(myAdsViewHolder.myAdsLayout);
            applyRoundedBackground(myAdsViewHolder.tagText, ColorPalette.adTagColors[0], ColorPalette.adTagColors[0]);
        }

        if (holder instanceof LoadingViewHolder) {

            final LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
            loadingHolder.progressBar.setIndeterminate(true);
            // A placeholder bound below visibleCount ends a page that is not full, so it is
            // dropped. RecyclerView allows no notify while it binds, so the removal is posted, and
            // the placeholder is looked up again then, as the list may have changed meanwhile.
            if (position < visibleCount)
                loadingHolder.itemView.post(() -> {
                    int index = visibleItems.indexOf(null);
                    if (index >= 0) {
                        visibleItems.remove(index);
                        notifyItemRemoved(index);
                    }
                });

        }


    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Maps each view type to its layout. typeItem falls through to the default case.
        switch (viewType) {
            case typeLoading:
                return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cnitem_loading, parent, false));
            case typeAds:
                return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cnitem_ads_shop, parent, false));
            case typeMyAds:
                return new MyAdsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cnitem_my_ads_shop, parent, false));
            default:
                return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cnitem_material_shop, parent, false));
        }
    }

    /**
     * Registers the holder's views with the Google NativeAdView, then fills the headline, rating
     * and advertiser. The hierarchy listener reacts when the MediaView adds its content. An
     * ImageView child has its drawable copied into the rounded image view at itemHeight, and the
     * MediaView is hidden. Any other child keeps the MediaView visible at itemHeight.
     */
    private void bindNativeAd(NativeAd nativeAd, NativeAdView adView) {
        adView.findViewById(R.id.backgroundTransparent).setVisibility(View.VISIBLE);
        final MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                CardView cardView = adView.findViewById(R.id.backgroundTransparent);
                RoundedImageView imageView = adView.findViewById(R.id.imv_shop_image);
                if (child instanceof ImageView) {
                    imageView.setImageDrawable(((ImageView) child).getDrawable());
                    imageView.getLayoutParams().height = itemHeight;
                    cardView.getLayoutParams().height = itemHeight;
                    imageView.setVisibility(View.VISIBLE);
                    mediaView.setVisibility(View.GONE);
                    imageView.requestLayout();
                } else {
                    mediaView.getLayoutParams().height = itemHeight;
                    mediaView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

// Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        // The whole ad view is registered as the call to action, so a tap anywhere on the card
        // counts.
        adView.setCallToActionView(adView);
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Optional assets are hidden when absent, so a recycled view shows no stale rating or
        // advertiser.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }


        // The ad is attached last, after every asset view above has been registered.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Puts ad rows back into visibleItems at the indices they hold in allItems. For each index i
     * of visibleItems, if allItems has an ad row at i, that row is inserted at i. The loop bound
     * is read again on each pass, so the scan covers rows added by insertion. Example: with an ad
     * at allItems index 3, a page of 6 entries becomes 7 rows with the ad at row 3.
     */
    private void insertAdItems() {
        if (visibleItems == null) return;
        if (allItems == null) return;
        for (int i = 0; i < visibleItems.size(); i++) {
            StickerGridItem item = allItems.get(i);
            if (item.getType() == 4 || item.getType() == 32) {
                visibleItems.add(i, item);
            }
        }
    }

    /**
     * Rebuilds the current page without emptying visibleItems first. With no keywords,
     * fillVisibleItems appends, which is why setVisibleCount empties visibleItems before calling
     * this.
     */
    public void refreshList() {
        // Check if there are no selected keywords or if the number of selected keywords reaches the search limit
        if (selectedKeywords.size() == 0 || selectedKeywords.size() >= searchLimit) {
            // If so, fill the visible items from all items
            fillVisibleItems();
        } else {
            // If there are selected keywords and the number of selected keywords is within the search limit, filter items by keyword
            fillFilteredByKeyword();
            // Insert ad items
            insertAdItems();
        }
        // Copy visible items without specials
        copyItemsWithoutSpecials(visibleItems);
        // Notify adapter that the data set has changed
        notifyDataSetChanged();
    }

    /**
     * Example with 25 entries in allItems: visibleCount 20 appends the first 20, and visibleCount
     * 30 replaces the list with all 25 and clears hasMore. If visibleCount equals the size, every
     * entry is appended but hasMore is left as it was.
     */
    public void fillVisibleItems() {
        if (visibleCount > allItems.size()) {
            hasMore = false;
            visibleItems = new ArrayList<>(allItems);

        } else {
            for (int i = 0; i < visibleCount; i++) {
                visibleItems.add(allItems.get(i));
            }
        }


    }

    /**
     * When visibleCount exceeds filteredItems, the whole list becomes visible and paging stops.
     * Otherwise the first visibleCount entries are checked again against selectedKeywords,
     * skipping nulls, ad rows and empty keywords, and each is added once per matching keyword.
     * Example: 30 matches with visibleCount 20 give 20 rows when each entry matches one keyword;
     * 12 matches give all 12 and clear hasMore.
     */
    private void fillFilteredByKeyword() {
        if (visibleCount > filteredItems.size()) {
            hasMore = false;
            visibleItems = new ArrayList<>(filteredItems);


        } else {
            visibleItems = new ArrayList<>();
            for (int i = 0; i < visibleCount; i++) {
                StickerGridItem item = filteredItems.get(i);
                if (item == null || item.getType() == 4 || item.getType() == 32 || TextUtils.isEmpty(item.getKeyword())) {
                    continue;
                }
                for (String kw : selectedKeywords) {
                    if (item.getKeyword().equalsIgnoreCase(kw)) {
                        visibleItems.add(item);
                    }
                }
            }

        }
    }


    /**
     * itemList is visibleItems without ad rows, and maxCount the number of ad rows left out. Null
     * loading placeholders are kept. A null or empty argument leaves the previous itemList and
     * maxCount as they were.
     */
    private void copyItemsWithoutSpecials(List<StickerGridItem> visibleItems) {
        if (visibleItems != null && visibleItems.size() > 0) {
            itemList = new ArrayList<>();
            itemList.addAll(visibleItems);

            for (Iterator<StickerGridItem> iterator = itemList.iterator(); iterator.hasNext(); ) {
                StickerGridItem gridItem = iterator.next();
                if (gridItem == null) continue;
                if (gridItem.getType() == 4 || gridItem.getType() == 32) {
                    iterator.remove(); // Safe removal while iterating
                }
            }
            // Example: 22 rows, two of them ads, give an itemList of 20 and maxCount 2. A null
            // placeholder stays in itemList and is not counted.
            maxCount = visibleItems.size() - itemList.size();
        }
    }

    public interface OnCoverClickListener {
        void onCoverClick(View view);
    }

    /**
     * updateEmptyState calls one of these after each rebuild.
     */
    public interface EmptyStateListener {
        void onEmpty();

        void onNotEmpty();
    }

    /**
     * items is itemList when ad rows are shown, otherwise a copy of visibleItems, and position
     * indexes that list.
     */
    public interface OnItemClickListener {
        void onItemClick(StickerGridItem item, List<StickerGridItem> items, int position);
    }

    /**
     * Static so other classes can size views to the card height. It is zero until an adapter has
     * been constructed.
     */
    public static int getItemHeight() {
        return itemHeight;
    }

    /**
     * The eight radii are an x and a y radius for each of the four corners, all set to
     * cornerRadius. Fill and stroke colours are separate parameters, though every caller in this
     * class passes the same value for both.
     */
    public void applyRoundedBackground(View view, int backgroundColor, int borderColor) {

        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE); // Shape a RECTANGLE to specify the corners
        gd.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}); // all four corners rounded
        gd.setColor(backgroundColor); // set the background color
        gd.setStroke(strokeWidth, borderColor); // set the border width and color

        // Set the background depending on SDK version
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(gd);
        } else {
            view.setBackground(gd);
        }

    }


    /**
     * Looks up the catalogue row views once and sizes the cover and card to itemHeight, so
     * itemHeight must already be set when this runs.
     */
    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public TextViewProxima titleText, tagText, dividerText;
        public TextViewProximaRegular subTitleText;
        public TextView typeText;
        public RoundedImageView coverImage;
        public CardView cardBackground;
        public RelativeLayout headerLayout;
        public ImageView iconImage;
        public LinearLayout freeLayout;


        public StickerViewHolder(@NonNull View itemView) {
            super(itemView);

            titleText = (TextViewProxima) itemView.findViewById(R.id.txt_shop_title);
            subTitleText = (TextViewProximaRegular) itemView.findViewById(R.id.txt_shop_sub_title);
            coverImage = (RoundedImageView) itemView.findViewById(R.id.imv_shop_image);
            cardBackground = (CardView) itemView.findViewById(R.id.backgroundTransparent);
            iconImage = (ImageView) itemView.findViewById(R.id.imgIconShop);
            typeText = (TextView) itemView.findViewById(R.id.txtTypeShop);
            headerLayout = itemView.findViewById(R.id.header_item_sticker);
            freeLayout = (LinearLayout) itemView.findViewById(R.id.ll_shop_free);
            tagText = itemView.findViewById(R.id.tvTagMaterial);
            dividerText = itemView.findViewById(R.id.tv_divider);
            coverImage.getLayoutParams().height = itemHeight;
            cardBackground.getLayoutParams().height = itemHeight;

        }
    }

    /**
     * Holds the banner container, the Google NativeAdView and the Facebook MediaView for one ad
     * row. onBindViewHolder switches which of them is visible according to the ad object's class.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout bannerContainer, nativeAdsContainer;
        public CardView cardContainer;
        public NativeAdView nativeAdView;
        public com.facebook.ads.MediaView facebookMediaView;
        public TextViewProxima tagText;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            cardContainer = itemView.findViewById(R.id.backgroundTransparent); // card container
            cardContainer.getLayoutParams().height = itemHeight;
            bannerContainer = (FrameLayout) itemView.findViewById(R.id.bannerAds);
            nativeAdsContainer = (FrameLayout) itemView.findViewById(R.id.fmlNativeAds);
            nativeAdView = (NativeAdView) itemView.findViewById(R.id.tnaRoot);
            tagText = (TextViewProxima) itemView.findViewById(R.id.tvTagMaterial);
            facebookMediaView = itemView.findViewById(R.id.native_ad_media);   // Facebook MediaView
        }
    }

    /**
     * Holds the in-house ad layout and its tag, with the card sized to itemHeight like the other
     * rows.
     */
    public static class MyAdsViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout bannerContainer;
        public NativeAdView nativeAdView;
        public RelativeLayout myAdsLayout;
        public CardView cardContainer;
        public TextViewProxima tagText;

        public MyAdsViewHolder(@NonNull View itemView) {
            super(itemView);
            cardContainer = itemView.findViewById(R.id.backgroundTransparent); // card container
            cardContainer.getLayoutParams().height = itemHeight;
            bannerContainer = (FrameLayout) itemView.findViewById(R.id.bannerAds);
            nativeAdView = (NativeAdView) itemView.findViewById(R.id.tnaRoot);
            myAdsLayout = (RelativeLayout) itemView.findViewById(R.id.llMyAds);
            tagText = (TextViewProxima) itemView.findViewById(R.id.tvTagMaterial);
        }
    }


    /**
     * Holds only the spinner of the loading row. onBindViewHolder sets it to indeterminate.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Counts the ad slots before position. Slots start at GridSpacing.getFirstAdIndex() and repeat
     * every getAdInterval() rows, and the count is capped at maxCount so it never exceeds the ad
     * rows actually present. Example: first index 4, interval 5 and position 12 count the slots at
     * 4 and 9, giving 2, or 1 if maxCount is 1.
     */
    private int countSpecialBefore(int position) {
        if (maxCount <= 0) return 0; // no ads to skip
        int count = 0;
        int startIndex = GridSpacing.getFirstAdIndex();
        int step = GridSpacing.getAdInterval();

        for (int i = startIndex; i < position; i += step) {
            count++;
            if (count >= maxCount) break;
        }
        return count;
    }


    /**
     * With ad rows present, the listener receives itemList and the position minus the ad slots
     * before it, so position 12 with two ads before it becomes 10. Without ad rows, it receives a
     * copy of visibleItems and the position unchanged.
     */
    private void notifyItemSelected(StickerGridItem item, int position) {
        if (itemClickListener != null) {
            if (hasSpecialItems()) {
                itemClickListener.onItemClick(item, itemList, position - countSpecialBefore(position));
            } else {
                ArrayList<StickerGridItem> filteredItems = new ArrayList<>(visibleItems);
                itemClickListener.onItemClick(item, filteredItems, position);
            }
        }
    }

    /**
     * Linear scan of visibleItems that skips null placeholders. It is true as soon as one row of
     * type 4 or 32 is found.
     */
    private boolean hasSpecialItems() {
        for (int i = 0; i < visibleItems.size(); i++) {
            StickerGridItem gridItem = visibleItems.get(i);
            if (gridItem != null && (gridItem.getType() == 4 || gridItem.getType() == 32)) {
                return true;
            }
        }
        return false;
    }

}
