/*
 * Builds a materials shop screen that lists keywords and materials read from ColorPalette.logger,
 * with a horizontal topic strip and a material list laid out inside one outer nested scroll view.
 * When AdGate.isEnabled() is false, it shows the no-connection panel and never attaches either
 * adapter. Picking topics filters the StickerShopAdapter, and reaching the bottom of the scroll
 * view grows the adapter's visible count after a one-second delay. An ads.json reply picks one ad,
 * and setAd and bindAdView bind it once, whichever of the ad or its view arrives second.
 * setCategoryFromType must run before onCreateView for the category to hide the download button
 * and preselect its topic.
 */
package t5;

import app.sticker.shop.StickerShopAdapter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.photo.frame.model.Ads;
import com.photo.frame.model.AdsResponse;
import com.photo.frame.network.Download;
import com.squareup.picasso.Picasso;

import hair.color.editor.different.frames.motion.builder.TextViewProximaRegular;
import hair.color.editor.different.inter.connection.NestedScrollViewClickFixed;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import ads.ActionGate;

import app.blur.FragmentNavigator;
import app.blur.TagAdapter;

import app.preview.StickerPreviewFragment;

import app.decoration.SpacingItemDecoration;

import b7.ActivityNavigator;

import logging.ErrorLogger;

import f5.DisplayUtils;

import grid.GridSpacing;

import helper.ActivityHelper;

import m5.AppInitializer;

import palette.ColorPalette;

import materials.DownloadedMaterialFragment;

import callbacks.ActionListener;

import ads.AdGate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

public class ShopFragment extends Fragment {
    /**
     * Static, so it is shared by every instance: onCreate sets it to true and highlightTopic sets
     * it to false.
     */
    public static boolean firstLoad = true;
    /**
     * Null until loadAds gets a usable reply; the three ad click handlers read the package name
     * from it.
     */
    public Ads ad;
    public FragmentActivity activity;
    public BackListener backListener;
    /**
     * Set only when the host activity implements ActionListener; otherwise it stays null and
     * clicks on items whose type is not 1 go nowhere.
     */
    public ActionListener itemClickListener;
    public RecyclerView topicList, downloadedList, materialList;
    public TagAdapter topicAdapter;
    public ProgressBar progressBar;
    public EditText searchInput;
    public ArrayList<String> topics;
    public LinearLayout noConnectionView, noDataView;
    public NestedScrollViewClickFixed nestedScrollView;
    public View downloadButton;
    public final int REQUEST_CODE = 123;
    public ActivityHelper helper;
    /**
     * The last view given to bindAdView, kept so that an ad arriving later through setAd can still
     * be bound into it.
     */
    public View adView;
    /**
     * Ensures the ad is bound only once; clearing the topic selection resets it so the next
     * bindAdView call binds again.
     */
    public boolean adShown = false;
    /**
     * Empty means no filter; a non-empty value hides the download button and preselects the
     * matching topic.
     */
    public String category = "";
    public StickerShopAdapter stickerAdapter;
    /**
     * Ad slot indices built by createStickerAdapter; itemCount holds how many there are.
     */
    public List<Integer> positions;
    /**
     * Becomes true when a preset category exists or a topic is highlighted.
     */
    public boolean hasFilter;
    public int pageIndex;
    public int itemCount;

    public interface BackListener {
        void onBack();
    }

