/*
 * Concrete favorite-channel row, built like the other item views: create inflates the favorite
 * item layout once, and onViewChanged looks up the title, subscriber, thumbnail and card views,
 * with a card click opening the channel. getStatistics is rerouted into an AsyncTasks task. The
 * updateSubscriberCount call at the end of that work is rerouted through MainThreadDispatcher, so
 * the API request and the label update run as separate queued tasks.
 */
package br.com.zenviza.contadordeinscritos.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.async.AsyncTasks;
import app.async.MainThreadDispatcher;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import br.com.zenviza.contadordeinscritos.R;

public final class FavoriteChannelItemView extends FavoriteChannelView implements HasViews, OnViewChangedListener {

    private boolean inflated = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public FavoriteChannelItemView(Context context) {
        super(context);

        inject();
    }

    public static FavoriteChannelView create(Context context) {
        FavoriteChannelItemView item = new FavoriteChannelItemView(context);
        item.onFinishInflate();
        return item;
    }

    private void inject() {
        final OnViewChangedNotifier oldInjectorHelper = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(oldInjectorHelper);
    }

    @Override
    void updateSubscriberCount() {
        MainThreadDispatcher.postDelayed("", new Runnable() {

            @Override
            public void run() {
                // Posting here means the label update runs as its own task, apart from the
                // statistics work that calls it.
                FavoriteChannelItemView.super.updateSubscriberCount();
            }

        }, 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (findViewById(id));
    }

    @Override
    void getStatistics() {
        AsyncTasks.enqueue(new AsyncTasks.Task("", 0L, "") {

            @Override
            public void doWork() {
                try {
                    FavoriteChannelItemView.super.getStatistics();
                } catch (Throwable t) {
                    // Any throwable from the request, including runtime errors the base method
                    // does not catch, is passed to the default uncaught-exception handler instead
                    // of ending silently inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }

        });
    }

    @Override
    public void onViewChanged(HasViews res) {
        title = (TextView) res.internalFindViewById(R.id.ch_title);
        subscribers = (TextView) res.internalFindViewById(R.id.ch_subs);
        thumb = (ImageView) res.internalFindViewById(R.id.ch_thumb);
        card = (RelativeLayout) res.internalFindViewById(R.id.card_channel);

        if (card != null) {
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a row leads to the channel detail screen for the bound favorite.
                    openChannel();
                }
            });
        }
    }

    @Override
    public void onFinishInflate() {
        // Guard so the layout is inflated and the views are looked up only once.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.item_favorite, this);
            injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}
