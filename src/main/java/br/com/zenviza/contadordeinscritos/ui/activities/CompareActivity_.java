/*
 * Subclass of CompareActivity that sets the thread each step runs on and binds the views.
 * fetchChannels and refreshLoop go to the background executor, while showChannel and
 * showDifference run on the main thread. Because the base methods call these overrides, the
 * blocking network call and the sleep loop stay off the main thread and view updates stay on it.
 * onCreate sets the layout, which makes onViewChanged look up every view and then call setupViews.
 */
package br.com.zenviza.contadordeinscritos.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import br.com.zenviza.contadordeinscritos.R;

import com.google.api.services.youtube.model.Channel;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompareActivity_
        extends CompareActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injectorHelper_ = new OnViewChangedNotifier();
    private final Map
            extrasMap_ = new HashMap();

    /**
     * Registers this activity with whichever notifier is installed at the time, which onCreate
     * makes injectorHelper_.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier
        .registerOnViewChangedListener(this);

    }

    @Override
    void fetchChannels(final boolean refresh) {
        // Returns at once. Any Throwable from the fetch goes to the default uncaught-exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    CompareActivity_.super.fetchChannels(refresh);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void refreshLoop() {
        // The loop keeps its background task busy until it ends, which happens when refreshing is
        // cleared or a newer loop starts.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    CompareActivity_.super.refreshLoop();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void showDifference() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                CompareActivity_.super.showDifference();
            }
        }, 0);
    }

    @Override
    void showChannel(final Channel channel, final boolean refresh, final String id) {
        // The arguments are captured as finals so that the base method can run later on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                CompareActivity_.super.showChannel(channel, refresh, id);
            }
        }, 0);
    }

    @Override
    public View internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topChannelIcon = hasViews.internalFindViewById(R.id.top_channel_icon);
        topChannelName = hasViews.internalFindViewById(R.id.top_channel_name);
        topChannelSubs = hasViews.internalFindViewById(R.id.top_channel_subs);
        botChannelName = hasViews.internalFindViewById(R.id.bot_channel_name);
        botChannelIcon = hasViews.internalFindViewById(R.id.bot_channel_icon);
        botChannelSubs = hasViews.internalFindViewById(R.id.bot_channel_subs);
        topChannel = hasViews.internalFindViewById(R.id.top_channel);
        botChannel = hasViews.internalFindViewById(R.id.bot_channel);
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        difference = hasViews.internalFindViewById(R.id.difference);
        adView = hasViews.internalFindViewById(R.id.ad_view);
        setupViews();
    }

    public void onCreate(Bundle savedInstanceState) {
        // Installs injectorHelper_ only around init_ and super.onCreate, so the registration lands
        // on this activity's notifier, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
        .replaceNotifier(injectorHelper_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier
        .replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so the views are bound and setupViews runs
        // before onCreate returns.
        setContentView(R.layout.activity_compare);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectorHelper_.notifyViewChanged(this);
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
}
