/*
 * Each field holds the same int as the app's generated view id of the same name, so ad code in
 * this package finds its views through one class instead of importing the app's R. A view found
 * with AdIds.x is the view found with R.id.x. If an id here is removed from every layout, R.id
 * loses that name and this class no longer compiles. An id the ad code needs later must be added
 * both to a layout and here.
 */
package h2;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * Ids of the ad layouts, as the ad code names them: the app's R.id.
 */
public final class AdIds {
    public static final int ad_headline = R.id.ad_headline;
    public static final int ad_body = R.id.ad_body;
    public static final int ad_sponsor = R.id.ad_sponsor;
    public static final int ad_app_icon = R.id.ad_app_icon;
    public static final int ad_call_to_action = R.id.ad_call_to_action;
    public static final int ad_price = R.id.ad_price;
    public static final int ad_stars = R.id.ad_stars;
    public static final int ad_store = R.id.ad_store;
    public static final int ad_advertiser = R.id.ad_advertiser;
    public static final int ad_media = R.id.ad_media;
    public static final int ad_options_view = R.id.ad_options_view;
    public static final int ad_choices_container = R.id.ad_choices_container;
    public static final int media_view_container = R.id.media_view_container;
    public static final int native_ad_container = R.id.native_ad_container;
    public static final int native_ad_media = R.id.native_ad_media;
    public static final int advertiserView = R.id.advertiserView;
    public static final int rlt_ads_label = R.id.rlt_ads_label;
    public static final int rlt_ads_mediaview = R.id.rlt_ads_mediaview;
    public static final int onClickItem = R.id.onClickItem;
    public static final int fmlNativeAds = R.id.fmlNativeAds;
    public static final int bannerAds = R.id.bannerAds;
    public static final int rootView = R.id.rootView;
    public static final int tnaRoot = R.id.tnaRoot;
    public static final int imvCover = R.id.imvCover;
}
