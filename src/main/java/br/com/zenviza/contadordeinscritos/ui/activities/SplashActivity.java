/*
 * Drives the splash screen's start-up. Once the window is immersive, it refreshes consent status
 * through the User Messaging Platform and shows the consent form when one is available and
 * required. It then loads a splash interstitial and either shows it or moves on to the main
 * screen. Consent and load errors do not stop the chain; they fall through to loading the ad or to
 * goToMain. showAdOrProceed runs before the ad request is issued, so it sees an ad only if one has
 * been stored by the time it checks.
 */
package br.com.zenviza.contadordeinscritos.ui.activities;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import br.com.zenviza.contadordeinscritos.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import app.config.AppConfig;
import app.config.Utils;

public class SplashActivity extends AppCompatActivity {

    private final String tag = "SplashActivity";
    /**
     * Null until onAdLoaded stores a loaded ad; showAdOrProceed treats null as no ad ready and
     * navigates instead.
     */
    private InterstitialAd interstitialAd;
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;
    /**
     * Set by the first goToMain call so that later calls from other ad callbacks do nothing.
     */
    private boolean navigated = false;

    /**
     * Switches the window to sticky immersive full screen, hiding the status and navigation bars,
     * then starts the consent request that begins the whole splash chain.
     */
    public void hideSystemUiAndStart() {
        getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        requestConsentInfo();
    }

    protected void showAdOrProceed() {
        // An ad is present only if onAdLoaded already ran; showing it hands control to the
        // full-screen callback, whose dismiss and show-failure handlers call goToMain.
        if (interstitialAd != null) {
            AppConfig.showAds = false;
            interstitialAd.show(SplashActivity.this);
        } else {
            goToMain();
        }
    }

    protected void goToMain() {
        // Guards against navigating twice, since ad dismissal, show failure, load failure and the
        // no-ad branch of showAdOrProceed can each call this.
        if (!navigated) {
            navigated = true;
            AppConfig.debugMode = true;
            MainActivity_.intentBuilder(this)
                    .putBooleanExtra("splash", true)
                    .build();
            finish();
        }
    }

    private void loadInterstitialAd() {
        // Runs before the load request below, so on a first call interstitialAd is still null
        // here; the subclass's delayed override gives the load time to finish first.
        showAdOrProceed();
        AdRequest adRequest = Utils.buildAdRequest(this);
        InterstitialAd.load(this, getString(R.string.intertitial_splash_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // Storing the ad is what lets a later showAdOrProceed display it; the
                        // content callback set next routes the end of the ad to goToMain.
                        interstitialAd = ad;
                        Log.i(tag, "onAdLoaded");
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d(tag, "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d(tag, "Ad dismissed fullscreen content.");
                                goToMain();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // Called when ad fails to show.
                                Log.e(tag, "Ad failed to show fullscreen content.: " + adError.getMessage());
                                goToMain();
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d(tag, "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d(tag, "Ad showed fullscreen content.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(tag, loadAdError.toString());
                        goToMain();
                    }
                });
    }

    private void showConsentForm() {
        UserMessagingPlatform.loadConsentForm(SplashActivity.this,
                consentForm -> {
                    this.consentForm = consentForm;
                    // The form is loaded whenever one is available, but shown only while consent
                    // is still required; otherwise the ad loads directly.
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        consentForm.show(SplashActivity.this,
                                formError -> {
                                    // Runs after the user dismisses the form; unless consent is
                                    // now obtained, the form is loaded and shown again, so the ad
                                    // waits until consent is given.
                                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                                        loadInterstitialAd();
                                    } else {
                                        showConsentForm();
                                    }
                                });
                    } else {
                        loadInterstitialAd();
                    }
                },
                formError -> loadInterstitialAd()
        );
    }

    private void requestConsentInfo() {
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    // After a successful update, a form is offered only if the platform reports
                    // one available; otherwise the ad loads, and an update error leads there as
                    // well.
                    if (consentInformation.isConsentFormAvailable()) {
                        showConsentForm();
                    } else {
                        loadInterstitialAd();
                    }
                },
                formError -> loadInterstitialAd()
        );
    }
}
