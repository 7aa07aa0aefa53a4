/*
 * Adapts the shared item-view adapter to favourite channels. Rows come from
 * FavoriteChannelItemView.create and are bound through a cast to FavoriteChannelView, so the
 * created view must be of that type.
 */
package adapters;

import android.content.Context;
import android.view.View;

import br.com.zenviza.contadordeinscritos.model.FavoriteChannel;
import br.com.zenviza.contadordeinscritos.ui.views.FavoriteChannelItemView;
import br.com.zenviza.contadordeinscritos.ui.views.FavoriteChannelView;

/**
 * The favourite channels, one FavoriteChannelItemView each.
 */
public class FavoriteChannelAdapter extends ItemViewAdapter<FavoriteChannel> {

    public FavoriteChannelAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        return FavoriteChannelItemView.create(context);
    }

    @Override
    protected void bind(View view, FavoriteChannel item) {
        ((FavoriteChannelView) view).bind(item);
    }
}
