/*
 * Runs the fetch loop on its own thread and hands the result to the main thread. There, finish
 * stores the config, feeds it to the ad setup, sets the start-up state and sends the package-only
 * broadcast that the splash's receiver waits for. A failed load still broadcasts, with success
 * false, so listeners always hear that the load has ended. checkUpdate is read in finish, so it
 * must be set before the load completes.
 */
package w2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ads.AdConfig2;
import ads.AppLovinAds;
import ads.InterstitialManager;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import palette.ColorPalette;
import v2.Logger2;
import x2.RemoteConfig;

/**
 * Loads the remote config file (downloadinfo.json) in the background, trying up to maxRetries
 * times, then on the main thread stores it (RemoteConfig), sets up the ad networks from it, sets
 * ColorPalette.startupState for the update flow and broadcasts ACTION with
 * ProcessResponseReceiver.EXTRA_SUCCESS.
 * <p>
 * The file is one JSON object. Keys read here: "networkOrder" and "fallbackNetworks" (lists of
 * network codes "am", "fb", "al", "sa", "is"), "interstitialInterval" (ms between interstitials),
 * "startupState" (0 nothing, 1 offer an update, 2 force it), "facebookAudienceMode". Every other
 * key is an ad unit id under the name of AdConfig2's set-up parameter it fills (KEYS).
 */
public class RemoteConfigLoader {
    public static final String ACTION = "com.photo.frame.PROCESS_RESPONSE";

    /** Ad unit keys, in the order of AdConfig2.setupAdsWithAll's string parameters. */
    public static final String[] KEYS = {"bannerId", "rectangleId", "inAppId", "interstitialId", "rewardId",
            "adConfigId", "splashId", "nativeId", "appOpenId", "appOpenVideoId", "autoScrollBannerId", "exitAdId",
            "feedId", "startInterstitialId", "openInterstitialId", "openRewardId", "navInterstitialId", "navBannerId",
            "bidRewardId", "bidInterstitialId", "crossPromoAdId", "promoAdId", "fullScreenSplashId", "exitNativeId"};

    /** Pause before the next try. */
    public static long retryDelayMillis = 1000;

    /** Whether the file's startupState is taken (the splash's isCheckEnabled). */
    public boolean checkUpdate = true;

    private final Handler main = new Handler(Looper.getMainLooper());

    public void load(Activity activity, String url, int maxRetries) {
        // Takes the application context up front, so finish still has a context if the activity is
        // finishing by then.
        Context app = activity.getApplicationContext();
        new Thread(() -> {
            JSONObject config = null;
            // Tries at least once even when maxRetries is 0 or negative, and stops at the first
            // parsed object: maxRetries 3 with two failures fetches three times, with two pauses
            // between them.
            for (int attempt = 0; attempt < Math.max(1, maxRetries) && config == null; attempt++) {
                if (attempt > 0) {
                    sleep(retryDelayMillis);
                }
                config = fetch(url);
            }
            final JSONObject result = config;
            // Uses the activity while it is still running; once it is finishing, the application
            // context takes its place.
            main.post(() -> finish(activity.isFinishing() ? app : activity, result));
        }, "RemoteConfigLoader").start();
    }

    /** The parsed file, or null when it did not come or is no JSON object. */
    private static JSONObject fetch(String url) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-success status or a missing body counts as a failed try and is logged with the
            // status code.
            if (!response.isSuccessful() || response.body() == null) {
                Logger2.log("Remote config: HTTP " + response.code());
                return null;
            }
            return new JSONObject(response.body().string());
        } catch (IOException | JSONException e) {
            Logger2.log("Remote config: " + e);
            return null;
        }
    }

    private void finish(Context context, JSONObject config) {
        boolean success = config != null;
        if (success) {
            RemoteConfig.getInstance().putAll(context, config);
            apply(context, config);
            // When checkUpdate is off, the file's startupState is ignored and the state becomes 0.
            ColorPalette.startupState = checkUpdate ? config.optInt("startupState", 0) : 0;
        } else if (ColorPalette.startupState == -1) {
            ColorPalette.startupState = 0;
        }
        Intent intent = new Intent(ACTION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Setting the package keeps the broadcast inside this app, which is what lets the splash's
        // not-exported receiver get it.
        intent.setPackage(context.getPackageName());
        intent.putExtra(ProcessResponseReceiver.EXTRA_SUCCESS, success);
        context.sendBroadcast(intent);
    }

    /**
     * Network order, interstitial interval and ad unit keys of the file into the ad code.
     */
    private static void apply(Context context, JSONObject config) {
        AdConfig2 ids = AdConfig2.getInstance();
        // Missing arrays become empty lists, so the setters always receive a list.
        List<String> order = list(config.optJSONArray("networkOrder"));
        ids.setNetworkOrder(order);
        ids.setFallbackNetworks(list(config.optJSONArray("fallbackNetworks")));
        // A missing interval reads as 0, and the same value goes to both interstitial classes.
        long interval = config.optLong("interstitialInterval", 0);
        InterstitialManager.setIntervalMillis(interval);
        AppLovinAds.setInterstitialInterval(interval);
        // AppLovinAds.initSdk runs only when "al" is in networkOrder; fallbackNetworks alone does
        // not trigger it.
        if (order.contains("al")) {
            AppLovinAds.initSdk(context);
        }
        String[] k = KEYS;
        // Passes the KEYS entries by index in order, with the audience-mode flag (default false)
        // placed between k[5] and k[6] to match the parameter list.
        ids.setupAdsWithAll(context, k[0], k[1], k[2], k[3], k[4], k[5], config.optBoolean("facebookAudienceMode", false),
                k[6], k[7], k[8], k[9], k[10], k[11], k[12], k[13], k[14], k[15], k[16], k[17], k[18], k[19], k[20], k[21],
                k[22], k[23]);
    }

    private static List<String> list(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the loop carries on with the next fetch, and any later
            // sleep ends at once.
            Thread.currentThread().interrupt();
        }
    }
}
