/*
 * Robolectric tests for ActionGate's gated actions, banners and rewards. setUp resets the ad
 * classes' static state and writes a remote config that maps key names to fake ad unit names. Each
 * test keeps a network order of "am" unless it switches it. The tests check that the wrapped
 * action runs exactly once whether the ad is missing, shown and closed, unable to show, held back
 * by the interval, or the device is offline, and check what banner and reward requests report.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import x2.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
public class ActionGateTest {
    private Activity activity;
    private int runs;

    /** An interstitial that is already loaded: it records the show and hands back its callback. */
    static class LoadedInterstitial extends InterstitialAd {
        FullScreenContentCallback callback;
        int shows;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            shows++;
        }
    }

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AdGate.init(app);
        // Static singletons and cached ads are reset so one test's loaded ad or interval cannot
        // leak into the next.
        AdConfig2.instance = null;
        InterstitialManager.primaryInterstitial = null;
        InterstitialManager.secondaryInterstitial = null;
        InterstitialManager.intervalMillis = 0;
        InterstitialManager.lastShownMillis = 0;
        AppLovinAds.interstitialAd = null;
        RewardManager.instance = null;
        // The AdConfig2 fields below hold these config key names rather than unit names; the names
        // are resolved through RemoteConfig.
        JSONObject config = new JSONObject()
                .put("rectangleId", "admob-inter").put("interstitialId", "admob-reward")
                .put("bannerId", "admob-banner").put("openRewardId", "applovin-inter");
        RemoteConfig.getInstance().putAll(app, config);
        AdConfig2 ids = AdConfig2.getInstance();
        ids.mrecId = "rectangleId";
        ids.interstitialId = "interstitialId";
        ids.bannerId = "bannerId";
        ids.rewardedId = "openRewardId";
        ids.setNetworkOrder(Collections.singletonList("am"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        runs = 0;
    }

    /**
     * Runs the tasks queued on the main looper, where load answers such as no fill arrive.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void actionRunsOnceWhenNoAdIsLoaded() {
        // With no ad loaded, the action runs at once, before any load answer.
        ActionGate.runGated(activity, () -> runs++);
        assertEquals(1, runs);
        idle(); // the load started for next time answers no fill
        assertEquals(1, runs);
        // After the no-fill answer the slot is still empty, so nothing is held for next time.
        assertEquals(null, InterstitialManager.primaryInterstitial);
    }

    @Test
    public void actionRunsOnceAfterTheShownAdIsClosed() {
        LoadedInterstitial ad = new LoadedInterstitial();
        InterstitialManager.primaryInterstitial = ad;

        // With an ad ready the action is held back until the ad is closed.
        ActionGate.runAction(activity, () -> runs++);

        assertEquals(1, ad.shows);
        assertEquals(0, runs);
        ad.callback.onAdDismissedFullScreenContent();
        assertEquals(1, runs);
        // Idling after the dismissal shows that no queued callback runs the action a second time.
        idle();
        assertEquals(1, runs);
    }

    @Test
    public void offlineRunsTheActionWithoutShowingTheAd() {
        LoadedInterstitial ad = new LoadedInterstitial();
        InterstitialManager.primaryInterstitial = ad;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        ActionGate.proceed(activity, () -> runs++);

        assertEquals(1, runs);
        assertEquals(0, ad.shows);
    }

    @Test
    public void withinTheIntervalTheAdWaitsAndTheActionRuns() {
        LoadedInterstitial ad = new LoadedInterstitial();
        InterstitialManager.primaryInterstitial = ad;
        // A 60-second interval with the last show just now puts this call inside the interval, so
        // the ad is kept for later.
        InterstitialManager.setIntervalMillis(60_000);
        InterstitialManager.lastShownMillis = System.currentTimeMillis();

        ActionGate.run(activity, () -> runs++);

        assertEquals(1, runs);
        assertEquals(0, ad.shows);
        assertTrue(InterstitialManager.primaryInterstitial == ad);
    }

    @Test
    public void applovinWithoutAReadyAdRunsTheActionOnce() {
        AdConfig2.getInstance().setNetworkOrder(Collections.singletonList("al"));

        // Under the "al" order with nothing ready, the action runs at once and a load starts.
        ActionGate.showInterstitial(activity, () -> runs++);
        assertEquals(1, runs);
        assertNotNull(AppLovinAds.interstitialAd); // loading for the next time
        idle();
        // A second call after the load has answered must also run the action exactly once.
        ActionGate.showInterstitial(activity, () -> runs++);
        idle();
        assertEquals(2, runs);
    }

    @Test
    public void applovinAdThatFailsToShowStillRunsTheActionOnce() {
        AdConfig2.getInstance().setNetworkOrder(Collections.singletonList("al"));
        AppLovinAds.lastInterstitialShownMs = 0;
        // Reporting ready forces the show path, and the show then fails once the looper idles.
        AppLovinAds.interstitialAd = new MaxInterstitialAd("applovin-inter", activity) {
            @Override
            public boolean isReady() {
                return true;
            }
        };

        ActionGate.showInterstitial(activity, () -> runs++);
        idle(); // the ad answers that it cannot be shown

        assertEquals(1, runs);
    }

    @Test
    public void bannerWithNoFillHidesItsContainer() {
        FrameLayout container = new FrameLayout(activity);

        // The banner view is added to the container at once; only the no-fill answer delivered on
        // idle hides the container.
        ActionGate.loadBanner(activity, container, 1);
        assertEquals(1, container.getChildCount());
        idle();

        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void rewardWithAnAdUnitButNoAdAsksToWait() {
        // answer[0] records whether onRewardRequested was called, and answer[1] the flag passed to
        // onRewardResult.
        boolean[] answer = new boolean[2];
        RewardCallback2 callback = new RewardCallback2() {
            @Override
            public void onRewardRequested() {
                answer[0] = true;
            }

            @Override
            public void onRewardResult(boolean adUnitExists) {
                answer[1] = adUnitExists;
            }
        };
        // Registering the listener starts a reward load, and idling lets it answer before the
        // request.
        ActionGate.registerRewardListener(activity, complete -> runs++);
        idle();

        ActionGate.requestReward(activity, callback);

        // With the unit configured but no ad loaded, the result says the unit exists, the reward
        // is not requested and the listener does not run.
        assertFalse(answer[0]);
        assertTrue(answer[1]);
        assertEquals(0, runs);
    }

    @Test
    public void rewardOfflineCountsAsNoAdUnit() {
        // Starting from true makes the assertion also prove that the callback was called.
        boolean[] answer = {true};
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        ActionGate.requestReward(activity, new RewardCallback2() {
            @Override
            public void onRewardRequested() {
            }

            @Override
            public void onRewardResult(boolean adUnitExists) {
                answer[0] = adUnitExists;
            }
        });

        assertFalse(answer[0]);
    }
}
