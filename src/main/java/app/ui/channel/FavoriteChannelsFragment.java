/*
 * Completes ChannelListFragment by creating the adapter and binding its views through the
 * annotation-processing view notifier. onCreate makes this fragment's notifier current while
 * registering itself as listener and building the adapter, then restores the previous notifier.
 * After the view exists, onViewCreated notifies listeners, so onViewChanged looks up the list, the
 * empty view and the ad view and calls setupList. onDestroyView clears those references.
 */
package app.ui.channel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import adapters.FavoriteChannelAdapterProvider;

import br.com.zenviza.contadordeinscritos.R;

import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FavoriteChannelsFragment extends ChannelListFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final Map viewCache = new HashMap();

    public FavoriteChannelsFragment() {
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        // Made in onCreate, so the adapter exists before setupList attaches it and before onResume
        // fills it.
        this.adapter = FavoriteChannelAdapterProvider.create(this.getActivity(), this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has set the root, and again after onDestroyView.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews source) {
        this.channelList = (RecyclerView) source.internalFindViewById(R.id.rv_channel);
        this.emptyView = (LinearLayout) source.internalFindViewById(R.id.initial_text);
        this.adView = (AdView) source.internalFindViewById(R.id.ad_view);
        this.setupList();
    }

    public void onCreate(Bundle savedInstanceState) {
        // Registration inside injectDependencies goes to whichever notifier is current, so this
        // one is swapped in first and the previous one is put back afterwards.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
        this.injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the favorites layout when the superclass supplies no view.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        }

        return this.rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.channelList = null;
        this.emptyView = null;
        this.adView = null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.injector.notifyViewChanged(this);
    }
}
