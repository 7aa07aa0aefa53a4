package br.com.zenviza.contadordeinscritos.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.async.AsyncTasks;
import app.async.MainThreadDispatcher;
import inject.Injectable;
import inject.InjectorHelper;
import inject.ViewBinder;

import br.com.zenviza.contadordeinscritos.R;

public final class ChannelWidgetItemView extends ChannelWidgetView implements ViewBinder, Injectable {

    private boolean inflated = false;
    private final InjectorHelper injector = new InjectorHelper();

    public ChannelWidgetItemView(Context context) {
        super(context);

        inject();
    }

    public static ChannelWidgetView create(Context context) {
        ChannelWidgetItemView item = new ChannelWidgetItemView(context);
        item.onFinishInflate();
        return item;
    }

    private void inject() {
        final InjectorHelper oldInjectorHelper = InjectorHelper.swap(injector);
        InjectorHelper.register(this);
        InjectorHelper.swap(oldInjectorHelper);
    }

    @Override
    void updateSubscriberCount() {
        MainThreadDispatcher.postDelayed("", new Runnable() {

            @Override
            public void run() {
                ChannelWidgetItemView.super.updateSubscriberCount();
            }

        }, 0L);
    }

    @Override
    public View findView(int id) {
        return (findViewById(id));
    }

    @Override
    void getStatistics() {
        AsyncTasks.enqueue(new AsyncTasks.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ChannelWidgetItemView.super.getStatistics();
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }

        });
    }

    @Override
    public void bindViews(ViewBinder res) {
        title = (TextView) res.findView(R.id.ch_title);
        subscribers = (TextView) res.findView(R.id.ch_subs);
        thumb = (ImageView) res.findView(R.id.ch_thumb);
        card = (RelativeLayout) res.findView(R.id.card_channel);

        if (card != null) {
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveWidgetAndFinish();
                }
            });
        }
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.item_favorite, this);
            injector.inject(this);
        }
        super.onFinishInflate();
    }

}
