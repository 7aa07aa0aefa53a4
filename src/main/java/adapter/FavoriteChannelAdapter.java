/*
 * Adapts the shared item-view adapter to favourite channels shown for a widget, with one
 * ChannelWidgetItemView row per channel. setChannels replaces the whole list. bind casts each row
 * to ChannelWidgetView, so ChannelWidgetItemView.create must return a view of that type.
 */
package adapter;

import android.content.Context;
import android.view.View;

import adapters.ItemViewAdapter;

import br.com.zenviza.contadordeinscritos.model.FavoriteChannel;
import br.com.zenviza.contadordeinscritos.ui.views.ChannelWidgetItemView;
import br.com.zenviza.contadordeinscritos.ui.views.ChannelWidgetView;

import java.util.List;

/**
 * The favourite channels offered to a widget, one ChannelWidgetItemView each.
 */
public class FavoriteChannelAdapter extends ItemViewAdapter<FavoriteChannel> {

    public FavoriteChannelAdapter(Context context) {
        super(context);
    }

    public void setChannels(List<FavoriteChannel> channels) {
        // Clearing first makes the call a full replacement; each of the two calls also notifies
        // the RecyclerView.
        clear();
        addItems(channels);
    }

    @Override
    protected View createView(Context context) {
        return ChannelWidgetItemView.create(context);
    }

    @Override
    protected void bind(View view, FavoriteChannel item) {
        ((ChannelWidgetView) view).bind(item);
    }
}
