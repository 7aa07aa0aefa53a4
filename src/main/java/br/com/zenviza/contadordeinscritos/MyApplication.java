/*
 * Shows an app open ad each time the app as a whole returns to the foreground, and at process
 * start sets ad privacy flags, initializes the ad SDK and sets up the ActiveAndroid database. The
 * application registers itself twice. As an activity lifecycle listener it tracks which activity
 * is in front. As a process lifecycle observer its onStart hands that activity to the nested ad
 * manager. The manager holds at most one loaded ad and uses two flags so loads and shows do not
 * overlap. It starts a new load whenever an ad could not be shown or has just closed.
 */
package br.com.zenviza.contadordeinscritos;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.activeandroid.ActiveAndroid;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.unity3d.mediation.LevelPlay;

import app.config.AppConfig;

import java.util.Collections;

@SuppressWarnings("NullableProblems")
public class MyApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {


    /**
     * The single ad manager for the process, created in onCreate and used by onStart.
     */
    private AppOpenAdManager appOpenAdManager;
    /**
     * Serves both as the activity the ad is shown over and as the Context passed to the ad load.
     */
    private Activity currentActivity;

    /**
     * The process lifecycle calls this only when the app's first activity starts after all were
     * stopped. So one ad attempt is made per return to the foreground, not one per activity start.
     */
    @Override
    public void onStart(LifecycleOwner owner) {
        appOpenAdManager.showAdIfAvailable(currentActivity);
    }


    /**
     * Runs once the ad flow is over. It runs at once when no ad is ready, or later when the ad is
     * dismissed or fails to show. It is not called when an ad is already showing.
     */
    public interface AdCompletionCallback {
        void onFinished();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Started and resumed both record the activity handed to the ad manager. Destroying that
        // activity clears it, so it can be null.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference only if the destroyed activity is the tracked one. Destroying some
        // other activity in the background then leaves the foreground activity in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // These flags are set before any ad SDK is initialized below.
        AppLovinPrivacySettings.setHasUserConsent(true);
        AppLovinPrivacySettings.setDoNotSell(true);
        LevelPlay.setMetaData("do_not_sell", "true");


        // Registered before any activity is created, so the first activity is tracked too.
        registerActivityLifecycleCallbacks(this);


        // Once initialization completes, ad audio is set to 0.01 on the 0 to 1 volume scale.
        MobileAds.initialize(this, initializationStatus -> MobileAds.setAppVolume(0.01f));

        // Every later ad request treats the device id held in AppConfig.signatureHash as a test
        // device.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(Collections.singletonList(AppConfig.signatureHash)).build());


        // Must run before any FavoriteChannel model is read or saved.
        ActiveAndroid.initialize(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        appOpenAdManager = new AppOpenAdManager();

    }


    /**
     * A non-null appOpenAd means an ad is ready. isLoadingAd blocks a second request while one is
     * pending, and isShowingAd blocks a second show.
     */
    private static class AppOpenAdManager {

        private AppOpenAd appOpenAd = null;
        private boolean isLoadingAd = false;
        private boolean isShowingAd = false;

        public AppOpenAdManager() {
        }

        private boolean isAdAvailable() {
            return appOpenAd != null;
        }

        private void loadAd(Context context) {
            // Repeated foreground starts therefore leave at most one request pending and never
            // replace an ad that is ready.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }
            isLoadingAd = true;
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(
                    context,
                    "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                    request,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoadingAd = false;
                            // showAd reads this flag to decide whether to log the shown activity,
                            // and dismissal clears it again.
                            AppConfig.debugMode = true;
                            Log.d("AppOpenAdManager", "onAdLoaded.");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // No retry is scheduled here. The next foreground start reaches loadAd
                            // again through showAd.
                            isLoadingAd = false;
                            Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                        }
                    });
        }

        /**
         * Passes a no-op callback, so nothing runs after the ad except the manager's own reload.
         */
        private void showAdIfAvailable(final Activity activity) {
            showAd(activity, () -> {
            });
        }

        private void showAd(final Activity activity, AdCompletionCallback callback) {
            // Returns without calling the callback and without starting a load.
            if (isShowingAd) {
                Log.d("AppOpenAdManager", "The app open ad is already showing.");
                return;
            }

            if (!isAdAvailable()) {
                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
                // The callback runs before the load starts, so the caller goes on at once instead
                // of waiting for an ad.
                callback.onFinished();
                loadAd(activity);
                return;
            }

            Log.d("AppOpenAdManager", "Will show ad.");
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {


                            // A loaded app open ad is shown only once, so the reference is dropped
                            // and a new ad is loaded for the next foreground start.
                            appOpenAd = null;
                            isShowingAd = false;
                            AppConfig.debugMode = false;
                            Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");
                            callback.onFinished();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Resets state the same way as on dismissal, except that
                            // AppConfig.debugMode is left as it is.
                            appOpenAd = null;
                            isShowingAd = false;

                            Log.d("AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                            callback.onFinished();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                            Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                        }
                    });

            // Set before show so that an onStart arriving while the ad is on screen returns early.
            isShowingAd = true;
            appOpenAd.show(activity);
            if (AppConfig.debugMode)
                Log.d("AppOpenAdManager", "Show!: " + activity.getLocalClassName());
        }
    }


}
