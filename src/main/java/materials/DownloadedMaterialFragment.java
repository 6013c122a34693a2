/*
 * Shows the user's downloaded sticker items in a vertical list, together with keyword chips and a
 * search box that both narrow the list through the adapter's filter. It also shows an empty-state
 * panel sized from the screen, and an in-house ad read from a remote "ads.json". onCreate keeps
 * the host activity, and onCreateView builds everything in a fixed order: empty view, back button,
 * topics, search, list, sizes, then the ad request. The shared fields adapter, emptyView,
 * adContainer and ad tie the listeners and callbacks to the views built there.
 */
package materials;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.photo.frame.model.Ads;
import com.photo.frame.model.AdsResponse;
import com.photo.frame.network.Download;
import com.squareup.picasso.Picasso;

import app.blur.FragmentNavigator;
import app.blur.TagAdapter;
import app.decoration.SpacingItemDecoration;

import b7.ActivityNavigator;

import logging.ErrorLogger;

import f5.DisplayUtils;

import sticker.downloaded.DownloadedStickerAdapter;

import hair.color.editor.different.scope.receivers.active.StickerGridItem;

import t5.ShopFragment;

import helper.ActivityHelper;

import palette.ColorPalette;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

public class DownloadedMaterialFragment extends Fragment {
    public RecyclerView materialRecycler;
    public RecyclerView topicRecycler;
    public LinearLayout emptyView;
    /**
     * Created in setupMaterialList; the search watcher and the topic chip callbacks later set its
     * keywords and run its filter.
     */
    public DownloadedStickerAdapter adapter;
    public FragmentActivity activity;
    /**
     * availableWidth, itemWidth and gridItemWidth are pixel sizes filled in by computeItemSizes.
     */
    public float availableWidth;
    public float itemWidth;
    public float gridItemWidth;
    /**
     * Picked in loadAds's callback, then read by bindNativeAd and the three store-opening click
     * handlers.
     */
    public Ads ad;
    public ActivityHelper adsManager;
    public RelativeLayout adContainer;

    /**
     * Removes the fragment that FragmentNavigator finds for the activity, hiding the keyboard
     * first; does nothing when that lookup returns null.
     */
    private void closeFragment(View view) {
        DownloadedMaterialFragment shopFragment = FragmentNavigator.findMaterialDownloaded(activity);
        if (shopFragment != null) {
            DisplayUtils.hideKeyboard(activity);
            activity.getSupportFragmentManager().beginTransaction().remove(shopFragment).commit();
        }
    }


    /**
     * The cover, action text and whole ad layout each open the store page for the ad's package,
     * and do nothing when that name is empty.
     */
    private void openStoreFromCover(View view) {
        if (!DisplayUtils.isEmpty(ad.getPackageName())) {
            DisplayUtils.openStore(ad.getPackageName(), activity);
        }
    }

    private void openStoreFromAction(View view) {
        if (!DisplayUtils.isEmpty(ad.getPackageName())) {
            DisplayUtils.openStore(ad.getPackageName(), activity);
        }
    }

    private void openStoreFromLayout(View view) {
        if (!DisplayUtils.isEmpty(ad.getPackageName())) {
            DisplayUtils.openStore(ad.getPackageName(), activity);
        }
    }

    /**
     * Shrinks the empty panel so it fits beside the ad: screen height minus 310 dp minus the ad
     * container's height. At density 3 with a 2400 px screen and a 300 px container, that gives
     * 2400 - 930 - 300 = 1170 px.
     */
    private void adjustEmptyViewHeight(View view) {
        float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                310,
                getResources().getDisplayMetrics());
        int h = (int) (getResources().getDisplayMetrics().heightPixels - offset - view.getHeight());

