/*
 * Receives the outcome of an ActionGate load for one AdFragment and renders it into that
 * fragment's cached views. onAdLoaded dispatches on the runtime type of the loaded object. Google
 * and AppLovin banners and IronSource banner layouts go into bannerContainer with the placeholder
 * hidden. Google and Facebook native ads are bound into the card inside placeholderView with the
 * banner area hidden. A failed load falls back to house ads through loadAds when showMyAd is set,
 * and both callbacks then notify the fragment's optional listener.
 */
package ui.nativead;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import h2.AdIds;

import java.util.ArrayList;

import ads.NativeAdCallback;

public class AdLoadCallback implements NativeAdCallback {
    /**
     * The fragment must have finished onCreateView before a callback arrives, since every branch
     * uses its view fields.
     */
    public final AdFragment fragment;

    public AdLoadCallback(AdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdFailed() {
        if (this.fragment.showMyAd) {
            this.fragment.loadAds();
        }
        AdFragment.AdStateListener listener = this.fragment.listener;
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void onAdLoaded(Object object) {
        // A null object or an unrecognised type changes no views, yet still reaches onSuccess
        // below.
        if (object != null) {
            if (object instanceof AdView) {
                AdView adView = (AdView) object;
                // A view can have only one parent, so a banner held by an earlier container is
                // detached first; otherwise addView would throw.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                this.fragment.bannerContainer.addView(adView);
                // The request is issued only after the view is attached, and the placeholder is
                // hidden so only the banner shows.
                adView.loadAd(new AdRequest.Builder().build());
                this.fragment.bannerContainer.setVisibility(View.VISIBLE);
                this.fragment.placeholderView.setVisibility(View.GONE);
            } else if (object instanceof NativeAd) {
                NativeAd nativeAd = (NativeAd) object;
                NativeAdView nativeAdView = this.fragment.nativeAdView;
                View view = this.fragment.rootCard;
                // The SDK media view replaces the house-ad cover image, and the scale listener
                // center-crops any image the SDK adds inside it.
                this.fragment.adMediaView.setVisibility(View.VISIBLE);
                nativeAdView.setMediaView(this.fragment.adMediaView);
                this.fragment.adMediaView.setOnHierarchyChangeListener(new ChildImageScaleListener(this.fragment));
                this.fragment.coverImage.setVisibility(View.GONE);
                // Registering each asset view lets the Google SDK tie clicks and impressions to
                // it. Lookups that find nothing register null, which the optional checks below
                // rely on.
                nativeAdView.setHeadlineView(view.findViewById(AdIds.ad_headline));
                nativeAdView.setBodyView(view.findViewById(AdIds.ad_body));
                View findViewById = view.findViewById(AdIds.ad_call_to_action);
                // Without a dedicated button the whole ad view acts as the call to action. The
                // text is therefore set only when a button was found, since casting the ad view
                // itself to Button would fail.
                if (findViewById != null) {
                    nativeAdView.setCallToActionView(findViewById);
                } else {
                    nativeAdView.setCallToActionView(nativeAdView);
                }
                nativeAdView.setIconView(view.findViewById(AdIds.ad_app_icon));
                nativeAdView.setPriceView(view.findViewById(AdIds.ad_price));
                nativeAdView.setStarRatingView(view.findViewById(AdIds.ad_stars));
                nativeAdView.setStoreView(view.findViewById(AdIds.ad_store));
                nativeAdView.setAdvertiserView(view.findViewById(AdIds.ad_advertiser));
                ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
                if (findViewById != null) {
                    ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
                }
                // The icon view is used without a null check, so the layout must provide one.
                // Price, store, rating and advertiser below are optional and are hidden when the
                // ad lacks that asset.
                if (nativeAd.getIcon() == null) {
                    nativeAdView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                    nativeAdView.getIconView().setVisibility(View.VISIBLE);
                }
                if (nativeAdView.getPriceView() != null) {
                    if (nativeAd.getPrice() == null) {
                        nativeAdView.getPriceView().setVisibility(View.GONE);
                    } else {
                        nativeAdView.getPriceView().setVisibility(View.VISIBLE);
                        ((TextView) nativeAdView.getPriceView()).setText(nativeAd.getPrice());
                    }
                }
                if (nativeAdView.getStoreView() != null) {
                    if (nativeAd.getStore() == null) {
                        nativeAdView.getStoreView().setVisibility(View.GONE);
                    } else {
                        nativeAdView.getStoreView().setVisibility(View.VISIBLE);
                        ((TextView) nativeAdView.getStoreView()).setText(nativeAd.getStore());
                    }
                }
                if (nativeAdView.getStarRatingView() != null) {
                    if (nativeAd.getStarRating() == null) {
                        nativeAdView.getStarRatingView().setVisibility(View.GONE);
                    } else {
                        ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                        nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
                    }
                }
                if (nativeAdView.getAdvertiserView() != null) {
                    if (nativeAd.getAdvertiser() == null) {
                        nativeAdView.getAdvertiserView().setVisibility(View.GONE);
                    } else {
                        ((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                        nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
                    }
                }
                // Bound last so the SDK sees every asset view already populated; an exception from
                // binding is swallowed and the filled views stay as they are.
                try {
                    nativeAdView.setNativeAd(nativeAd);
                } catch (Exception unused) {
                }
                this.fragment.bannerContainer.setVisibility(View.GONE);
                this.fragment.placeholderView.setVisibility(View.VISIBLE);
            } else if (object instanceof com.facebook.ads.NativeAd) {
                // These visibility changes happen before the container lookup below, so they apply
                // even when the Facebook container is absent and nothing is bound.
                this.fragment.bannerContainer.setVisibility(View.GONE);
                this.fragment.facebookMediaView.setVisibility(View.VISIBLE);
                this.fragment.placeholderView.setVisibility(View.VISIBLE);
                AdFragment adFragmentNative = this.fragment;
                com.facebook.ads.NativeAd facebookNativeAd = (com.facebook.ads.NativeAd) object;
                NativeAdLayout nativeAdLayout = (NativeAdLayout) adFragmentNative.rootCard.findViewById(AdIds.native_ad_container);
                if (nativeAdLayout != null) {
                    LinearLayout adChoicesContainer = (LinearLayout) adFragmentNative.rootCard.findViewById(AdIds.ad_choices_container);
                    // The choices container is cleared before inserting at index 0, so repeated
                    // loads keep a single options view.
                    AdOptionsView adOptionsView = new AdOptionsView(adFragmentNative.activity, facebookNativeAd, nativeAdLayout);
                    adChoicesContainer.setVisibility(View.VISIBLE);
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);
                    ImageView adIcon = (ImageView) adFragmentNative.rootCard.findViewById(AdIds.ad_app_icon);
                    TextView adTitle = (TextView) adFragmentNative.rootCard.findViewById(AdIds.ad_headline);
                    TextView adSocialContext = (TextView) adFragmentNative.rootCard.findViewById(AdIds.ad_advertiser);
                    TextView adBody = (TextView) adFragmentNative.rootCard.findViewById(AdIds.ad_body);
                    TextView sponsoredLabel = (TextView) adFragmentNative.rootCard.findViewById(AdIds.ad_sponsor);
                    Button nativeAdCallToAction = (Button) adFragmentNative.rootCard.findViewById(AdIds.ad_call_to_action);
                    View storeView = adFragmentNative.rootCard.findViewById(AdIds.ad_stars);
                    adIcon.setVisibility(View.VISIBLE);
                    View viewById = adFragmentNative.rootCard.findViewById(AdIds.rlt_ads_label);
                    if (viewById != null) {
                        viewById.setVisibility(View.GONE);
                    }
                    // The headline slot shows the advertiser name, and the advertiser slot shows
                    // the social context text.
                    adTitle.setText(facebookNativeAd.getAdvertiserName());
                    adBody.setText(facebookNativeAd.getAdBodyText());
                    adSocialContext.setText(facebookNativeAd.getAdSocialContext());
                    sponsoredLabel.setText(facebookNativeAd.getSponsoredTranslation());
                    // Views in this list become clickable for the ad: title, media and icon
                    // always, and the call-to-action button only when the layout has one.
                    ArrayList<View> arrayList = new ArrayList<>();
                    arrayList.add(adTitle);
                    arrayList.add(adFragmentNative.facebookMediaView);
                    arrayList.add(adIcon);
                    if (nativeAdCallToAction != null) {
                        // INVISIBLE rather than GONE keeps the button's space when the ad has no
                        // call to action.
                        nativeAdCallToAction.setVisibility(facebookNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                        nativeAdCallToAction.setText(facebookNativeAd.getAdCallToAction());
                        arrayList.add(nativeAdCallToAction);
                    }
                    adFragmentNative.coverImage.setVisibility(View.GONE);
                    adFragmentNative.adMediaView.setVisibility(View.GONE);
                    sponsoredLabel.setVisibility(View.VISIBLE);
                    storeView.setVisibility(View.GONE);
                    // The whole placeholder is registered as the ad's container, with the Facebook
                    // media view and the icon as its media and icon views.
                    facebookNativeAd.registerViewForInteraction(adFragmentNative.placeholderView, adFragmentNative.facebookMediaView, adIcon, arrayList);
                }
            } else if (object instanceof IronSourceBannerLayout) {
                // The container is shown before the request, and IronSource.loadBanner then fills
                // the layout once it is attached.
                this.fragment.bannerContainer.setVisibility(View.VISIBLE);
                this.fragment.placeholderView.setVisibility(View.GONE);
                IronSourceBannerLayout ironSourceBannerLayout = (IronSourceBannerLayout) object;
                this.fragment.bannerContainer.addView(ironSourceBannerLayout);
                IronSource.loadBanner(ironSourceBannerLayout);
            } else if (object instanceof MaxNativeAdView) {
                this.fragment.bannerContainer.setVisibility(View.VISIBLE);
                this.fragment.placeholderView.setVisibility(View.GONE);
                AdFragment adFragmentNative2 = this.fragment;
                MaxNativeAdView maxNativeAdView = (MaxNativeAdView) object;
                // Cleared first so only this native view remains inside the banner container.
                adFragmentNative2.bannerContainer.removeAllViews();
                adFragmentNative2.bannerContainer.addView(maxNativeAdView);
                // These lookups search inside the added view and have no null checks, so it must
                // contain each id. The media container, options and advertiser row are shown,
                // while the plain media view and advertiser text are hidden. The rating bar always
                // gets a fixed 4.5 rather than a value from the ad.
                adFragmentNative2.bannerContainer.findViewById(AdIds.media_view_container).setVisibility(View.VISIBLE);
                adFragmentNative2.bannerContainer.findViewById(AdIds.ad_options_view).setVisibility(View.VISIBLE);
                adFragmentNative2.bannerContainer.findViewById(AdIds.advertiserView).setVisibility(View.VISIBLE);
                adFragmentNative2.bannerContainer.findViewById(AdIds.ad_media).setVisibility(View.GONE);
                adFragmentNative2.bannerContainer.findViewById(AdIds.ad_advertiser).setVisibility(View.GONE);
                ((RatingBar) adFragmentNative2.bannerContainer.findViewById(AdIds.ad_stars)).setRating(4.5f);
            } else if (object instanceof MaxAdView) {
                // Handled like the Google banner: detached from any earlier parent, attached, then
                // loaded.
                MaxAdView maxAdView = (MaxAdView) object;
                if (maxAdView.getParent() != null) {
                    ((ViewGroup) maxAdView.getParent()).removeView(maxAdView);
                }
                this.fragment.bannerContainer.addView(maxAdView);
                maxAdView.loadAd();
                this.fragment.bannerContainer.setVisibility(View.VISIBLE);
                this.fragment.placeholderView.setVisibility(View.GONE);
            }
        }
        // Reached for every loaded object, including null and unmatched types.
        AdFragment.AdStateListener listener = this.fragment.listener;
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
