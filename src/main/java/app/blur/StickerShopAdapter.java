/*
 * Adapts a list of StickerGridItem to RecyclerView rows. A null entry becomes a loading row. Type
 * 4 becomes an ad card (an AdMob banner, AdMob native or Facebook native ad), type 32 becomes an
 * own-ad layout, and any other type becomes a sticker package card. visibleItems is what gets
 * drawn. The Filter narrows it by package name and sets the filtering flag. Taps on a card go
 * through dispatchItem to the StickerItemHandler, which receives different lists and indexes
 * depending on that flag. The constructor computes the static 16:9 imageHeight that view holders
 * and ad binding use, so an adapter must be constructed before any holder is created.
 */
package app.blur;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import hair.color.editor.different.scope.receivers.active.StickerGridItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ads.FacebookAdBinder;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

public class StickerShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * View type for every non-null entry; it maps to StickerViewHolder.
     */
    public final int viewTypeItem = 0;
    /**
     * View type for null entries; it maps to LoadingViewHolder.
     */
    public final int viewTypeLoading = 1;
    /**
     * Static, so every instance and every holder share the value written by the most recently
     * constructed adapter.
     */
    public static int imageHeight;
    /**
     * The list actually rendered. It is replaced by the filter's result list on each publish.
     */
    public List<StickerGridItem> visibleItems;
    /**
     * Filter source. It starts as the same list reference passed in as visibleItems, so changes to
     * that list show up here too.
     */
    public List<StickerGridItem> sourceItems;
    public LinearLayoutManager layoutManager;
    public int screenWidth;
    public volatile boolean loading = false;
    /**
     * Caps the value getAdOffset returns. It stays 0 until setColumnCount is called, and 0 makes
     * the offset 0.
     */
    public int columnCount;
    public int defaultSpan = 1;
    /**
     * True while a non-empty constraint is applied. It decides which list and index dispatchItem
     * passes to the handler.
     */
    public boolean filtering;
    /**
     * A separate ArrayList holding the elements of items. Unfiltered taps are indexed into this
     * list after the ad offset is subtracted.
     */
    public List<StickerGridItem> stickerItems;
    public Context context;
    public StickerItemHandler itemHandler;
    public OnItemClickListener itemClickListener;
    public Activity activity;


    /**
     * visibleItems and items are distinct parameters. items is only used to fill stickerItems.
     */
    public StickerShopAdapter(LinearLayoutManager layoutManager, Activity activity, List<StickerGridItem> items, List<StickerGridItem> visibleItems, Context context, StickerItemHandler itemHandler) {
        this.visibleItems = visibleItems;
        sourceItems = visibleItems;
        stickerItems = new ArrayList<>();
        stickerItems.addAll(items);
        this.context = context;
        this.itemHandler = itemHandler;
        this.activity = activity;
        this.layoutManager = layoutManager;
        // Usable width is the screen width minus the dimen_5x margin, truncated to whole pixels.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels - (int) context.getResources().getDimension(R.dimen.dimen_5x);
        // Example: a 1080 px wide screen with a 30 px margin gives screenWidth 1050, so
        // imageHeight = 1050 × 9 / 16 = 590.625, truncated to 590.
        imageHeight = (int) ((screenWidth * 9f) / 16);
    }

    @Override
    public Filter getFilter() {
        // A new Filter is returned on each call. Filter runs performFiltering on a worker thread
        // and publishResults on the main thread.
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {

                String text = constraint.toString();
                List<StickerGridItem> resultList;
                // An empty constraint restores the whole source list itself, not a copy, and that
                // list still includes ad entries.
                if (text.isEmpty()) {
                    resultList = sourceItems;
                } else {
                    List<StickerGridItem> filteredList = new ArrayList<>();
                    for (StickerGridItem filM : sourceItems) {
                        // skip ad entries (type 4) and own-ad entries (type 32)
                        if (filM.getType() == 4 || filM.getType() == 32) {
                            continue;
                        }
                        // The match is a case-insensitive substring test on the package name. For
                        // example, "ROSE" matches a package named "wild roses".
                        if (filM.getPackageName().toLowerCase().contains(text.toLowerCase())) {
                            filteredList.add(filM);
                        }
                    }
                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // The results are cast to ArrayList, so the list handed back must be an ArrayList
                // instance.
                visibleItems = (ArrayList<StickerGridItem>) results.values;
                // A non-empty constraint switches dispatchItem to indexing the filtered list
                // directly.
                filtering = constraint.length() > 0;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return visibleItems == null ? 0 : visibleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null placeholders get the loading row, which is how onBindViewHolder avoids binding a
        // null item into a StickerViewHolder.
        return visibleItems.get(position) == null ? viewTypeLoading : viewTypeItem;
    }

    /**
     * The image tap and the button tap both go through dispatchItem in the same way. The view
     * argument is not used.
     */
    private void onStickerClick(StickerGridItem item, int pos, View sticker) {
        dispatchItem(item, pos);
    }

    private void onStickerButtonClick(StickerGridItem item, int pos, View sticker) {
        dispatchItem(item, pos);
    }

    /**
     * Returns floor(position / 2), capped at columnCount. The loop counts 1, 3, 5 and so on below
     * position. For example, position 6 with columnCount 5 gives 3, position 6 with columnCount 2
     * stops at 2, and positions 0 and 1 give 0.
     */
    public final int getAdOffset(int position) {
        if (columnCount <= 0) {
            return 0;
        }
        int adCount = 0;
        for (int pos = 1; pos < position; pos += 2) {
            adCount++;
            if (adCount >= columnCount) {
                break;
            }
        }
        return adCount;
    }

    /**
     * With no filter, the adapter position is mapped into stickerItems by subtracting the offset,
     * so position 6 with columnCount 5 becomes index 3. While filtering, the raw position indexes
     * visibleItems, because the filter has already dropped type 4 and 32 entries.
     */
    public final void dispatchItem(StickerGridItem item, int position) {
        if (!filtering) {
            itemHandler.addToList(item, stickerItems, position - getAdOffset(position));
        } else {
            itemHandler.addToList(item, visibleItems, position);
        }
    }

    /**
     * Registers every asset view on the NativeAdView, fills the headline, call-to-action text,
     * rating and advertiser, and then attaches the ad. The media area is sized later, when the
     * MediaView receives its child.
     */
    public final void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        // Find the MediaView and set the child listener that swaps out the MediaView for the
        // main ImageView when media content is loaded.
        final com.google.android.gms.ads.nativead.MediaView mediaView =
                adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // The listener fires once the SDK inserts content into the MediaView. Both branches size
        // the visible media to imageHeight, so ad media matches the height of sticker images.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View view, View child) {
                RoundedImageView imvShop = adView.findViewById(R.id.imv_shop_image);
                if (child instanceof ImageView) {
                    ImageView adChildImage = (ImageView) child;
                    // use the ad image and display its height to 16:9 ratio:
                    imvShop.setImageDrawable(adChildImage.getDrawable());
                    imvShop.getLayoutParams().height = imageHeight;
                    imvShop.setVisibility(View.VISIBLE);
                    mediaView.setVisibility(View.GONE);
                    imvShop.requestLayout();
                } else {
                    // use the auto-generated mediaView with 16:9 ratio:
                    mediaView.setVisibility(View.VISIBLE);
                    mediaView.getLayoutParams().height = imageHeight;
                    imvShop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onChildViewRemoved(View view, View child) {
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        // The rootAds container is registered as the call-to-action view, so the whole root
        // handles the click. The ad_call_to_action button below only receives the text.
        adView.setCallToActionView(adView.findViewById(R.id.rootAds));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.findViewById(R.id.ad_call_to_action)).setText(nativeAd.getCallToAction());

        // Star rating and advertiser are optional on a native ad. Each is hidden when absent and
        // made visible again otherwise, because recycled views may carry the previous state.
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

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StickerGridItem item = visibleItems.get(position);
        if (holder instanceof StickerViewHolder) {
            StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
            if (item.getType() == 4) {
                // This is an ad
                AdStickerItem wrapper = (AdStickerItem) visibleItems.get(position);
                stickerViewHolder.headerLayout.setVisibility(View.GONE);
                Object ad = wrapper.getAd();
                if (ad != null) {
                    if (ad instanceof com.google.android.gms.ads.AdView) {
                        AdView adView = (com.google.android.gms.ads.AdView) ad;
                        // A View can have only one parent, so a banner still attached to an older
                        // recycled container is detached before it is added here.
                        if (adView.getParent() != null) {
                            ((ViewGroup) adView.getParent()).removeView(adView);
                        }
                        stickerViewHolder.bannerAdContainer.removeAllViews();
                        stickerViewHolder.bannerAdContainer.addView(adView);
                        // A fresh ad request is made every time this row is bound, including on
                        // rebinds after scrolling.
                        adView.loadAd(new AdRequest.Builder().build());
                        stickerViewHolder.bannerAdContainer.setVisibility(View.VISIBLE);
                        stickerViewHolder.nativeAdContainer.setVisibility(View.GONE);
                        stickerViewHolder.facebookMediaView.setVisibility(View.GONE);
                    } else if (ad instanceof NativeAd) {
                        // if Native Ad is available
                        stickerViewHolder.bannerAdContainer.setVisibility(View.GONE);
                        stickerViewHolder.nativeAdContainer.setVisibility(View.VISIBLE);
                        stickerViewHolder.facebookMediaView.setVisibility(View.GONE);
                        populateNativeAd((NativeAd) ad, stickerViewHolder.nativeAdView);
                    } else if (ad instanceof com.facebook.ads.NativeAd) {
                        stickerViewHolder.bannerAdContainer.setVisibility(View.GONE);
                        stickerViewHolder.nativeAdContainer.setVisibility(View.VISIBLE);
                        stickerViewHolder.facebookMediaView.setVisibility(View.VISIBLE);
                        com.facebook.ads.NativeAd nativeAdFB = (com.facebook.ads.NativeAd) ad;
                        FacebookAdBinder.bindNativeAd(activity, nativeAdFB, stickerViewHolder.nativeAdView, null, stickerViewHolder.facebookMediaView, imageHeight, true);
                    }
                }
            } else if (item.getType() == 32) {
                stickerViewHolder.headerLayout.setVisibility(View.GONE);
                stickerViewHolder.myAdsLayout.setVisibility(View.VISIBLE);
                // The listener receives the own-ad layout at bind time, not on a tap, and only if
                // one has been set.
                onItemClicked(stickerViewHolder.myAdsLayout);
            } else {
                stickerViewHolder.headerLayout.setVisibility(View.VISIBLE);
                stickerViewHolder.myAdsLayout.setVisibility(View.GONE);
                stickerViewHolder.bannerAdContainer.setVisibility(View.GONE);
                stickerViewHolder.nativeAdContainer.setVisibility(View.GONE);
                stickerViewHolder.titleText.setText(item.getPackageName());
                RequestCreator request = null;
                if (item.getType() == 1) {
                    request = Picasso.get().load(item.getReviewUrl());
                } else if (item.getType() == 0) {
                    request = Picasso.get().load(item.resId);
                } else if (item.getType() == 2) {
                    File f = new File(item.getPath());
                    if (f.exists()) {
                        request = Picasso.get().load(Uri.fromFile(f));
                    } else {
                        request = Picasso.get().load(item.getReviewUrl());
                    }
                } else if (item.getType() == 3) {
                    request = Picasso.get().load("file:///android_asset/" + item.getPathAssets());
                }
                // fit() makes Picasso wait until the ImageView is measured and then resize the
                // bitmap to its bounds.
                request.fit();
                request.into(stickerViewHolder.image);

                // The lambdas capture this bind's item and position, which dispatchItem then maps
                // to a list index.
                stickerViewHolder.image.setOnClickListener((v) -> onStickerClick(item, position, v));

                stickerViewHolder.freeLayout.setOnClickListener((v) -> onStickerButtonClick(item, position, v));

                // Only type 1 cards show the premium or video icon, chosen by
                // isPremiumDownloadType. Every other type shows the downloaded icon.
                if (item.getType() == 1) {
                    if (item.isPremiumDownloadType()) {
                        stickerViewHolder.iconImage.setImageResource(R.drawable.cnic_sticker_premium);
                    } else {
                        stickerViewHolder.iconImage.setImageResource(R.drawable.cnic_sticker_video);
                    }
                } else {
                    stickerViewHolder.iconImage.setImageResource(R.drawable.cnic_sticker_downloaded);
                }
                // findViewById returns null when the inflated layout lacks the id, so the label
                // and subtitle are optional.
                if (stickerViewHolder.typeLabel != null) {
                    if (item.getType() == 1) {
                        if (item.isPremiumDownloadType()) {
                            stickerViewHolder.typeLabel.setText("Premium");
                        } else {
                            stickerViewHolder.typeLabel.setText("Free");
                        }
                    } else {
                        stickerViewHolder.typeLabel.setText("Use");
                    }
                }
                if (stickerViewHolder.subtitleText != null) {
                    // The plural suffix is added only for counts above 1. So 3 gives "3
                    // <keyword>s", while 1 and 0 give no "s".
                    String unit = item.getThumbnailLength() > 1 ? "s" : "";
                    stickerViewHolder.subtitleText.setText(item.getThumbnailLength() + " " + item.getKeyword() + unit);
                }
            }
        }

        if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only yields 0 or 1, so the null return is reached only for another
        // viewType value.
        if (viewType == viewTypeItem) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cnitem_shop_home, parent, false);
            return new StickerViewHolder(view);
        } else if (viewType == viewTypeLoading) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cnitem_loading, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    /**
     * Row shown for null entries. Its spinner is set to indeterminate on every bind.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }

    }

    /**
     * Sets the cap getAdOffset applies. Changing it changes how unfiltered taps map to indexes in
     * stickerItems.
     */
    public void setColumnCount(int count) {
        columnCount = count;
    }


    /**
     * Does nothing when no listener has been set.
     */
    public final void onItemClicked(View view) {
        if (itemClickListener != null) {
            itemClickListener.onClick(view);
        }
    }


    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView subtitleText;
        public RoundedImageView image;
        public ImageView iconImage;
        public TextView typeLabel;
        public FrameLayout bannerAdContainer;
        public FrameLayout nativeAdContainer;
        public NativeAdView nativeAdView;
        public RelativeLayout myAdsLayout;
        public LinearLayout headerLayout;
        public LinearLayout freeLayout;
        public com.facebook.ads.MediaView facebookMediaView;

        public StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txt_shop_title);
            subtitleText = itemView.findViewById(R.id.txt_shop_sub_title);
            image = itemView.findViewById(R.id.imv_shop_image);
            iconImage = itemView.findViewById(R.id.imgIconShop);
            typeLabel = itemView.findViewById(R.id.txtTypeShop);
            bannerAdContainer = itemView.findViewById(R.id.bannerAds);
            nativeAdContainer = itemView.findViewById(R.id.fmlNativeAds);
            nativeAdView = itemView.findViewById(R.id.tnaRoot);
            myAdsLayout = itemView.findViewById(R.id.llMyAds);
            headerLayout = itemView.findViewById(R.id.header_item_sticker);
            freeLayout = itemView.findViewById(R.id.ll_shop_free);
            facebookMediaView = itemView.findViewById(R.id.native_ad_media);

            // The height is fixed once, when the holder is created, from the static value. Holders
            // made before an adapter is constructed would get 0.
            image.getLayoutParams().height = imageHeight;
        }
    }

    /**
     * Finds the first non-ad row in visibleItems whose package name matches, ignoring case, and
     * turns it into a type 1 card. The next bind then loads the review URL and shows the premium
     * or video icon with a "Premium" or "Free" label. An empty name does nothing. While filtering,
     * only filtered rows are searched. Only the first match is changed, and only that row is
     * redrawn.
     */
    public void markPackageNotDownloaded(String packageName) {
        if (TextUtils.isEmpty(packageName))
            return;
        for (int i = 0; i < visibleItems.size(); i++) {
            StickerGridItem stickerGridItem = visibleItems.get(i);
            if (stickerGridItem.getType() == 4 || stickerGridItem.getType() == 32) {
                continue;
            }
            if (TextUtils.isEmpty(stickerGridItem.getPackageName()))
                continue;
            if (stickerGridItem.getPackageName().equalsIgnoreCase(packageName)) {
                stickerGridItem.setType(1);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Static accessor for the shared 16:9 height from the most recently constructed adapter.
     */
    public static int getImageHeight() {
        return imageHeight;
    }

    /**
     * Receives the tapped item, the list the index refers to (stickerItems or the filtered visible
     * list), and the index into that list.
     */
    public interface StickerItemHandler {
        void addToList(StickerGridItem item, List<StickerGridItem> destination, int pos);
    }

    /**
     * Invoked with a view through onItemClicked, which onBindViewHolder calls when binding type 32
     * rows.
     */
    public interface OnItemClickListener {
        void onClick(View view);
    }
}
