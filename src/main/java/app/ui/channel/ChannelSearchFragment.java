/*
 * Searches YouTube channels from text entered in a dialog and lists the results in a RecyclerView,
 * with a banner ad and an interstitial ad shown once results arrive. showSearchDialog reads the
 * query, resets paging, opens a loading dialog and calls searchChannels. searchChannels builds a
 * YouTube Data API client, picks a channel lookup or a search request from the query's form, and
 * passes the items to showResults or a message to showError. Both of those close the loading
 * dialog and act only while the fragment is attached.
 */
package app.ui.channel;

import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ChannelSearchAdapter;

import app.config.AppConfig;
import app.config.Utils;

import br.com.zenviza.contadordeinscritos.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.SearchResultSnippet;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dialogs.AppDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChannelSearchFragment extends Fragment {
    ChannelSearchAdapter adapter;
    String query;
    RecyclerView channelList;
    FloatingActionButton scrollFab;
    private YouTube youtube;
    private AppDialog searchDialog;
    LinearLayout emptyView;
    AdView adView;
    private final String tag = this.getTag();
    /**
     * Set by a successful load and cleared on failure; showResults shows it only when it is
     * non-null.
     */
    private InterstitialAd interstitialAd;
    private boolean autoRefresh = true;
    /**
     * When true, showResults appends to the adapter instead of replacing its items; a new search
     * from the dialog sets it false.
     */
    private boolean appendResults = false;
    /**
     * Page token from the last search response; null before the first search and when the response
     * had none, and sent with the next search request when set.
     */
    String nextPageToken = null;
    /**
     * Index into AppConfig.apiKeys, picking the entry used for both the client's application name
     * and each request's key.
     */
    private int keyIndex = 0;
    LinearLayoutManager layoutManager;
    /**
     * Items of the last response; may be null when the response had none.
     */
    private List channels = new ArrayList();

    private void loadBannerAd() {
        AdRequest adRequest =
                Utils.buildAdRequest(requireActivity());
        this.adView.loadAd(adRequest);
    }

    /**
     * Loading is asynchronous and interstitialAd is filled in only by the callback, so a search
     * that finishes before the load completes shows no interstitial.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest =
                Utils.buildAdRequest(requireActivity());
        InterstitialAd.load(
                requireActivity(),
                this.getString(R.string.interstitial_search_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    public void onAdLoaded(InterstitialAd ad) {
                        ChannelSearchFragment.this.interstitialAd = ad;
                        Log.i(ChannelSearchFragment.this.tag, "onAdLoaded");
                        // The full-screen callback only logs each ad event.
                        ChannelSearchFragment.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            public void onAdClicked() {
                                Log.d(ChannelSearchFragment.this.tag, "Ad was clicked.");
                            }

                            public void onAdDismissedFullScreenContent() {
                                Log.d(ChannelSearchFragment.this.tag, "Ad dismissed fullscreen content.");
                            }

                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.e(ChannelSearchFragment.this.tag, "Ad failed to show fullscreen content.");
                            }

                            public void onAdImpression() {
                                Log.d(ChannelSearchFragment.this.tag, "Ad recorded an impression.");
                            }

                            public void onAdShowedFullScreenContent() {
                                Log.d(ChannelSearchFragment.this.tag, "Ad showed fullscreen content.");
                            }
                        });
                    }

                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(ChannelSearchFragment.this.tag, loadAdError.toString());
                        // Clearing the field makes showResults skip the interstitial.
                        ChannelSearchFragment.this.interstitialAd = null;
                    }
                });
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

        // Closes a loading dialog still open from an unfinished search, so it does not stay up
        // while the fragment is paused.
        if (this.searchDialog != null && this.searchDialog.isShowing()) {
            this.searchDialog.dismiss();
        }

        super.onPause();
    }

    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }

    }

    /**
     * Both request kinds run with execute(), which blocks the calling thread until the reply
     * arrives; each failure is caught below and turned into the list-error message.
     */
    void searchChannels() {
        try {
            // A new client is built on each search, using the key chosen by keyIndex.
            this.youtube = (new YouTube.Builder(new NetHttpTransport(), new JacksonFactory(), Utils.createHttpInitializer(this.requireActivity()))).setApplicationName(AppConfig.apiKeys.get(this.keyIndex)).build();
            SearchListResponse searchResponse = new SearchListResponse();
            YouTube.Search.List searchList;
            // Reduce a pasted YouTube URL to its path part
            if (this.query.contains("youtube.com")) {
                this.query = this.query.split("\\?")[0];
                this.query = this.query.replaceAll("https://www.youtube.com/", "").replaceAll("http://www.youtube.com/", "").replaceAll("https://youtube.com/", "").replaceAll("http://youtube.com/", "");
                this.query = this.query.replaceAll("@", "");
            }

            if (this.query.contains("channel/") || this.query.contains("user/")) {
                // A "channel/" or "user/" path is looked up directly through the channels
                // endpoint, by id or by legacy username, using only the text after the prefix.
                YouTube.Channels.List channelsList = this.youtube.channels().list("snippet");
                channelsList.setKey(AppConfig.apiKeys.get(this.keyIndex));
                if (this.query.contains("channel/")) {
                    channelsList.setId(this.query.replace("channel/", ""));
                } else {
                    channelsList.setForUsername(this.query.replace("user/", ""));
                }

                channelsList.setMaxResults(50L);
                ChannelListResponse channelsResponse = channelsList.execute();
                // With no items, searchResponse stays the empty response built above, so its item
                // list is null and the empty-result message is shown.
                if (channelsResponse != null && channelsResponse.getItems() != null && !channelsResponse.getItems().isEmpty()) {
                    // Wrap each channel as a search result so both paths share one result type
                    List searchResults = new ArrayList();
                    Iterator iterator = channelsResponse.getItems().iterator();

                    while (iterator.hasNext()) {
                        Channel channel = (Channel) iterator.next();
                        SearchResult searchResult = new SearchResult();
                        SearchResultSnippet searchResultSnippet = new SearchResultSnippet();
                        searchResultSnippet.setChannelId(channel.getId());
                        searchResultSnippet.setChannelTitle(channel.getSnippet().getTitle());
                        searchResultSnippet.setTitle(channel.getSnippet().getTitle());
                        searchResultSnippet.setThumbnails(channel.getSnippet().getThumbnails());
                        searchResult.setSnippet(searchResultSnippet);
                        searchResults.add(searchResult);
                    }

                    searchResponse = new SearchListResponse();
                    if (!searchResults.isEmpty()) {
                        searchResponse.setItems(new ArrayList());
                        searchResponse.getItems().addAll(searchResults);
                    }
                }
            } else {
                if (this.query.contains("c/")) {
                    // replace removes every "c/" in the query, not only a leading one;
                    // "c/somename" becomes "somename".
                    this.query = this.query.replace("c/", "");
                }

                searchList = this.youtube.search().list("snippet");
                searchList.setKey(AppConfig.apiKeys.get(this.keyIndex));
                // A 24-character query containing "UC" is treated as a channel id
                if (this.query.contains("UC") && this.query.length() == 24) {
                    searchList.setChannelId(this.query);
                } else {
                    searchList.setType("channel");
                    searchList.setQ(this.query);
                }

                // Only set when an earlier response returned a token; the dialog resets it, so a
                // new search starts from the first page.
                if (this.nextPageToken != null) {
                    searchList.setPageToken(this.nextPageToken);
                }

                searchList.setMaxResults(50L);
                // Set again here so the channel-id branch, which skipped setType above, also
                // returns only channel results.
                searchList.setType("channel");
                searchList.setOrder("relevance");
                // The fields mask limits the reply to these snippet parts and the page tokens;
                // other snippet fields come back unset.
                searchList.setFields("items/snippet(publishedAt,channelId,title,thumbnails/default),nextPageToken,prevPageToken");
                searchResponse = searchList.execute();
            }

            this.channels = searchResponse.getItems();
            // The channel-lookup path builds its response by hand, so the token becomes null after
            // it.
            this.nextPageToken = searchResponse.getNextPageToken();
            // A null or empty list stops here, so this method passes only non-empty lists to
            // showResults.
            if (this.channels == null || this.channels.isEmpty()) {
                this.showError(this.getString(R.string.error_empty));
                return;
            }

            this.showResults(this.channels);
        } catch (GoogleJsonResponseException e) {
            // Each branch below shows the same list-error message; the quota and blocked-key cases
            // differ only in not printing the stack trace.
            FirebaseCrashlytics.getInstance().log(ChannelSearchFragment.class.getSimpleName());
            FirebaseCrashlytics.getInstance().log(e.toString());
            if (e.getStatusCode() == 403) {
                // Only the first entry of the error details is checked.
                String errorReason = e.getDetails().getErrors().get(0).getReason();
                String errorDomain = e.getDetails().getErrors().get(0).getDomain();
                if (errorReason.equals("dailyLimitExceeded") && errorDomain.equals("usageLimits") || errorDomain.equals("youtube.quota") && errorReason.equals("quotaExceeded") || errorDomain.equals("usageLimits") && e.getDetails().getErrors().get(0).getMessage().contains("blocked")) {
                    this.showError(this.getString(R.string.error_getlistchannels));
                } else {
                    this.showError(this.getString(R.string.error_getlistchannels));
                    e.printStackTrace();
                }
            } else {
                this.showError(this.getString(R.string.error_getlistchannels));
                e.printStackTrace();
            }
        } catch (IOException e) {
            // GoogleJsonResponseException is itself an IOException, so it has to be caught before
            // this clause to reach its own handling.
            FirebaseCrashlytics.getInstance().log(ChannelSearchFragment.class.getSimpleName());
            FirebaseCrashlytics.getInstance().log(e.toString());
            this.showError(this.getString(R.string.error_getlistchannels));
            e.printStackTrace();
        } catch (Throwable e) {
            // Any other throwable, including runtime exceptions from the calls above, gets the
            // same message.
            FirebaseCrashlytics.getInstance().log(ChannelSearchFragment.class.getSimpleName());
            FirebaseCrashlytics.getInstance().log(e.toString());
            this.showError(this.getString(R.string.error_getlistchannels));
            e.printStackTrace();
        }

    }

    /**
     * Called once the views are bound; starts both ad loads before wiring the list.
     */
    void setupList() {
        this.loadBannerAd();
        this.loadInterstitialAd();
        this.layoutManager = new LinearLayoutManager(this.requireActivity());
        this.channelList.setHasFixedSize(true);
        this.channelList.setLayoutManager(this.layoutManager);
        this.channelList.setAdapter(this.adapter);
        this.channelList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Calls hide() when scrolling down with the button visible, and show() when scrolling up
                // with it not visible; a dy of 0 changes nothing.
                if (dy > 0 && ChannelSearchFragment.this.scrollFab.getVisibility() == View.VISIBLE) {
                    ChannelSearchFragment.this.scrollFab.hide();
                } else if (dy < 0 && ChannelSearchFragment.this.scrollFab.getVisibility() != View.VISIBLE) {
                    ChannelSearchFragment.this.scrollFab.show();
                }

            }
        });
    }

    /**
     * The input callback does nothing; the text is read from the dialog's field only when the
     * positive button is pressed.
     */
    void showSearchDialog() {
        (new AppDialog.Builder(this.requireActivity()))
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(this.getString(R.string.input_search_hint), null, (dialog, input) -> {
                }).positiveText(R.string.input_search_positive)
                .negativeText(R.string.input_search_negative)
                .onPositive((dialog, which) -> {
                    // Without a network only a toast is shown, and no loading dialog is created.
                    if (Utils.isNetworkAvailable(this.requireActivity())) {
                        this.query = dialog.getInputEditText().getText().toString();
                        // Resetting appendResults and nextPageToken makes a new query replace the
                        // list, starting from its first page.
                        this.appendResults = false;
                        this.nextPageToken = null;
                        // The loading dialog must exist before searchChannels runs, because
                        // showError dismisses it without a null check.
                        this.searchDialog = Utils.createLoadingDialog(this.requireActivity());
                        this.searchChannels();
                    } else {
                        Toast.makeText(this.requireActivity(), this.getString(R.string.error_internet), Toast.LENGTH_LONG).show();
                    }

                })
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    void showError(String message) {
        // isAdded guards requireActivity, which throws once the fragment is detached.
        if (this.isAdded()) {
            this.searchDialog.dismiss();
            Toast.makeText(this.requireActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    void showResults(List results) {
        if (this.isAdded()) {
            // Appending keeps earlier pages; otherwise the adapter is cleared first.
            if (this.appendResults) {
                this.adapter
                .addItems(results);
            } else {
                this.adapter.clear();
                this.adapter.addItems(results);
            }

            // Hides the placeholder and shows the list for any results delivered.
            this.emptyView.setVisibility(View.GONE);
            this.channelList.setVisibility(View.VISIBLE);
            if (this.searchDialog != null && this.searchDialog.isShowing()) {
                this.searchDialog.dismiss();
            }

            this.autoRefresh = true;
            // The interstitial is shown only while AppConfig.showAds is true; clearing it together
            // with showBanner in the shared config means a later result set shows it only if
            // something sets showAds true again.
            if (this.interstitialAd != null && AppConfig.showAds) {
                AppConfig.showAds = false;
                AppConfig.showBanner = false;
                this.interstitialAd.show(this.requireActivity());
            }
        }
    }
}
