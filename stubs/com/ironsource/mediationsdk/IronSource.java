/*
 * Stand-in for the ironSource mediation SDK (not served here): only the members the app calls.
 * No ad server: a banner load leaves the layout empty (the app registers no banner listener).
 */
package com.ironsource.mediationsdk;

public class IronSource {
    public static void loadBanner(IronSourceBannerLayout banner) {
    }
}
