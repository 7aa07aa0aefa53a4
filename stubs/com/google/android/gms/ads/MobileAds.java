package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for Google Mobile Ads (not served; an ad service is not rebuilt). There is no ad
 * inventory: every load fails with a "no fill" error on the main thread. Only a test's own call to
 * {@link #setFill(boolean)} switches fill on; a filled ad, when shown, reports shown, then dismissed.
 */
public class MobileAds {

    private static boolean fill = false;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static void setAppVolume(float volume) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    /** Stand-in only, for tests: whether loads are filled. */
    public static void setFill(boolean filled) {
        fill = filled;
    }

    /** Stand-in only: ends a load on the main thread, filled or with a "no fill" error. */
    public static void deliver(Runnable loaded, LoadFailure failed) {
        boolean filled = fill;
        post(() -> {
            if (filled) {
                loaded.run();
            } else {
                failed.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }

    /** Stand-in only: a full-screen ad shows, then is dismissed. */
    public static void present(FullScreenContentCallback callback) {
        post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
        });
        post(() -> {
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Stand-in only: the failure half of a load callback. */
    public interface LoadFailure {
        void onAdFailedToLoad(LoadAdError error);
    }
}
