/*
 * Shows the saved favorite channels in a RecyclerView with a banner ad, leaving view binding to a
 * subclass that must set channelList, emptyView, adView and adapter before setupList runs. Each
 * resume reloads the favorites from the database ordered by title, then either fills the adapter
 * or shows the empty view. The ad view is paused, resumed and destroyed along with the fragment.
 */
package app.ui.channel;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.FavoriteChannelAdapter;

import app.config.Utils;

import br.com.zenviza.contadordeinscritos.model.FavoriteChannel;

import com.activeandroid.query.Select;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ChannelListFragment extends Fragment {

    FavoriteChannelAdapter adapter;
    RecyclerView channelList;
    LinearLayout emptyView;
    private List favorites;
    AdView adView;

    //Layout managers
    LinearLayoutManager layoutManager;

    public ChannelListFragment() {
        this.favorites = new ArrayList();
    }


    private void loadAd() {
        AdRequest adRequest =
                Utils.buildAdRequest(requireActivity());
        this.adView.loadAd(adRequest);
    }

    /**
     * Loads the banner before attaching the layout manager and adapter; fixed size tells the
     * RecyclerView that item changes do not alter its own size.
     */
    void setupList() {
        this.loadAd();
        this.layoutManager = new LinearLayoutManager(this.getActivity());
        this.channelList.setHasFixedSize(true);
        this.channelList.setLayoutManager(this.layoutManager);
        this.channelList.setAdapter(this.adapter);
    }

    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }

        super.onDestroy();
    }

    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }

        super.onPause();
    }

    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }

        // Clearing first keeps items from being added twice when the fragment resumes again.
        this.adapter.clear();
        this.favorites = (new Select()).from(FavoriteChannel.class).orderBy("title asc").execute();
        if (this.favorites.size() > 0) {
            // The empty view is shown only when there are no favorites.
            this.emptyView.setVisibility(View.GONE);
            this.adapter
                    .addItems(this.favorites);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }

    }
}
