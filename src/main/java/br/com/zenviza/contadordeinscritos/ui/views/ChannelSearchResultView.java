/*
 * Concrete search-result row. The constructor registers the row with its own notifier, and create
 * then calls onFinishInflate, which inflates the channel item layout into the row and notifies it.
 * That notification runs onViewChanged, which looks up the title, thumbnail and card views and
 * makes a card click open the channel, so rows must come from create before bind is called.
 */
package br.com.zenviza.contadordeinscritos.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import br.com.zenviza.contadordeinscritos.R;

public final class ChannelSearchResultView extends SearchResultView implements HasViews, OnViewChangedListener {

    private boolean inflated = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public ChannelSearchResultView(Context context) {
        super(context);
        inject();
    }

    public static SearchResultView create(Context context) {
        ChannelSearchResultView item = new ChannelSearchResultView(context);
        // Calling this directly inflates the layout at once, so the child views exist before the
        // caller binds a result.
        item.onFinishInflate();
        return item;
    }

    private void inject() {
        final OnViewChangedNotifier oldInjectorHelper = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(oldInjectorHelper);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews res) {
        title = (TextView) res.internalFindViewById(R.id.ch_title);
        thumb = (ImageView) res.internalFindViewById(R.id.ch_thumb);
        card = (RelativeLayout) res.internalFindViewById(R.id.card_channel);

        // A layout without the card view leaves the row unclickable instead of throwing.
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
        // The flag makes inflation and the view lookup happen once, even if onFinishInflate is
        // called again.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.item_channel, this);
            injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}
