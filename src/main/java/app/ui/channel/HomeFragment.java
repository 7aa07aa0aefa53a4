/*
 * Wires the channel search screen onto ChannelSearchFragment. onCreate registers the fragment with
 * its own view notifier and creates the adapter. onCreateView inflates fragment_home unless the
 * superclass supplies a view. onViewCreated fires the notifier, and onViewChanged looks up the
 * views and sets up the list. Searching runs as a background task, and errors and results are
 * posted back to the main thread. onDestroyView drops every view reference.
 */
package app.ui.channel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import adapters.ChannelSearchAdapter;

import app.async.AsyncTasks;
import app.async.MainThreadDispatcher;

import br.com.zenviza.contadordeinscritos.R;

import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The search screen: binds ChannelSearchFragment's views from fragment_home, runs the search in the
 * background and shows its outcome on the main thread.
 */
public final class HomeFragment extends ChannelSearchFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews source) {
        // Each id must exist in the inflated layout; a missing fab_search throws at
        // setOnClickListener. setupList runs last, once every field is set.
        this.channelList = source.internalFindViewById(R.id.rv_channel);
        this.emptyView = source.internalFindViewById(R.id.initial_text);
        this.adView = source.internalFindViewById(R.id.ad_view);
        this.scrollFab = source.internalFindViewById(R.id.fab_search);
        this.scrollFab.setOnClickListener(view -> showSearchDialog());
        this.setupList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current only while registering and during super.onCreate, then the
        // previous one is restored. The adapter exists before super.onCreate so the superclass can
        // use it.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.adapter = new ChannelSearchAdapter(this.getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_home is inflated only when the superclass returns no view.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references keeps the fragment from holding a destroyed view tree.
        this.rootView = null;
        this.channelList = null;
        this.emptyView = null;
        this.adView = null;
        this.scrollFab = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super, so rootView is set and the lookups in onViewChanged can find the
        // views.
        this.injector.notifyViewChanged(this);
    }

    @Override
    void searchChannels() {
        // The work runs as a queued task with an empty id, zero delay and an empty serial.
        AsyncTasks.enqueue(new AsyncTasks.Task("", 0L, "") {
            @Override
            public void doWork() {
                try {
                    HomeFragment.super.searchChannels();
                } catch (Throwable t) {
                    // A failure in the background task is handed to the default uncaught-exception
                    // handler, as it would be on an ordinary thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }

    @Override
    void showError(final String message) {
        // The superclass's error display runs later on the main thread, with zero delay.
        MainThreadDispatcher.postDelayed("", () -> HomeFragment.super.showError(message), 0L);
    }

    @Override
    void showResults(final List results) {
        // Results are handed to the superclass on the main thread.
        MainThreadDispatcher.postDelayed("", () -> HomeFragment.super.showResults(results), 0L);
    }
}
