/*
 * Adapts the shared item-view adapter to search results. Each row comes from
 * ChannelSearchResultView.create and is bound through a cast to SearchResultView, so the created
 * view must be of that type.
 */
package adapters;

import android.content.Context;
import android.view.View;

import br.com.zenviza.contadordeinscritos.ui.views.ChannelSearchResultView;
import br.com.zenviza.contadordeinscritos.ui.views.SearchResultView;

import com.google.api.services.youtube.model.SearchResult;

/**
 * The search results, one ChannelSearchResultView each.
 */
public class ChannelSearchAdapter extends ItemViewAdapter<SearchResult> {

    public ChannelSearchAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        return ChannelSearchResultView.create(context);
    }

    @Override
    protected void bind(View view, SearchResult item) {
        ((SearchResultView) view).bind(item);
    }
}
