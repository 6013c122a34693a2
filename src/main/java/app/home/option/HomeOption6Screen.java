package app.home.option;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import ads.AdGate;
import app.blur.BaseActivity2;
import app.fragment.list.FragmentListAdapter;
import hair.color.editor.different.base.WrapViewPager;
import hair.color.editor.different.frames.motion.configs.StartHomeActivity;
import ui.nativead.AdFragment;

import java.util.ArrayList;
import java.util.List;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * HomeOption6Screen.java
 * Provides feature, camera, collage, gallery, rate, and policy actions with ad slider.
 */
public class HomeOption6Screen extends StartHomeActivity {

    public WrapViewPager slider;
    // Reference to the starting activity
    public StartHomeActivity activity;

    /**
     * Constructor
     */
    public HomeOption6Screen(StartHomeActivity activity) {
        // Every click handler passes this stored host activity, not this object, to the flow it
        // starts.
        this.activity = activity;
    }

    /**
     * Handle feature button click
     */
    private void onFeatureClick(View v) {
        onHomeRequest(activity);
    }

    /**
     * Handle camera button click
     */
    private void onCameraClick(View v) {
        requestStorageFlow(activity);
    }

    /**
     * Handle collage button click
     */
    private void onCollageClick(View v) {
        requestMediaFlow(activity);
    }

    /**
     * Handle gallery button click
     */
    private void onGalleryClick(View v) {
        requestGalleryAccess(activity);
    }

    /**
     * Handle rate button click
     */
    private void onRateClick(View v) {
        showMoreAppsDialog(activity);
    }

    /**
     * Handle policy button click
     */
    private void onPolicyClick(View v) {
        BaseActivity2.showPrivacyPolicy(activity);
    }


    /**
     * Set up the ad slider and its indicator
     */
    @Override
    public void setupViews() {
        // Find the ViewPager and its indicator
        slider = activity.findViewById(R.id.vpg_slider);
        WormDotsIndicator indicator = activity.findViewById(R.id.wdi_slider);

        // When ads are disabled, this list stays empty. The adapter is still attached below so
        // that the indicator always has a pager to bind to.
        List<Fragment> fragments = new ArrayList<>();
        // If ads are enabled, add two ad fragments; otherwise, hide slider
        if (AdGate.isAdEnabled()) {
            // First ad fragment
            AdFragment adFragment1 = AdFragment.newInstance(
                    R.layout.cnads_home5_fragment,
                    "ads.json",
                    R.layout.cnlayout_admob_hom5,
                    false
            );
            // Both pages use the same layouts and source file. The first page prefers the second
            // ad, and the second page is marked as loaded up front.
            adFragment1.setCornerRadius(16);
            adFragment1.setMediaViewSize((int) activity.getResources().getDimension(R.dimen.home5_margin));
            adFragment1.setPreferSecondAd(true);
            fragments.add(adFragment1);


            // Second ad fragment
            AdFragment adFragment2 = AdFragment.newInstance(
                    R.layout.cnads_home5_fragment,
                    "ads.json",
                    R.layout.cnlayout_admob_hom5,
                    false
            );
            adFragment2.setCornerRadius(16);
            adFragment2.markAdsLoaded();
            adFragment2.setMediaViewSize((int) activity.getResources().getDimension(R.dimen.home5_margin));
            fragments.add(adFragment2);

        } else {
            // Hide ViewPager and indicator when ads disabled
            slider.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        }

        FragmentListAdapter adapter = new FragmentListAdapter(activity.getSupportFragmentManager());
        adapter.setFragments(fragments);
        slider.setAdapter(adapter);
        indicator.setViewPager(slider);

    }

    /**
     * Set the content view and attach listeners
     */
    @Override
    public void restoreState(@Nullable Bundle savedInstanceState) {
        // Set the content view from XML layout
        activity.setContentView(R.layout.cnhome_option6_activity);

        // Find buttons by ID
        View featureBtn = activity.findViewById(R.id.home_feature_btn);
        View cameraBtn = activity.findViewById(R.id.home_camera_btn);
        View collageBtn = activity.findViewById(R.id.home_collage_btn);
        View galleryBtn = activity.findViewById(R.id.home_gallery_btn);
        View rateBtn = activity.findViewById(R.id.home_rate_btn);
        View policyBtn = activity.findViewById(R.id.home_policy_btn);

        // Set title text
        TextView titleTxt = activity.findViewById(R.id.txt_title);
        // Each space in the title becomes a line break, so a two-word title shows as two lines. If
        // the title has no spaces, it stays on one line.
        String title = activity.getString(R.string.home_title)
                .replace(" ", "\n");
        titleTxt.setText(title);

        // Attach click listeners
        featureBtn.setOnClickListener(this::onFeatureClick);
        cameraBtn.setOnClickListener(this::onCameraClick);
        collageBtn.setOnClickListener(this::onCollageClick);
        galleryBtn.setOnClickListener(this::onGalleryClick);
        rateBtn.setOnClickListener(this::onRateClick);
        policyBtn.setOnClickListener(this::onPolicyClick);
    }

    /**
     * This leaves activity null. Both setupViews and restoreState use it, so it must be assigned
     * before either runs.
     */
    public HomeOption6Screen() {}
}
