/*
 * Base row for a YouTube search result. bind shows the snippet's title and default thumbnail, and
 * openChannel builds a ChannelActivity_ intent from the same snippet, so bind must come first.
 * Subclasses set the title, thumb and card views.
 */
package br.com.zenviza.contadordeinscritos.ui.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.zenviza.contadordeinscritos.ui.activities.ChannelActivity_;

import com.google.api.services.youtube.model.SearchResult;
import com.squareup.picasso.Picasso;

public abstract class SearchResultView extends LinearLayout {
    TextView title;
    ImageView thumb;
    RelativeLayout card;

    private SearchResult result;
    private Context context;

    public SearchResultView(Context context) {
        super(context);
        this.context = context;
    }

    public void bind(SearchResult result) {
        this.result = result;
        title.setText(result.getSnippet().getTitle());
        Picasso.with(context).cancelRequest(thumb);
        // Only a default-size thumbnail is loaded; without one, no request follows the cancel
        // above.
        if (result.getSnippet().getThumbnails() != null && result.getSnippet().getThumbnails().getDefault() != null) {
            Picasso.with(context)
                    .load(result.getSnippet().getThumbnails().getDefault().getUrl())
                    .into(thumb);
        }
    }

    void openChannel() {
        ChannelActivity_.intentBuilder(context)
                .putStringExtra("id", result.getSnippet().getChannelId())
                .putStringExtra("title", result.getSnippet().getTitle())
                .putStringExtra("thumb", result.getSnippet().getThumbnails() != null && result.getSnippet().getThumbnails().getDefault() != null ? result.getSnippet().getThumbnails().getDefault().getUrl() : " ")
                .putSerializableExtra("date", result.getSnippet().getPublishedAt())
                .build();
    }
}
