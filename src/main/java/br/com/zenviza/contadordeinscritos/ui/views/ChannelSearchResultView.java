package br.com.zenviza.contadordeinscritos.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import inject.Injectable;
import inject.InjectorHelper;
import inject.ViewBinder;

import br.com.zenviza.contadordeinscritos.R;

public final class ChannelSearchResultView extends SearchResultView implements ViewBinder, Injectable {

    private boolean inflated = false;
    private final InjectorHelper injector = new InjectorHelper();

    public ChannelSearchResultView(Context context) {
        super(context);
        inject();
    }

    public static SearchResultView create(Context context) {
        ChannelSearchResultView item = new ChannelSearchResultView(context);
        item.onFinishInflate();
        return item;
    }

    private void inject() {
        final InjectorHelper oldInjectorHelper = InjectorHelper.swap(injector);
        InjectorHelper.register(this);
        InjectorHelper.swap(oldInjectorHelper);
    }

    @Override
    public View findView(int id) {
        return (findViewById(id));
    }

    @Override
    public void bindViews(ViewBinder res) {
        title = (TextView) res.findView(R.id.ch_title);
        thumb = (ImageView) res.findView(R.id.ch_thumb);
        card = (RelativeLayout) res.findView(R.id.card_channel);

        if (card != null) {
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openChannel();
                }
            });
        }
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.item_channel, this);
            injector.inject(this);
        }
        super.onFinishInflate();
    }

}
