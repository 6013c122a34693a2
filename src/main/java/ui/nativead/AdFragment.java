/*
 * Displays one ad card inside a fragment. The card is filled either by a network ad, delivered
 * through ActionGate and AdLoadCallback, or by a house ad fetched as a list via Download. onCreate
 * reads the arguments written by buildArguments. The setters for corner radius, media size,
 * preferred ad and house-ad mode must run before onCreateView, which inflates the layout, caches
 * the shared views and starts the load. AdLoadCallback writes into those cached view fields, and
 * when a network load fails it falls back to loadAds if showMyAd is set.
 */
package ui.nativead;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.photo.frame.model.Ads;
import com.photo.frame.model.AdsResponse;
import com.photo.frame.network.Download;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Picasso;

import h2.AdIds;
import h2.AdLayoutIds;

import java.util.ArrayList;

import ads.ActionGate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import v2.AdChecks;

public class AdFragment extends Fragment {

    public static final int DEFAULT_INDEX = 0;
    /**
     * layoutId is the outer layout inflated in onCreateView; innerLayoutId is handed to
     * ActionGate. Both fall back to defaults when zero or negative.
     */
    public int layoutId, innerLayoutId;

    public com.facebook.ads.MediaView facebookMediaView;
    public CardView rootCard;
    public ImageView coverImage;
    public MediaView adMediaView;
    /**
     * When true before onCreateView, the network load is skipped and house ads are fetched
     * straight away.
     */
    public boolean adsLoaded = false;
    /**
     * Value in dp, converted to pixels in onCreateView; only values above zero are applied.
     */
    public int cornerRadius = 0;
    public String adsLink;
    public FragmentActivity activity;
    public boolean showAction;
    public FrameLayout bannerContainer;
    public View placeholderView;
    public int backgroundColor;
    public NativeAdView nativeAdView;
    /**
     * When true, a failed network load falls back to house ads; defaults to true both here and
     * when the argument is missing.
     */
    public boolean showMyAd = true;
    /**
     * Passed doubled to AdChecks.startAnimation, for example 50 gives 100; it only matters when
     * animateMediaView is set.
     */
    public int mediaViewSize;
    public boolean animateMediaView = false;

    public AdFragment() { }

    /**
     * Keys must match those read in onCreate; backgroundColor is stored as "layoutBg" and
     * innerLayoutId as "nativeLayout", so both sides change together.
     */
    public static Bundle buildArguments(int layoutId, String adsLink, int backgroundColor, int innerLayoutId, boolean showAction, boolean showMyAd) {
        Bundle builder = new Bundle();
        builder.putInt("layoutId", layoutId);
        builder.putInt("layoutBg", backgroundColor);
        builder.putString("adsLink", adsLink);
        builder.putInt("nativeLayout", innerLayoutId);
        builder.putBoolean("showAction", showAction);
        builder.putBoolean("showMyAd", showMyAd);
        return builder;
    }

    private void openAd(Ads ads, View view) {
        if (ads.getPackageName() != null && !ads.getPackageName().isEmpty()) {
            openStoreLink(ads.getPackageName());
        } else {
            openWebLink(ads.getLink());
        }
    }

    private void openAdFromAction(Ads ads, View view) {
        if (ads.getPackageName() != null && !ads.getPackageName().isEmpty()) {
            openStoreLink(ads.getPackageName());
        } else {
            openWebLink(ads.getLink());
        }
    }

    /**
     * Always enables house-ad fallback and passes background 0, which onCreateView treats as
     * leaving the card colour unchanged.
     */
    public static AdFragment newInstance(int layoutId, String adLink, int innerLayoutId, boolean showAction) {
        AdFragment fragment = new AdFragment();
        Bundle arguments = buildArguments(layoutId, adLink, 0, innerLayoutId, showAction, true);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Tries the store app's market scheme first; if no activity handles it, the same package opens
     * as a web store page, and a failure of that second start is not caught here.
     */
    public final void openStoreLink(String packageName) {
        Uri parse = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent("android.intent.action.VIEW", parse);
        try {
            logAndStartActivity(this, intent);
        } catch (ActivityNotFoundException unused) {
            Uri parse2 = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName);
            logAndStartActivity(this, new Intent("android.intent.action.VIEW", parse2));
        }
    }