        emptyView.getLayoutParams().height = h;
        emptyView.requestLayout();
    }

    /**
     * Returns false when it removed a visible fragment found by FragmentNavigator. Otherwise it
     * removes this fragment and returns true.
     */
    public boolean popFragment() {
        DisplayUtils.hideKeyboard(activity);
        Fragment shopFragment = FragmentNavigator.findMaterialDownloaded(activity);
        if (shopFragment != null && shopFragment.isVisible()) {
            activity.getSupportFragmentManager().beginTransaction().remove(shopFragment).commit();
            return  false;
        } else {
            activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
            return true;
        }
    }

    /**
     * Requests "ads.json" through Download and ignores failures. One entry is used as it is. With
     * two entries, the first is skipped when its package equals this app's package, ignoring case,
     * and the second is used instead. Any other count leaves the ad container as it was.
     */
    public void loadAds() {

        Download.downAdsFile(new Callback<AdsResponse>() {
            @Override
            public void onResponse(Call<AdsResponse> call, Response<AdsResponse> response) {
                AdsResponse  resp =response.body();

                // Stops when the body is null or the fragment is no longer attached, so
                // getActivity below is only reached while attached.
                if (resp == null || !isAdded()) {
                    return ;
                }

                ArrayList<Ads> ads = resp.getArrayAds();

                if (ads == null) {
                    return;
                }

                String packageName = getActivity().getApplicationContext().getPackageName();
                if(ads.size() == 1){
                    ad = ads.get(0);
                    bindNativeAd(adContainer);
                }else if(ads.size() ==2){
                    if(ads.get(0).getPackageName().equalsIgnoreCase(packageName)){
                        ad = ads.get(1);
                        bindNativeAd(adContainer);
                    }else{
                        ad = ads.get(0);
                        bindNativeAd(adContainer);
                    }
                }

            }

            @Override
            public void onFailure(Call<AdsResponse> call, Throwable t) {

            }
        },"ads.json");
    }

    /**
     * Reads the downloaded items from the shared ColorPalette logger for the current activity.
     */
    public final List<StickerGridItem> loadStickers() {
        new ArrayList<>();
        ErrorLogger logger = ColorPalette.logger;
        return logger.getDownloaded(activity);
    }

    public final void setupSearch(View view) {
        EditText searchEditText = (EditText) view.findViewById(R.id.edt_sticker_shop_search);

        searchEditText.clearFocus();
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The list is filtered on every text change, so the search key adds no filtering
                // of its own.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The search key only hides the keyboard and consumes the event; any other editor
                // action returns false and takes the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    DisplayUtils.hideKeyboard(activity);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The empty panel's first state comes from the loaded list's size. After that, the adapter
     * reports changes through onEmptyStateChanged.
     */
    public final void setupMaterialList(View view) {
        materialRecycler = (RecyclerView) view.findViewById(R.id.rcvMaterialDownloaded);

        List<StickerGridItem> mList = loadStickers();

        if (mList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter = new DownloadedStickerAdapter(activity,mList,adsManager ,new DownloadedStickerAdapter.ActionListener() {
            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
                if (isEmpty) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemSelected(StickerGridItem item, String cate, int position) {
                // A picked item is passed on to the fragment tagged "ShopFragmentTag" with
                // position -1; when no such fragment exists, the tap has no effect.
                ShopFragment shopFragment = (ShopFragment) activity.getSupportFragmentManager().findFragmentByTag("ShopFragmentTag");
                if(shopFragment != null){
                    shopFragment.itemClickListener.onStickerSelected(item,-1);
                }
            }
        });
        materialRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // add space item around
        materialRecycler.addItemDecoration(new SpacingItemDecoration(ActivityNavigator.dpToPx(activity, 12), 2));
        materialRecycler.setAdapter(adapter);
    }

    /**
     * Builds the chip labels from the distinct, non-empty keywords in first-seen order. For
     * example, keywords "cat", "", "dog", "cat" give ["cat", "dog"].
     */
    public final void setupTopicList(View view) {
        topicRecycler = (RecyclerView) view.findViewById(R.id.rcvTopicMaterial);
        ErrorLogger logger = ColorPalette.logger;
        List<String> topics = new ArrayList<>();
        for (StickerGridItem item : logger.getDownloaded(activity)) {
            if (!DisplayUtils.isEmpty(item.getKeyword()) && !topics.contains(item.getKeyword())) {
                topics.add(item.getKeyword());
            }
        }
        topicRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        topicRecycler.setAdapter(new TagAdapter(activity, topics, new TagAdapter.TagSelectionListener() {
            @Override
            public void onSelectionChanged(ArrayList<String> selectedTags, int position) {
                // The selected tags replace the adapter's keywords, and the filter is rerun with
                // an empty query so the new tags apply; clearing the chips resets keywords to an
                // empty list the same way.
                adapter.keywords = selectedTags;
                adapter.getFilter().filter("");
            }

            @Override
            public void onSelectionCleared() {
                adapter.keywords = new ArrayList<>();
                adapter.getFilter().filter("");
            }
        }));
    }

    /**
     * When ColorPalette.previewWidth is 0, the width is the smaller of the screen minus four
     * paddings and the thumbnail width minus two paddings. Otherwise it is previewWidth minus two
     * paddings. Three items share that width after four dividers. Example: padding 10, divider 5,
     * screen 1080, thumbnail 400 give min(1040, 380) = 380, then (380 - 20) / 3 = 120.
     */
    public final void computeItemSizes() {
        if (ColorPalette.previewWidth == 0) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            float widthAB = metrics.widthPixels - getContext().getResources().getDimension(R.dimen.preview_thumbnail_padding_recycler_view) * 4;
            float widthA = getContext().getResources().getDimension(R.dimen.preview_thumbnail_width) - getContext().getResources().getDimension(R.dimen.preview_thumbnail_padding_recycler_view) * 2;

            availableWidth = Math.min(widthAB, widthA);
        } else {
            availableWidth = ColorPalette.previewWidth - getContext().getResources().getDimension(R.dimen.preview_thumbnail_padding_recycler_view) * 2;
        }
        itemWidth = (availableWidth - getContext().getResources().getDimension(R.dimen.preview_thumbnail_divider_item) * 4) / 3;
        gridItemWidth = itemWidth;
    }

    /**
     * Makes the container visible, fills the headline, body and action text from ad, and wires all
     * three click targets to the store.
     */
    public final void bindNativeAd(View root) {
        root.setVisibility(View.VISIBLE);
        NativeAdView view = root.findViewById(R.id.tnaRoot);
        TextView headline = (TextView) view.findViewById(R.id.ad_headline);
        TextView body = (TextView) view.findViewById(R.id.ad_body);
        ImageView cover = (ImageView) view.findViewById(R.id.imvCover);
        TextView action = (TextView) view.findViewById(R.id.titleAction);

        // A resize width of 0 keeps the aspect ratio at a height of 200 px, and onlyScaleDown
        // leaves smaller icons at their own size.
        Picasso.get().load(ad.getIconLink()).resize(0, 200).onlyScaleDown().into(cover);

        headline.setText(ad.getAppName());
        body.setText(ad.getDescription());
        action.setText(ad.getActionText());

        cover.setOnClickListener(view1 -> {
            openStoreFromCover(view1);
        });
        action.setOnClickListener(view1 -> {
            openStoreFromAction(view1);
        });
        view.setOnClickListener(view1 -> {
            openStoreFromLayout(view1);
        });
        // The container's height is read 100 ms later, giving layout time to measure it now that
        // it is visible; read at once, it could still report its earlier height.
        new Handler().postDelayed(() -> {
            adjustEmptyViewHeight(root);
        }, 100);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored here because onCreateView and every setup method use this field.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cnfragment_material_downloaded, container, false);

        adsManager = new ActivityHelper(activity);
        emptyView = (LinearLayout) root.findViewById(R.id.viewNoneData);
        // Sets the empty panel to full screen width and to screen height minus 230 dp; at density
        // 3 on a 2400 px screen that is 2400 - 690 = 1710 px, until an ad arrives and
        // adjustEmptyViewHeight recomputes it.
        emptyView.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
        float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                230,
                getResources().getDisplayMetrics());
        emptyView.getLayoutParams().height = (int) (getResources().getDisplayMetrics().heightPixels - offset);
        emptyView.requestLayout();
        DisplayUtils.hideKeyboard(activity);

        adContainer = root.findViewById(R.id.llMyAds);
        View btnClose = root.findViewById(R.id.btn_back);
        btnClose.setOnClickListener(v -> {
            closeFragment(v);
        });

        // The topic and search listeners use adapter, which is only created by setupMaterialList
        // on the next lines; they run on user input, after it exists. emptyView and adContainer
        // are found above, before setupMaterialList and loadAds use them.
        setupTopicList(root);
        setupSearch(root);
        setupMaterialList(root);
        computeItemSizes();
        loadAds();

        return root;
    }

}
