/*
 * Wraps SplashActivity with window setup, view notification and timing. onCreate registers this
 * activity with its own notifier and sets the layout, and that notification calls onViewChanged,
 * which starts hideSystemUiAndStart and with it the consent and ad chain. showAdOrProceed is
 * rerouted through a 5000 ms delayed post and goToMain through a zero-delay post, so both base
 * methods run later as posted tasks.
 */
package br.com.zenviza.contadordeinscritos.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.async.MainThreadDispatcher;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import br.com.zenviza.contadordeinscritos.R;

import java.util.HashMap;
import java.util.Map;

public final class SplashActivity_ extends br.com.zenviza.contadordeinscritos.ui.activities.SplashActivity 
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void setupWindow(final Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registration goes to whichever notifier is current, which onCreate has just swapped to
        // injector; registering outside that swap would leave onViewChanged uncalled.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        
    }

    private final Map extras = new HashMap();

    @Override
    protected void showAdOrProceed() {
        // Gives the interstitial some time to load before deciding
        MainThreadDispatcher.postDelayed("", new Runnable() {

            @Override
            public void run() {
                // The base check reads interstitialAd only when this runs, so an ad whose load
                // finished during the delay is shown.
                SplashActivity_.super.showAdOrProceed();
            }

        }, 5000L);
    }

    @Override
    protected void goToMain() {
        MainThreadDispatcher.postDelayed("", new Runnable() {

            @Override
            public void run() {
                SplashActivity_.super.goToMain();
            }

        }, 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews res) {
        hideSystemUiAndStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // injector is made current around setupWindow and super.onCreate, then the previous
        // notifier is restored so later registrations elsewhere do not land in it.
        final OnViewChangedNotifier oldInjectorHelper = OnViewChangedNotifier.replaceNotifier(injector);
        setupWindow(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldInjectorHelper);
        // The layout is set after the restore; the override below then notifies injector, which
        // triggers onViewChanged and the splash chain.
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so every setContentView call reruns onViewChanged and restarts
        // hideSystemUiAndStart.
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

}
