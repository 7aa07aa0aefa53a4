/*
 * Shows a full-screen app-open ad whenever the observed lifecycle owner starts, and loads one in
 * advance when none is cached. The activity callbacks keep track of the activity that most
 * recently started or resumed; that activity is used both to load the ad and to show it. An ad is
 * shown only if none is on screen, one is loaded and AppConfig.debugMode is true. Dismissing it
 * clears the ad and debugMode, so later starts only load a new ad. Every path that does not show
 * an ad calls loadAd, which does nothing while an ad is cached.
 */
package br.com.zenviza.contadordeinscritos.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.config.AppConfig;

public class AppOpenManager implements DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private AppOpenAd appOpenAd;
    /**
     * Static, so it is shared by every instance; it is set when the ad appears and cleared when it
     * is dismissed.
     */
    private static boolean isShowingAd = false;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        Log.d("AppOpenManager", "onStart");
        // The only lifecycle hook here that tries to show an ad.
        showAdIfAvailable();
    }

    public void loadAd() {
        // Do not load ad if there is an unused ad.
        if (isAdAvailable()) {
            return;
        }

        // A load failure is ignored, so appOpenAd stays null and the next showAdIfAvailable call
        // starts another load.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {}
                };
        AdRequest request = createAdRequest();
        // Uses whichever activity was tracked last as the context for the request.
        AppOpenAd.load(
                currentActivity, AD_UNIT_ID, request, loadCallback);
    }

    /**
     * Having a cached object is enough; the ad's age is not checked.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public void showAdIfAvailable() {

        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable() && AppConfig.debugMode) {

            Log.d("AppOpenManager", "Will show ad.: " + currentActivity.toString());

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            appOpenAd = null;
                            isShowingAd = false;
                            // After one dismissal the debugMode check fails, so later starts only
                            // load ads until debugMode is set true again.
                            AppConfig.debugMode = false;
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Dropped as on dismissal, so a fresh ad is requested.
                            appOpenAd = null;
                            // Nulling the ad first is required, or loadAd would see an ad as
                            // available and return without loading.
                            loadAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Blocks a second show while this ad is on screen, since onStart can
                            // fire again in the meantime.
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);

        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            // Also runs when the only failed condition is debugMode or a showing ad; loadAd then
            // returns at once if an ad is already cached.
            loadAd();
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared only when the current activity is destroyed, not an older one; the next start or
        // resume sets it again.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Resume and start both record the activity, so the tracked one is the most recent
        // activity to come to the foreground.
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

}
