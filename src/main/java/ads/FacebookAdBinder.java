/*
 * Looks up the text, icon and button views by their AdIds ids inside the NativeAdView and fills
 * each one that exists, skipping any the layout lacks. It then registers the row with the Facebook
 * ad, so clicks on the chosen views are handled by the ad SDK.
 */
package ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

import h2.AdIds;

/**
 * Puts a Facebook native ad into a shop row laid out for AdMob's NativeAdView: texts into the
 * headline, body, sponsor and call-to-action views, the media view sized to mediaHeightPx, the
 * AdChoices view into adChoicesContainer when one is given.
 */
public class FacebookAdBinder {

    /**
     * clickableCard: the whole row (title, icon, media, button) opens the ad, not only the button.
     */
    public static void bindNativeAd(Activity activity, NativeAd ad, NativeAdView adView, ViewGroup adChoicesContainer,
                                    MediaView mediaView, int mediaHeightPx, boolean clickableCard) {
        adView.setVisibility(View.VISIBLE);
        TextView headline = adView.findViewById(AdIds.ad_headline);
        TextView body = adView.findViewById(AdIds.ad_body);
        TextView sponsor = adView.findViewById(AdIds.ad_sponsor);
        ImageView icon = adView.findViewById(AdIds.ad_app_icon);
        Button callToAction = adView.findViewById(AdIds.ad_call_to_action);
        if (headline != null) {
            // The headline view shows the advertiser's name.
            headline.setText(ad.getAdvertiserName());
        }
        if (body != null) {
            body.setText(ad.getAdBodyText());
        }
        if (sponsor != null) {
            sponsor.setText(ad.getSponsoredTranslation());
        }
        if (adChoicesContainer != null) {
            // The container is cleared first, so a rebound row does not stack a second AdChoices
            // view.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(new AdOptionsView(activity, ad, null), 0);
        }
        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        // A height of 0 or less, or a media view with no layout params, keeps the layout's own
        // height.
        if (params != null && mediaHeightPx > 0) {
            params.height = mediaHeightPx;
            mediaView.setLayoutParams(params);
        }
        List<View> clickables = new ArrayList<>();
        if (callToAction != null) {
            // INVISIBLE rather than GONE keeps the button's space, so the row's layout does not
            // shift.
            callToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            callToAction.setText(ad.getAdCallToAction());
            clickables.add(callToAction);
        }
        if (clickableCard) {
            if (headline != null) {
                clickables.add(headline);
            }
            if (icon != null) {
                clickables.add(icon);
            }
            // mediaView is added without a null check; it must be non-null anyway, since
            // getLayoutParams is called on it above.
            clickables.add(mediaView);
        }
        // With clickableCard false, only the call-to-action button, if the layout has one, is in
        // the list, so the list may be empty.
        ad.registerViewForInteraction(adView, mediaView, icon, clickables);
    }
}
