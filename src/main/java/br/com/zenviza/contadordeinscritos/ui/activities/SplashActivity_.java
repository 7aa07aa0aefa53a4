package br.com.zenviza.contadordeinscritos.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.async.MainThreadDispatcher;
import inject.Injectable;
import inject.InjectorHelper;
import inject.ViewBinder;

import br.com.zenviza.contadordeinscritos.R;

import java.util.HashMap;
import java.util.Map;

public final class SplashActivity_ extends br.com.zenviza.contadordeinscritos.ui.activities.SplashActivity 
    implements ViewBinder, Injectable {

    private final InjectorHelper injector = new InjectorHelper();

    private void setupWindow(final Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        InjectorHelper.register(this);
        
    }

    private final Map extras = new HashMap();

    @Override
    protected void showAdOrProceed() {
        // Gives the interstitial some time to load before deciding
        MainThreadDispatcher.postDelayed("", new Runnable() {

            @Override
            public void run() {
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
    public View findView(int id) {
        return (findViewById(id));
    }

    @Override
    public void bindViews(ViewBinder res) {
        hideSystemUiAndStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final InjectorHelper oldInjectorHelper = InjectorHelper.swap(injector);
        setupWindow(savedInstanceState);
        super.onCreate(savedInstanceState);
        InjectorHelper.swap(oldInjectorHelper);
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.inject(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.inject(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.inject(this);
    }

}