    public ShopFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement ActionListener throws here; the exception is
            // swallowed and the listener stays null.
            itemClickListener = (ActionListener) context;
        } catch (ClassCastException ignored) {

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Resets the shared static flag for each newly created fragment.
        firstLoad = true;
        helper = new ActivityHelper(activity);
    }

    // Maps a download type code to the shop category used as filter
    public void setCategoryFromType(int type) {
        // Any type other than the four handled here leaves category as it was.
        if (type == 0) {
            category = "";
        } else if (type == 2311) {
            category = "sticker";
        } else if (type == 2312) {
            category = "frame";
        } else if (type == 2313) {
            category = "background";
        }
    }

    public final void setAd(Ads ad) {
        this.ad = ad;
        // Binds right away only when a view is already known and nothing is shown yet; otherwise
        // the next bindAdView call picks up this ad.
        if (!adShown && adView != null) {
            bindAdView(adView);
        }
    }

    public final void bindAdView(View view) {
        this.adView = view;
        // Both the ad and the view must be present; adShown is set before binding so that later
        // calls to either method skip rebinding.
        if (ad != null && !adShown) {
            adShown = true;
            NativeAdView adView = view.findViewById(R.id.tnaRoot);
            RoundedImageView icon = adView.findViewById(R.id.ad_app_icon);
            CardView backgroundView = adView.findViewById(R.id.backgroundTransparent);
            TextView headline = adView.findViewById(R.id.ad_headline);
            TextView body = adView.findViewById(R.id.ad_body);
            ImageView image = adView.findViewById(R.id.imvCover);
            Button callToAction = adView.findViewById(R.id.ad_call_to_action);
            TextViewProximaRegular advertiserView = adView.findViewById(R.id.advertiserView);
            advertiserView.setText(ad.getDescription());
            icon.postInvalidate();
            Picasso.get().load(ad.getIconLink()).into(icon);
            Picasso.get().load(ad.getCoverLink()).into(image);
            headline.setText(ad.getAppName());
            body.setText(ad.getDescription());
            callToAction.setText(ad.getActionText());
            // The cover is as wide as the screen minus dimen_5x and 16:9 in shape, e.g. 1080 px
            // minus 40 px gives a width of 1040 and a height of 585.
            int imageWidth = getResources().getDisplayMetrics().widthPixels - (int) getResources().getDimension(R.dimen.dimen_5x);
            int imageHeight = (int) (9f * imageWidth / 16f);
            image.getLayoutParams().height = imageHeight;
            image.requestLayout();
            // All three targets behave the same: they open the store page only for an app that is
            // not installed.
            image.setOnClickListener(this::onAdCoverClick);
            backgroundView.getLayoutParams().height = imageHeight;
            backgroundView.requestLayout();
            backgroundView.setOnClickListener(this::onAdBackgroundClick);
            callToAction.setOnClickListener(this::onAdButtonClick);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cnfragment_shop, container, false);
        noConnectionView = v.findViewById(R.id.viewNoConnected);
        nestedScrollView = v.findViewById(R.id.nestedScrollView);
        progressBar = v.findViewById(R.id.progressLoading);
        noDataView = v.findViewById(R.id.viewNoneData);
        // Both status panels fill the screen width and the screen height minus 156 dp, so they
        // take the place of the lists below the header.
        int height = AppInitializer.screenHeight - DisplayUtils.dpToPx(activity, 156);
        noDataView.getLayoutParams().width = AppInitializer.screenWidth;
        noDataView.getLayoutParams().height = height;
        noDataView.requestLayout();
        noConnectionView.getLayoutParams().width = AppInitializer.screenWidth;
        noConnectionView.getLayoutParams().height = height;
        noConnectionView.requestLayout();
        searchInput = v.findViewById(R.id.edt_sticker_shop_search);
        topicList = v.findViewById(R.id.rcvTopicMaterial);
        downloadedList = v.findViewById(R.id.rcv_shop_downloaded_list);
        materialList = v.findViewById(R.id.rcvShopMaterial);
        TextView tv = v.findViewById(R.id.tv_title);
        tv.setText("Materials Shop");
        ViewCompat.setNestedScrollingEnabled(v.findViewById(R.id.rcvTopicMaterial), false);
        ViewCompat.setNestedScrollingEnabled(materialList, false);
        ViewCompat.setNestedScrollingEnabled(v.findViewById(R.id.rcv_shop_premium_list), false);
        ViewCompat.setNestedScrollingEnabled(v.findViewById(R.id.rcv_shop_downloaded_list), false);
        downloadButton = v.findViewById(R.id.buttonDownload);
        // A category preset through setCategoryFromType hides the download button and marks the
        // screen as filtered.
        if (!category.equals("")) {
            downloadButton.setVisibility(View.INVISIBLE);
            hasFilter = true;
        }
        downloadButton.setOnClickListener(this::onDownloadClick);
        ErrorLogger errorLogger = ColorPalette.logger;
        // LinkedHashSet drops repeated keywords but keeps the first-seen order, e.g. [a, b, a, c]
        // becomes [a, b, c].
        topics = new ArrayList<>(new LinkedHashSet<>(errorLogger.getKeywords(activity)));
        topicAdapter = new TagAdapter(activity, topics, new TagAdapter.TagSelectionListener() {
            @Override
            public void onSelectionChanged(ArrayList<String> selectedTags, int position) {
                // The adapter is only created when AdGate is enabled, so with the gate off, tag
                // changes do nothing.
                if (stickerAdapter != null) {
                    stickerAdapter.filterByKeywords(selectedTags);
                }
            }

            @Override
            public void onSelectionCleared() {
                if (stickerAdapter != null) {
                    // Clearing adShown lets the cover view the adapter reports after resetting
                    // receive the ad again.
                    adShown = false;
                    stickerAdapter.resetFilter();
                }
            }
        });

        // A single topic or none hides the topic strip.
        if (topics.size() <= 1) {
            topicList.setVisibility(View.GONE);
        }
        topicList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        topicList.addItemDecoration(new SpacingItemDecoration(ActivityNavigator.dpToPx(activity, 8.0F), 1));

        // Adapters, the ad request and topic preselection happen only on this path; otherwise the
        // lists stay empty behind the no-connection panel.
        if (AdGate.isEnabled()) {
            topicList.setAdapter(topicAdapter);
            stickerAdapter = createStickerAdapter(materialList, activity, getPremiumStickers());
            materialList.setAdapter(stickerAdapter);

            loadAds();
            // Runs after topicList has its adapter, so the layout listener registered inside can
            // find the bound tag holders.
            highlightTopic(category);

            GridSpacing spacing = ColorPalette.gridSpacing;
            noConnectionView.setVisibility(View.GONE);
            ActionGate.load(activity, null);
        } else {
            noConnectionView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);
        }

        v.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does nothing until setBackListener has been called; the keyboard is hidden
                // before the host is told.
                if (backListener != null) {
                    ActivityNavigator.hideKeyboard(activity);
                    backListener.onBack();
                }
            }
        });
        // The downloaded strip is hidden when the logger reports no downloaded items.
        if (getDownloadedStickers().size() <= 0) {
            downloadedList.setVisibility(View.GONE);
        }
        return v;
    }

    public void loadAds() {
        Download.downAdsFile(new Callback<AdsResponse>() {
            @Override
            public void onResponse(Call<AdsResponse> call, Response<AdsResponse> response) {
                // The Callback runs later, so the fragment may already be detached; isAdded guards
                // the use of activity below.
                AdsResponse rs = response.body();
                // A missing body or ad list, like a failed call, leaves the ad slot empty, and so
                // does a reply that comes after the shop was left.
                if (rs == null || !isAdded()) return;
                ArrayList<Ads> ads = rs.getArrayAds();
                if (ads == null) return;
                String packageName = activity.getApplicationContext().getPackageName();

                // One ad is used as is; with two, the first is skipped when its package matches
                // this app, ignoring case. Lists of any other size set no ad.
                if (ads.size() == 1) {
                    setAd(ads.get(0));
                } else if (ads.size() == 2) {
                    if (ads.get(0).getPackageName().equalsIgnoreCase(packageName)) {
                        setAd(ads.get(1));
                    } else setAd(ads.get(0));
                }
            }

            @Override
            public void onFailure(Call<AdsResponse> call, Throwable t) {

            }
        }, "ads.json");
    }

    private void onAdCoverClick(View v) {
        // Tapping an ad for an app that is already installed does nothing.
        if (!ActivityNavigator.isAppInstalled(ad.getPackageName(), activity.getPackageManager())) {
            DisplayUtils.openStore(ad.getPackageName(), activity);
        }
    }

    private void onAdBackgroundClick(View v) {
        if (!ActivityNavigator.isAppInstalled(ad.getPackageName(), activity.getPackageManager())) {
            DisplayUtils.openStore(ad.getPackageName(), activity);
        }
    }

    private void onAdButtonClick(View v) {
        if (!ActivityNavigator.isAppInstalled(ad.getPackageName(), activity.getPackageManager())) {
            DisplayUtils.openStore(ad.getPackageName(), activity);
        }
    }

    private void onDownloadClick(View v) {
        // With no activity, it fetches one again and only shows a toast; it does not navigate,
        // even when that fetch succeeds.
        if (activity != null) {
            openShopFragment();
        } else {
            activity = getActivity();
            if (activity != null) {
                Toast.makeText(activity, getString(R.string.cannot_open_my_materials), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void openShopFragment() {
        // Shows the downloaded-materials screen in the shop container and passes openFragment as
        // the callback.
        FragmentNavigator.showMaterialDownloaded(activity, R.id.fml_main_sticker_shop_fragment, () -> openFragment());
    }

    private void openFragment() {
        // A null result means no such fragment is attached, and nothing is removed.
        DownloadedMaterialFragment fragment = FragmentNavigator.findMaterialDownloaded(activity);
        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    public final void highlightTopic(String topic) {
        // A null or empty topic changes nothing, so the default empty category preselects no tag.
        if (TextUtils.isEmpty(topic)) return;

        hasFilter = true;
        firstLoad = false;

        if (topicAdapter != null) {
            // toggleTag returns the selected tag's position; the holders only exist after the next
            // layout pass, so the masking waits for a global layout callback.
            int position = topicAdapter.toggleTag(topic);

            topicList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call so it runs only once; the
                    // removal method name changed at JELLY_BEAN.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        topicList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        topicList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    if (topics != null) {
                        for (int i = 0; i < topics.size(); i++) {
                            // The selected tag is made unclickable so it cannot be toggled off,
                            // and every other tag gets its mask shown. Holders not laid out yet
                            // return null and are skipped.
                            if (i == position) {
                                TagAdapter.TagViewHolder holder = (TagAdapter.TagViewHolder) topicList.findViewHolderForAdapterPosition(i);
                                if (holder != null) {
                                    holder.itemView.setClickable(false);
                                }
                            } else {
                                TagAdapter.TagViewHolder holder = (TagAdapter.TagViewHolder) topicList.findViewHolderForAdapterPosition(i);
                                if (holder != null) {
                                    holder.maskLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public boolean handleBackPressed() {
        // Returns false after dismissing a visible preview, leaving the shop open; otherwise it
        // removes itself and returns true.
        DisplayUtils.hideKeyboard(activity);
        StickerPreviewFragment fragment = FragmentNavigator.findPreviewThumbnail(getActivity());
        if (fragment != null && fragment.isVisible()) {
            fragment.dismissPreview();
            return false;
        }
        // commit schedules the removal rather than running it at once.
        activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        return true;
    }

    public final StickerShopAdapter createStickerAdapter(RecyclerView rcv, Context ctx, List<StickerGridItem> originalData) {
        // Vertical scrolling is turned off so the list lays out in full and the outer nested
        // scroll view scrolls it; paging then depends on that view's scroll listener.
        final LinearLayoutManager llm = new LinearLayoutManager(ctx, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rcv.setLayoutManager(llm);

        // The adapter receives a separate copy, so changes to mainData leave the originalData list
        // object untouched.
        List<StickerGridItem> mainData = new ArrayList<>();
        mainData.addAll(originalData);
        // The slot bookkeeping is reset each time an adapter is built.
        itemCount = 0;
        positions = new ArrayList<>();
        pageIndex = 1;
        List<StickerGridItem> nativeMain = new ArrayList<>();
        List<StickerGridItem> nativeSub = new ArrayList<>();

        // Slot positions start at getFirstAdIndex and advance by getAdInterval, but never past the data
        // size or three steps. For example, start 2, step 5 and 20 items give limit 15 and
        // positions 2, 7, 12, so itemCount is 3. getAdInterval must be positive or the loop never
        // advances.
        int maxCount = originalData.size();
        int maxLimit = GridSpacing.getAdInterval() * 3;
        int limit = maxCount > maxLimit ? maxLimit : maxCount;

        for (int i = GridSpacing.getFirstAdIndex(); i < limit; i += GridSpacing.getAdInterval()) {
            positions.add(i);
            itemCount++;
        }

        StickerShopAdapter.OnItemClickListener itemClickListener = new StickerShopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StickerGridItem item, List<StickerGridItem> listItem, int position) {
                if (activity != null) {
                    DisplayUtils.hideKeyboard(activity);
                }
                // Type 1 items open the preview over the whole list; every other type is handed to
                // the host listener with its position.
                if (item.getType() == 1) {
                    openPreviewFragment(listItem, position, false);
                } else {
                    if (ShopFragment.this.itemClickListener != null)
                        ShopFragment.this.itemClickListener.onStickerSelected(item, position);
                }
            }
        };
        // Also stored in the field, so the listeners below and the topic callbacks use this
        // instance.
        stickerAdapter = new StickerShopAdapter(progressBar, llm, null, getActivity(), mainData, originalData, getContext(), itemClickListener);
        stickerAdapter.setEmptyListener(new StickerShopAdapter.EmptyStateListener() {
            @Override
            public void onNotEmpty() {
                if (noDataView != null) {
                    noDataView.setVisibility(View.GONE);
                }
                if (nestedScrollView != null) {
                    nestedScrollView.setScrollingEnabled(true);
                }
            }

            @Override
            public void onEmpty() {
                if (noDataView != null) {
                    noDataView.setVisibility(View.VISIBLE);
                }
                if (nestedScrollView != null) {
                    nestedScrollView.setScrollingEnabled(false);
                }
            }
        });

        nestedScrollView.setOnScrollChangeListener(new NestedScrollViewClickFixed.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollViewClickFixed v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only when scrolling is exactly at its maximum, e.g. a 3000 px child in an
                // 1800 px view triggers at scrollY 1200.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    if (stickerAdapter != null && stickerAdapter.hasMore()) {
                        Log.d("shoplog", "onScrollChange: ");
                        stickerAdapter.showLoadingMore();
                        // The loading indicator shows for one second before more items are
                        // revealed.
                        new Handler(Looper.getMainLooper()).postDelayed(this::extendVisible, 1000);
                    }
                }
            }

            private void extendVisible() {
                // The visible count grows by one initial page, e.g. 20 visible with an initial
                // count of 10 becomes 30.
                int currentVisible = stickerAdapter.getVisibleCount();
                stickerAdapter.setVisibleCount(currentVisible + stickerAdapter.getInitialCount());
            }
        });
        // The adapter reports the view holding the ad cover, which binds the pending ad if none is
        // shown.
        stickerAdapter.setOnCoverClickListener(new StickerShopAdapter.OnCoverClickListener() {
            @Override
            public void onCoverClick(View view) {
                bindAdView(view);
            }
        });
        return stickerAdapter;
    }

    public final List<StickerGridItem> getPremiumStickers() {
        // Each call returns a fresh list filled from the logger's materials, so callers can change
        // it freely.
        List<StickerGridItem> stickersMy = new ArrayList<>();
        ErrorLogger errorLogger = ColorPalette.logger;
        stickersMy.addAll(errorLogger.getMaterials(activity));
        return stickersMy;
    }

    public final List<StickerGridItem> getDownloadedStickers() {
        List<StickerGridItem> stickersMy = new ArrayList<>();
        ErrorLogger errorLogger = ColorPalette.logger;
        stickersMy.addAll(errorLogger.getDownloaded(activity));
        return stickersMy;
    }

    public final void openPreviewFragment(List<StickerGridItem> listItem, int position, boolean isPremiumMaterialShow) {
        // The preview is shown in the thumbnail container, starting at the given position; the
        // last argument is always false here.
        FragmentNavigator.showPreviewThumbnail(activity, R.id.fml_preview_thumb_fragment, listItem, position, isPremiumMaterialShow, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must be called for the back button to do anything.
     */
    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }
}
