/*
 * Builds a Retrofit client on each call and fetches the ads file asynchronously, with Gson turning
 * the JSON into an AdsResponse. The callback's executor posts to the main looper, so onResponse
 * and onFailure run on the main thread.
 */
package com.photo.frame.network;

import android.os.Handler;
import android.os.Looper;

import com.photo.frame.model.AdsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Fetches the app's own ads file. A relative name ("ads.json") is read beside the remote config, at
 * baseUrl; the answer comes to the callback on the main thread.
 */
public class Download {
    public static String baseUrl = "https://files.example/config/";

    interface AdsService {
        @GET
        Call<AdsResponse> get(@Url String url);
    }

    public static void downAdsFile(Callback<AdsResponse> callback, String fileOrUrl) {
        Handler main = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build();
        // enqueue returns at once; the result or the failure arrives only through the callback.
        retrofit.create(AdsService.class).get(fileOrUrl).enqueue(callback);
    }
}
