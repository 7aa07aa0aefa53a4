/*
 * Shows two YouTube channels side by side with the gap between their subscriber counts, and keeps
 * the counts refreshing while the screen is visible. setupViews prepares the toolbar, ads and
 * tickers, loads the saved channel list and makes one full fetch of names, icons and counts. That
 * fetch then starts refreshLoop, which fetches statistics again every few seconds. Each fetched
 * channel fills the top slot if its id matches the first saved id, otherwise the bottom slot, and
 * the stored counts feed showDifference. The refreshing flag and the loop counter are shared
 * between threads, so onPause and back can stop polling and onResume can restart it.
 */
package br.com.zenviza.contadordeinscritos.ui.activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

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
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.ChannelSnippet;
import com.google.api.services.youtube.model.ChannelStatistics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CompareActivity extends AppCompatActivity {

    private final String TAG = "CompareActivity";
    CircleImageView topChannelIcon;
    TextView topChannelName;
    TickerView topChannelSubs;
    TextView botChannelName;
    CircleImageView botChannelIcon;
    TickerView botChannelSubs;
    RelativeLayout topChannel;
    RelativeLayout botChannel;
    Toolbar toolbar;
    TickerView difference;
    AdView adView;
    /**
     * Saved channel ids, loaded in setupViews. Only the first entry is read, to pick the slot for
     * each fetched channel.
     */
    private List channelIds;
    /**
     * Null until an interstitial loads, and null again after a failed load. onBackPressed shows
     * the ad only when this is non-null.
     */
    private InterstitialAd interstitialAd;
    /**
     * Starts true so that the first onResume after creation does not start a second loop; that
     * first loop comes from fetchChannels(false). It is written by lifecycle callbacks and read by
     * the polling thread, hence volatile.
     */
    private volatile boolean refreshing = true;
    /**
     * Counts the polling loops started. A loop ends once a newer one has started, so a resume
     * within a pass of the loop that onPause stopped leaves one loop running, not two.
     */
    private final AtomicInteger loops = new AtomicInteger();
    /**
     * Set once a fetch has come back with the snippet; until then every fetch asks for it.
     */
    private volatile boolean snippetLoaded = false;
    private int apiKeyIndex = 0;
    /**
     * Last positive subscriber count seen for the top channel, 0 until one arrives. A zero or
     * missing count never overwrites it.
     */
    private long topSubscribers = 0;
    private long botSubscribers = 0;

    /**
     * Needs the support action bar already set, so setupViews calls it after setSupportActionBar.
     */
    private void setupBackArrow() {
        final Drawable backArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        backArrow.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
    }

    /**
     * One AdRequest serves both the banner and the interstitial load.
     */
    private void loadAds() {
        AdRequest adRequest = Utils.buildAdRequest(this);
        adView.loadAd(adRequest);
        loadInterstitial(adRequest);
    }

    private void loadInterstitial(AdRequest adRequest) {
        InterstitialAd.load(this, getString(R.string.interstitial_compare_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Kept for onBackPressed; the full-screen callbacks below only log.
                        interstitialAd = ad;
                        Log.i(TAG, "onAdLoaded");
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {
                                        // Called when a click is recorded for an ad.
                                        Log.d(TAG, "Ad was clicked.");
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        Log.d(TAG, "Ad dismissed fullscreen content.");
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.e(TAG, "Ad failed to show fullscreen content.");
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        // Called when an impression is recorded for an ad.
                                        Log.d(TAG, "Ad recorded an impression.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d(TAG, "Ad showed fullscreen content.");
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.toString());
                        interstitialAd = null;
                    }
                }
        );
    }

    /**
     * request.execute() blocks on the network, so this must run on a background thread, as
     * CompareActivity_ arranges. The first call (refresh false) also asks for the snippet, so
     * names and icons load once. Later calls ask only for statistics, once a call has brought the
     * snippet. Each returned item is placed in a slot chosen by its own id.
     */
    void fetchChannels(boolean refresh) {
        try {
            // Example: if the first fetch throws, snippetLoaded stays false, so the next refresh
            // from the loop still asks for statistics,snippet and can fill in names and icons.
            boolean statisticsOnly = refresh && snippetLoaded;
            // A new client is built on every call, including each poll.
            YouTube youtube = new YouTube.Builder(new NetHttpTransport(), new JacksonFactory(), Utils.createHttpInitializer(CompareActivity.this))
                    .setApplicationName(AppConfig.apiKeys.get(apiKeyIndex))
                    .build();
            YouTube.Channels.List request;
            if (statisticsOnly) {
                request = youtube.channels().list("statistics");
            } else {
                request = youtube.channels().list("statistics,snippet");
            }
            // The ids sent come from the preference string under AppConfig.prefsName, while
            // showChannel picks slots by matching against channelIds, so both must hold the same
            // channels.
            request.setId(Utils.getPrefString(CompareActivity.this, AppConfig.prefsName));
            request.setKey(AppConfig.apiKeys.get(apiKeyIndex));
            ChannelListResponse response = request.execute();
            // With a null or empty item list no slot changes, but snippetLoaded below is still
            // set, so later calls ask only for statistics.
            if (response.getItems() != null && response.getItems().size() > 0)
                for (int i = 0; i < response.getItems().size(); i++)
                    showChannel(response.getItems().get(i), statisticsOnly, response.getItems().get(i).getId());
            snippetLoaded = true;
            // Runs after all items are applied. A channel missing from the response keeps its
            // previous count in the gap.
            showDifference();
        } catch (GoogleJsonResponseException e) {
            FirebaseCrashlytics.getInstance().log(CompareActivity.class.getSimpleName());
            FirebaseCrashlytics.getInstance().log(e.toString());
            // For a 403, the first error's reason and domain decide: daily-limit, quota-exceeded
            // and blocked-key errors are logged to Crashlytics only, and any other 403 is also
            // printed. The exception is swallowed either way, so a failed poll leaves the views
            // unchanged and polling goes on.
            if (e.getStatusCode() == 403) {
                String reason = e.getDetails().getErrors().get(0).getReason();
                String domain = e.getDetails().getErrors().get(0).getDomain();
                // Quota and blocked-key errors are not printed
                if (!((reason.equals("dailyLimitExceeded") && domain.equals("usageLimits")) || (domain.equals("youtube.quota") && reason.equals("quotaExceeded")) || (domain.equals("usageLimits") && e.getDetails().getErrors().get(0).getMessage().contains("blocked"))))
                    e.printStackTrace();
            } else
                e.printStackTrace();
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log(CompareActivity.class.getSimpleName());
            FirebaseCrashlytics.getInstance().log(e.toString());
            e.printStackTrace();
        }

        // Only the first fetch starts polling, even when it failed. Refresh fetches come from the
        // loop itself and must not start another one.
        if (!refresh)
            refreshLoop();
    }

    /**
     * Polls statistics every 5 seconds while refreshing is true and no newer loop has started. The
     * flag is checked only before each sleep, so if it clears during a sleep, one more fetch still
     * runs. An interrupt only cuts the current wait short; the loop continues.
     */
    void refreshLoop() {
        // Example: onPause clears refreshing while loop 1 sleeps, then onResume sets it again and
        // starts loop 2. Loop 1 wakes, fetches once more, then sees 1 != 2 and ends.
        int loop = loops.incrementAndGet();
        while (refreshing && loop == loops.get()) {
            try {
                // Sleeping comes before fetching, so the first poll arrives 5 seconds after the
                // loop starts.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                FirebaseCrashlytics.getInstance().log(CompareActivity.class.getSimpleName());
                FirebaseCrashlytics.getInstance().log(e.toString());
                e.printStackTrace();
            }
            // In CompareActivity_ this call is queued as a background task, so the loop goes back
            // to sleep without waiting for the network.
            fetchChannels(true);
        }
    }

    /**
     * Needs the views bound first. CompareActivity_ calls it from onViewChanged right after the
     * layout is set.
     */
    void setupViews() {
        toolbar.setTitle(getString(R.string.menu_compare));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        setupBackArrow();
        loadAds();

        topChannelSubs.setCharacterLists(TickerUtils.provideNumberList());
        topChannelSubs.setAnimationDuration(900L);
        // Both count tickers take their size from Utils.getItemWidth; the difference ticker keeps
        // its layout size.
        topChannelSubs.setTextSize(Utils.getItemWidth(this));

        botChannelSubs.setCharacterLists(TickerUtils.provideNumberList());
        botChannelSubs.setAnimationDuration(900L);
        botChannelSubs.setTextSize(Utils.getItemWidth(this));

        difference.setCharacterLists(TickerUtils.provideNumberList());
        difference.setAnimationDuration(900L);

        // Loaded before fetchChannels(false) because showChannel reads the first entry for every
        // item.
        channelIds = Utils.getChannelList(this);
        fetchChannels(false);
    }

    void showDifference() {
        // Shows the gap without its sign. Top 1,200 and bottom 1,500 show 300, the same as top
        // 1,500 and bottom 1,200.
        if (topSubscribers - botSubscribers >= 0)
            difference.setText(Utils.formatGrouped(topSubscribers - botSubscribers));
        else
            difference.setText(Utils.formatGrouped(Math.abs(topSubscribers - botSubscribers)));
    }

    /**
     * refresh true means the response carried no snippet, so only the count is applied. An id
     * equal to the first saved id goes to the top slot; any other id goes to the bottom.
     */
    void showChannel(final Channel channel, boolean refresh, String id) {
        if (!refresh) {
            ChannelSnippet channelSnippet = channel.getSnippet();
            if (channelSnippet != null) {
                String iconUrl = channelSnippet.getThumbnails().getDefault().getUrl();
                // The title is set only together with the icon, so a snippet without a default
                // thumbnail URL leaves the name unchanged.
                if (iconUrl != null) {
                    if (((String) channelIds.get(0)).equals(id)) {
                        Picasso.with(this).load(iconUrl).into(topChannelIcon, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Runs in the success callback because the icon is available only
                                // after Picasso has loaded it.
                                Utils.applyPaletteColor(topChannelIcon, topChannel, CompareActivity.this);
                            }

                            @Override
                            public void onError() {
                            }
                        });
                        topChannelName.setText(channelSnippet.getTitle());
                    } else {
                        Picasso.with(this).load(iconUrl).into(botChannelIcon, new Callback() {
                            @Override
                            public void onSuccess() {
                                Utils.applyPaletteColor(botChannelIcon, botChannel, CompareActivity.this);
                                // The bottom icon is also applied to the banner ad view.
                                Utils.applyPaletteColor(botChannelIcon, adView, CompareActivity.this);
                            }

                            @Override
                            public void onError() {
                            }
                        });
                        botChannelName.setText(channelSnippet.getTitle());
                    }
                }
            }
        }
        ChannelStatistics channelStatistics = channel.getStatistics();
        // A null, zero or negative count leaves the stored value and the ticker text as they were.
        if (channelStatistics != null && channelStatistics.getSubscriberCount() != null && channelStatistics.getSubscriberCount().longValue() > 0) {
            if (((String) channelIds.get(0)).equals(id)) {
                topSubscribers = channel.getStatistics().getSubscriberCount().longValue();
                topChannelSubs.setText(Utils.formatGrouped(topSubscribers));
            } else {
                botSubscribers = channel.getStatistics().getSubscriberCount().longValue();
                botChannelSubs.setText(Utils.formatGrouped(botSubscribers));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the polling loop after its current sleep and fetch.
        refreshing = false;

        if (interstitialAd != null) {
            // Shows for counter values that are even and at most 4, such as 0, 2 and 4; from 5
            // upward it never shows. The counter advances on every back press, whether or not an
            // ad was shown.
            if (AppConfig.rateCount % 2 == 0 && AppConfig.rateCount <= 4) {
                interstitialAd.show(this);
            }
        }
        AppConfig.rateCount += 1;

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like back, so it also stops polling and may show the ad.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
        // A loop that is mid-sleep still runs one more fetch before it sees the flag.
        if (refreshing)
            refreshing = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
        // Only a resume that follows onPause restarts polling. Any older loop still running ends
        // through the loop counter.
        if (!refreshing) {
            refreshing = true;
            refreshLoop();
        }
    }
}
