/*
 * Stand-in for the AppLovin MAX SDK (not served here): only the members the app calls. There is no
 * ad server, so every load answers "no fill" through the listener the caller set, posted to the main
 * thread; no ad is ever ready, shown or rewarded.
 */
package com.applovin.mediation.nativeAds;

public class MaxNativeAdViewBinder {
    final int layoutId;

    MaxNativeAdViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {
        private final int layoutId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        /**
         * Each view id is ignored here; the SDK's binder keeps them so it can fill those views
         * with the ad's assets.
         */
        public Builder setTitleTextViewId(int id) { return this; }
        public Builder setBodyTextViewId(int id) { return this; }
        public Builder setAdvertiserTextViewId(int id) { return this; }
        public Builder setIconImageViewId(int id) { return this; }
        public Builder setMediaContentViewGroupId(int id) { return this; }
        public Builder setOptionsContentViewGroupId(int id) { return this; }
        public Builder setCallToActionButtonId(int id) { return this; }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(layoutId);
        }
    }
}