    public final void openWebLink(String link) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(link));
        logAndStartActivity(this, intent);
    }

    /**
     * Fetches the house-ad list from adsLink and binds at most one entry. With no usable link, a
     * null body or a failed request, the placeholder is hidden so no empty card remains.
     */
    public void loadAds() {
        if (adsLink != null && !AdChecks.isBlank(adsLink)) {
            Download.downAdsFile(new Callback<AdsResponse>() {
                @Override
                public void onResponse(Call<AdsResponse> call, Response<AdsResponse> response) {
                    AdsResponse body = response.body();
                    if (body != null) {
                        ArrayList<Ads> arrAds = body.getArrayAds();
                        // A null list returns without touching the placeholder, and an empty list
                        // matches neither size branch below, so nothing is bound.
                        if (arrAds == null) return;
                        final String packageName = activity.getPackageName();
                        if (arrAds.size() == 1) {
                            bindAd(arrAds.get(0));
                        } else if (arrAds.size() >= 2) {
                            // preferSecondAd picks index 1. Otherwise index 1 is used when the
                            // first entry's package equals this app's package, compared
                            // case-insensitively, so a self-promotion in first place is skipped.
                            // Example: host a.b with entries [a.b, c.d] binds c.d; with [x.y, c.d]
                            // it binds x.y. Entries past index 1 are never chosen.
                            if (preferSecondAd) {
                                bindAd(arrAds.get(1));
                            } else if (packageName.equalsIgnoreCase(arrAds.get(0).getPackageName())) {
                                bindAd(arrAds.get(1));
                            } else {
                                bindAd(arrAds.get(0));
                            }
                        }
                    } else {
                        placeholderView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<AdsResponse> call, Throwable t) {
                    placeholderView.setVisibility(View.GONE);
                }
            }, adsLink);
        } else {
            placeholderView.setVisibility(View.GONE);
        }
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
    public void setMediaViewSize(int mediaViewSize) {
        this.mediaViewSize = mediaViewSize;
    }

    public boolean preferSecondAd;
    public void setPreferSecondAd(boolean preferSecondAd) {
        this.preferSecondAd = preferSecondAd;
    }

    /**
     * Hides the banner area and the SDK media view, shows the cover image, and loads icon and
     * cover through Picasso. The icon, headline, body, sponsor and advertiser views are used
     * without null checks, so the inner layout must contain them.
     */
    public void bindAd(final Ads ad) {
        bannerContainer.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);
        ImageView iconView = (ImageView) rootCard.findViewById(AdIds.ad_app_icon);
        TextView titleView = (TextView) rootCard.findViewById(AdIds.ad_headline);
        TextView descriptionView = (TextView) rootCard.findViewById(AdIds.ad_body);
        adMediaView.setVisibility(View.GONE);
        TextView sponsorView = (TextView) rootCard.findViewById(AdIds.ad_sponsor);
        LinearLayout advertiserView = (LinearLayout) rootCard.findViewById(AdIds.advertiserView);
        Button callToAction = (Button) rootCard.findViewById(AdIds.ad_call_to_action);
        View flad = rootCard.findViewById(AdIds.rlt_ads_label);
        View onClickItem = rootCard.findViewById(AdIds.onClickItem);
        // The ad label is shown for house ads, whereas the Facebook branch of AdLoadCallback hides
        // it.
        if (flad!=null) { flad.setVisibility(View.VISIBLE); }
        Picasso.get().load(ad.getIconLink()).into(iconView);
        Picasso.get().load(ad.getCoverLink()).into(coverImage);
        titleView.setText(ad.getAppName());
        descriptionView.setText(ad.getDescription());
        coverImage.setVisibility(View.VISIBLE);
        sponsorView.setVisibility(View.VISIBLE);
        advertiserView.setVisibility(View.GONE);
        // The card, the optional click item and the optional call-to-action button all lead to the
        // same store-or-web choice.
        rootCard.setOnClickListener(view -> openAd(ad, view));
        if (onClickItem != null) onClickItem.setOnClickListener(view ->openAdFromAction(ad, view));
        if (callToAction != null) {
            callToAction.setText(ad.getActionText());
            callToAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ad.getPackageName() != null && !ad.getPackageName().isEmpty()) {
                        openStoreLink(ad.getPackageName());
                    } else {
                        openWebLink(ad.getLink());
                    }
                }
            });
        }
    }

    /**
     * Only has an effect if called before onCreateView.
     */
    public void markAdsLoaded() {
        adsLoaded = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached because loadAds and AdLoadCallback need the activity for the package name and for
        // SDK views.
        activity = getActivity();
        if (getArguments() != null) {
            layoutId = getArguments().getInt("layoutId", 0);
            innerLayoutId = getArguments().getInt("nativeLayout", 0);
            // getInt returns zero when a key is absent, so zero or less selects the built-in
            // layouts.
            if (layoutId <= 0)
                layoutId = AdLayoutIds.layout_native_ads;
            if (innerLayoutId <= 0)
                innerLayoutId = AdLayoutIds.layout_inner_native_default;
            backgroundColor = getArguments().getInt("layoutBg", 0);
            adsLink = getArguments().getString("adsLink");
            showAction = getArguments().getBoolean("showAction", false);
            showMyAd = getArguments().getBoolean("showMyAd", true);
        } else {
            layoutId = AdLayoutIds.layout_native_ads;
            innerLayoutId = AdLayoutIds.layout_inner_native_default;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The lookups below fill the fields shared with AdLoadCallback and bindAd, and they must
        // finish before any load starts, because both paths write into these views.
        View v = inflater.inflate(layoutId, container, false);
        placeholderView = v.findViewById(AdIds.fmlNativeAds);
        bannerContainer = v.findViewById(AdIds.bannerAds);
        rootCard = v.findViewById(AdIds.rootView);
        nativeAdView = v.findViewById(AdIds.tnaRoot);
        adMediaView = v.findViewById(AdIds.ad_media);
        coverImage = v.findViewById(AdIds.imvCover);
        facebookMediaView = v.findViewById(AdIds.native_ad_media);
        // Zero means no colour was given, so the layout's own background stays.
        if (backgroundColor != 0) {
            rootCard.setCardBackgroundColor(backgroundColor);
        }
        if (cornerRadius > 0) {
            rootCard.setRadius(AdChecks.dpToPx(cornerRadius, v.getContext()));
        }

        // Hidden until a Facebook native ad arrives, when AdLoadCallback shows it again.
        if (facebookMediaView != null) {
            facebookMediaView.setVisibility(View.GONE);
        }
        // House-ad mode goes straight to loadAds; otherwise ActionGate loads a network ad and
        // reports through AdLoadCallback, which may itself end in loadAds.
        if (adsLoaded) {
            loadAds();
        } else {
            ActionGate.load(activity, bannerContainer, innerLayoutId, showAction, new AdLoadCallback(this));
        }
        View mediaViewContainer = v.findViewById(AdIds.rlt_ads_mediaview);
        // Runs only when the layout has this container and animateMediaView was set beforehand.
        if (mediaViewContainer!= null && animateMediaView) AdChecks.startAnimation(activity, mediaViewContainer, mediaViewSize * 2);
        return v;
    }

    /**
     * The log line is written before the null check, so it is emitted even when no activity
     * starts.
     */
    public static void logAndStartActivity(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    /**
     * AdLoadCallback calls onFailure after a failed network load and onSuccess after any reported
     * load.
     */
    public interface AdStateListener {
        void onSuccess();
        void onFailure();
    }

    public AdStateListener listener;
}
