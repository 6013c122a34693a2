/*
 * Stand-in for the Google Mobile Ads SDK (not served here): only the members the app calls. There is
 * no ad server, so every load answers "no fill" through the callback the caller registered, posted
 * to the main thread; nothing is ever shown or rewarded.
 */
package com.google.android.gms.ads.rewarded;

/**
 * The SDK's RewardItem declares getAmount and getType; this one declares nothing.
 */
public interface RewardItem {
}
