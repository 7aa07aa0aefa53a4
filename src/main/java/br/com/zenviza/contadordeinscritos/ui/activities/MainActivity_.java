/*
 * Subclass of MainActivity that reads the splash extra into openedFromSplash, binds the toolbar,
 * runs loadContent once the layout is set, and offers an intent builder for starting this
 * activity. In onCreate, init_ reads the extra before setContentView, so openedFromSplash already
 * holds its value when onViewChanged calls loadContent.
 */
package br.com.zenviza.contadordeinscritos.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import br.com.zenviza.contadordeinscritos.R;

import java.util.HashMap;
import java.util.Map;

import app.intent.ActivityBuilder;
import app.intent.Launcher;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
        extends MainActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injectorHelper_ = new OnViewChangedNotifier();
    private final Map
            extrasMap_ = new HashMap();

    public MainActivity_() {
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier
                .registerOnViewChangedListener(this);
        readSplashExtra();
    }

    /**
     * With no extras, or without the splash key, the field keeps its current value, which is false
     * on a new instance.
     */
    private void readSplashExtra() {
        Intent intent_ = getIntent();
        BaseBundle extras_ = intent_.getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("splash")) {
                openedFromSplash = extras_.getBoolean("splash");
            }
        }
    }

    /**
     * The builder targets MainActivity_, the class that does the binding and reads the extra.
     */
    public static br.com.zenviza.contadordeinscritos.ui.activities.MainActivity_.MainActivityIntentBuilder intentBuilder(Context context) {
        return new br.com.zenviza.contadordeinscritos.ui.activities.MainActivity_.MainActivityIntentBuilder(context);
    }

    @Override
    public View internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only the toolbar is bound, and loadContent needs it before anything else.
        toolbar = hasViews.internalFindViewById(R.id.mainToolbar);
        loadContent();
    }

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(injectorHelper_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier
                .replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_main);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectorHelper_.notifyViewChanged(this);
    }

    /**
     * A new intent only updates openedFromSplash; loadContent does not run again, so the current
     * screen stays.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readSplashExtra();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectorHelper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectorHelper_.notifyViewChanged(this);
    }

    public static class MainActivityIntentBuilder
            extends ActivityBuilder {

        private Fragment fragment;

        public MainActivityIntentBuilder(Context context) {
            super(context, MainActivity_.class);
        }

        @Override
        public Launcher buildWithFlags(int flags) {
            // With a fragment set, the start goes through that fragment. Otherwise an Activity
            // context uses startActivityForResult, and any other context uses a plain
            // startActivity. In both result-based starts the int argument is passed in the
            // request-code position.
            if (fragment != null) {
                fragment.startActivityForResult(intent, flags);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, flags, extras);
                } else {
                    context.startActivity(intent);
                }
            }
            return new Launcher(context);
        }
    }
}
