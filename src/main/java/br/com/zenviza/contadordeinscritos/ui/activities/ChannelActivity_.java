/*
 * Extends ChannelActivity to bind its views and intent extras and to route its work between
 * threads. onCreate reads the extras, runs the base onCreate, then sets the layout; setting the
 * layout notifies onViewChanged, which looks up the views, wires the profile image click and calls
 * initViews. loadChannelDetails and refreshStatisticsLoop are wrapped in AsyncTasks tasks, while
 * showErrorToast, updateStatistics and displayChannelData are posted through MainThreadDispatcher
 * with no delay. As a result, calls between the base methods, such as loadChannelDetails to
 * displayChannelData, pass through these overrides. IntentBuilder creates the intent that starts
 * this activity.
 */
package br.com.zenviza.contadordeinscritos.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import br.com.zenviza.contadordeinscritos.R;

import com.google.android.gms.ads.AdView;
import com.google.api.client.util.DateTime;
import com.robinhood.ticker.TickerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import app.async.AsyncTasks;
import app.async.MainThreadDispatcher;
import app.intent.ActivityBuilder;
import app.intent.Launcher;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChannelActivity_ extends ChannelActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map lifecycleCallbacks = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ land on this activity's own notifier. The
        // previous notifier is restored right after, before setContentView fires it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read before the base onCreate and before the layout, so initViews sees
        // channelId, title and thumb.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged through the overridden setContentView, which ends in initViews
        // and the first fetch.
        setContentView(R.layout.activity_channel);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent updates only the fields; the screen is not reloaded for it.
        readIntentExtras();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }


    @Override
    void loadChannelDetails() {
        // The blocking base method runs inside a queued task. Anything it throws goes to the
        // default uncaught exception handler of the thread running the task.
        AsyncTasks.enqueue(new AsyncTasks.Task("", 0, "") {
            @Override
            public void doWork() {
                try {
                    ChannelActivity_.super.loadChannelDetails();
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        }
                );
    }

    @Override
    void refreshStatisticsLoop() {
        // Each call queues its own loop task. Older loops end through the generation counter in
        // the base class, not by removing their task.
        AsyncTasks.enqueue(new AsyncTasks.Task("", 0, "") {
            @Override
            public void doWork() {
                try {
                    ChannelActivity_.super.refreshStatisticsLoop();
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        }
                );
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up each view by id in the layout set in onCreate; an id missing from that layout
        // leaves its field null.
        bannerView = ((ImageView) hasViews.internalFindViewById(R.id.channel_banner));
        viewsText = ((TextView) hasViews.internalFindViewById(R.id.channel_views));
        videosText = ((TextView) hasViews.internalFindViewById(R.id.channel_videos));
        subscribersTicker = ((TickerView) hasViews.internalFindViewById(R.id.channel_subscribers));
        cardLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.card_channel));
        adView = ((AdView) hasViews.internalFindViewById(R.id.ad_view));
        profileImage = ((CircleImageView) hasViews.internalFindViewById(R.id.profile_image));
        rootLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.activity_channel));
        {
            View view = profileImage;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChannelActivity_.this.openChannelPage();
                    }
                }
                );
            }
        }
        // Runs only after every field is bound, since initViews uses the ticker, ad view and
        // profile image right away.
        initViews();
    }

    @Override
    void showErrorToast(String error) {
        // Lets the worker-side error handling in the base class show a toast through the
        // dispatcher instead of touching the UI itself.
        MainThreadDispatcher.postDelayed("", new Runnable() {


            @Override
            public void run() {
                ChannelActivity_.super.showErrorToast(error);
            }
        }, 0);
    }

    @Override
    void updateStatistics() {
        // Each polling pass posts one of these. The base method reads channel when the post runs,
        // not when it was queued.
        MainThreadDispatcher.postDelayed("", new Runnable() {


            @Override
            public void run() {
                ChannelActivity_.super.updateStatistics();
            }
        }, 0);
    }

    @Override
    void displayChannelData() {
        // The base method, run from this post, calls refreshStatisticsLoop, which is queued again
        // as a task by the override above.
        MainThreadDispatcher.postDelayed("", new Runnable() {


            @Override
            public void run() {
                ChannelActivity_.super.displayChannelData();
            }
        }, 0);
    }

    /**
     * Only keys present in the bundle overwrite fields. With no extras at all, the fields keep
     * their previous values, which are null on first launch.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ == null) {
            return ;
        }
        if (extras_.containsKey("id")) {
            channelId = extras_.getString("id");
        }
        if (extras_.containsKey("title")) {
            title = extras_.getString("title");
        }
        if (extras_.containsKey("thumb")) {
            thumb = extras_.getString("thumb");
        }
        if (extras_.containsKey("date")) {
            date = (DateTime)extras_.getSerializable("date");
        }
    }

    public static ChannelActivity_.IntentBuilder intentBuilder(Context context) {
        return new ChannelActivity_.IntentBuilder(context);
    }

    public static class IntentBuilder
        extends ActivityBuilder
    {

        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, ChannelActivity_.class);
        }

        /**
         * With a fragment set, the fragment starts the activity for a result. Otherwise an
         * Activity context does so, passing extras as the options bundle, and any other context
         * uses a plain startActivity.
         */
        @Override
        public Launcher buildWithFlags(int flags) {
            if (fragment!= null) {
                fragment.startActivityForResult(intent, flags);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, flags, extras);
                } else {
                    context.startActivity(intent);
                }
            }
            return new Launcher(context);
        }

    }

}
