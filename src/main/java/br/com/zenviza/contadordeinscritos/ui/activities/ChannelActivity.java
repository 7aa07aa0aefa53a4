/*
 * Displays one YouTube channel's subscriber, video and view counts, with its banner and profile
 * image, and lets the user favorite the channel or add it to a two-channel comparison. The channel
 * id, title and thumbnail URL must already be in their fields before initViews runs. initViews
 * creates the Channel holder, loads ads and the profile image, then calls loadChannelDetails,
 * which fetches statistics and branding into that holder and hands off to displayChannelData.
 * displayChannelData fills the views and starts refreshStatisticsLoop, which refetches statistics
 * every five seconds and calls updateStatistics while the volatile refreshing flag stays true;
 * onPause clears the flag and onResume restarts the loop. Colors taken from the profile image's
 * palette restyle the toolbar, the card and the favorite icon.
 */
package br.com.zenviza.contadordeinscritos.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import br.com.zenviza.contadordeinscritos.R;
import br.com.zenviza.contadordeinscritos.model.FavoriteChannel;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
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
import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.config.AppConfig;
import app.config.Utils;
import dialogs.AppDialog;
import dialogs.ButtonAction;

/**
 * The network methods block on request.execute() and then call view-updating methods directly, so
 * they depend on ChannelActivity_ overriding them to move the work between threads. The view
 * fields and the channelId, title and thumb fields must be assigned before initViews runs.
 */
public class ChannelActivity extends AppCompatActivity {

    private final String TAG = "ChannelActivity";
    ImageView bannerView;
    TextView viewsText;
    TextView videosText;
    TickerView subscribersTicker;
    LinearLayout cardLayout;
    AdView adView;
    String channelId;
    String title;
    String thumb;
    DateTime date;
    CircleImageView profileImage;
    RelativeLayout rootLayout;
    private YouTube youTubeClient;
    private Channel channel;
    private Toolbar toolbar;
    private InterstitialAd interstitialAd;
    /**
     * Holds the title text color of the most populous palette swatch. A value of 0 means the
     * palette has not produced a color yet, and the menu code skips tinting in that case.
     */
    private int iconColor = 0;
    /**
     * Starts true so the first onResume, which follows onCreate, does not start a second loop. It
     * is volatile because the polling loop may read it on a different thread from the lifecycle
     * callbacks that write it.
     */
    private volatile boolean refreshing = true;
    /**
     * Counts the polling loops started. A loop ends once a newer one has started, so a resume
     * within a pass of the loop that onPause stopped leaves one loop running, not two.
     */
    private final AtomicInteger loops = new AtomicInteger();
    /**
     * Index into AppConfig.apiKeys; the selected entry is used both as the client's application
     * name and as the request key.
     */
    private int apiKeyIndex = 0;

    /**
     * Fills the view with id relativeLayout with the swatch color, or with the app's primary color
     * when the swatch is null.
     */
    private void applySwatchBackground(Palette.Swatch swatch) {
        RelativeLayout relativeLayout = findViewById(R.id.relativeLayout);
        if (swatch != null) {
            relativeLayout.setBackgroundColor(swatch.getRgb());
        } else {
            relativeLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        }
    }

    /**
     * Recolors the AppCompat back arrow with MULTIPLY, so the icon's white pixels take the given
     * color, then installs it as the up indicator. This needs the support action bar that
     * initViews sets.
     */
    private void tintBackIcon(int color) {
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    /**
     * Valid only after Picasso has put a bitmap into profileImage, which is why initViews calls it
     * from the load callback; the cast needs a BitmapDrawable. Palette generates the colors
     * asynchronously and reports them to the listener.
     */
    private void extractPaletteColors() {
        Bitmap bitmap = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();
        Palette.Builder builder = new Palette.Builder(bitmap);
        builder.generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {

                // Read palette, coloring primary and secondary
                List<Palette.Swatch> swatchList = new ArrayList<>(palette.getSwatches());

                // With fewer than two swatches, nothing is recolored and the theme colors stay as
                // they are.
                if (swatchList.size() > 1) {
                    // Most populous swatch first
                    Collections.sort(swatchList, new Comparator<Palette.Swatch>() {
                        public int compare(Palette.Swatch lhs, Palette.Swatch rhs) {
                            // Sorts by population, largest first. For example, with lhs at 300 and
                            // rhs at 120 this returns -180, so the 300-pixel swatch sorts ahead of
                            // the other.
                            return rhs.getPopulation() - lhs.getPopulation();
                        }
                    });
                    Palette.Swatch
                            primarySwatch = swatchList.get(0),
                            secondarySwatch = swatchList.get(1);

                    if (primarySwatch != null) {
                        toolbar.setBackgroundColor(primarySwatch.getRgb());
                        toolbar.setTitleTextColor(primarySwatch.getTitleTextColor());
                        tintBackIcon(primarySwatch.getTitleTextColor());
                        // Kept so that onCreateOptionsMenu and the favorite toggle can tint the
                        // heart icons later, since the menu may be built before the palette
                        // finishes.
                        iconColor = primarySwatch.getTitleTextColor();
                        // Both heart variants are tinted because either one may be shown,
                        // depending on favorite state.
                        Utils.tintDrawable(getResources().getDrawable(R.drawable.ic_favorite_border_white_24dp), iconColor);
                        Utils.tintDrawable(getResources().getDrawable(R.drawable.ic_favorite_white_24dp), iconColor);
                    }

                    if (secondarySwatch != null) {
                        cardLayout.setBackgroundColor(secondarySwatch.getRgb());

                        // Apply text colors to a view tree.
                        Utils.tintViewTree(cardLayout, secondarySwatch.getBodyTextColor(), ChannelActivity.this);
                        subscribersTicker.setTextColor(secondarySwatch.getBodyTextColor());

                        // The ad banner and the relativeLayout view get the secondary color as
                        // well.
                        adView.setBackgroundColor(secondarySwatch.getRgb());
                        ChannelActivity.this.applySwatchBackground(secondarySwatch);
                    }
                }
            }
        });
    }

    /**
     * Runs one blocking channels.list request for the statistics and brandingSettings parts of
     * channelId and copies the first result into channel, which initViews must already have
     * created. On an empty result both parts are set to null, so displayChannelData shows zeros
     * and falls back to the thumbnail banner. Caught API and I/O errors are logged and not
     * rethrown, and displayChannelData runs after them too.
     */
    void loadChannelDetails() {
        try {
            YouTube.Builder youtubeBuilder = new YouTube.Builder(new NetHttpTransport(), new JacksonFactory(), Utils.createHttpInitializer(ChannelActivity.this));
            youTubeClient = youtubeBuilder.setApplicationName(AppConfig.apiKeys.get(apiKeyIndex)).build();

            YouTube.Channels.List request = youTubeClient.channels().list("statistics, brandingSettings");

            request.setId(channelId);
            request.setKey(AppConfig.apiKeys.get(apiKeyIndex));

            // execute() blocks until the response arrives, so this must not run on the main
            // thread.
            ChannelListResponse response = request.execute();


            if (response.getItems() != null && response.getItems().size() > 0) {
                channel.setStatistics(response.getItems().get(0).getStatistics());
                channel.setBrandingSettings(response.getItems().get(0).getBrandingSettings());

            } else {
                // Null the statistics and branding
                channel.setStatistics(null);
                channel.setBrandingSettings(null);
            }
        } catch (GoogleJsonResponseException gjre) {
            FirebaseCrashlytics.getInstance().log(ChannelActivity.class.getSimpleName());
            FirebaseCrashlytics.getInstance().log(gjre.toString());
            int code = gjre.getStatusCode();

            // Only a 403 is inspected further. The first error detail decides whether it is a
            // quota or block case worth a toast; every other error is only printed.
            if (code == 403) {
                String reason = gjre.getDetails().getErrors().get(0).getReason();
                String domain = gjre.getDetails().getErrors().get(0).getDomain();

                // Three cases show the toast: dailyLimitExceeded in usageLimits, quotaExceeded in
                // youtube.quota, or a usageLimits message containing the word blocked.
                if ((reason.equals("dailyLimitExceeded") &&
                        domain.equals("usageLimits")) ||
                        (domain.equals("youtube.quota") &&
                                reason.equals("quotaExceeded")) ||
                        (domain.equals("usageLimits") &&
                                gjre.getDetails().getErrors().get(0).getMessage().contains("blocked"))) {
                    showErrorToast(getString(R.string.error_getlistchannels));
                } else {
                    gjre.printStackTrace();
                }

            } else {
                gjre.printStackTrace();
            }

        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log(ChannelActivity.class.getSimpleName());
            FirebaseCrashlytics.getInstance().log(e.toString());
            e.printStackTrace();
        }

        // Reached after success, after an empty result, or after a caught error. When no
        // statistics were set, the screen shows zeros.
        displayChannelData();
    }

    /**
     * Polls statistics every five seconds until refreshing is false or a newer loop has started.
     * An interrupted sleep is logged, and the pass then continues.
     */
    void refreshStatisticsLoop() {
        // Each call takes a new generation number. The condition below ends this loop once another
        // call increments the counter; for example, a loop holding 1 stops after its current pass
        // when a resume moves the counter to 2.
        int loop = loops.incrementAndGet();
        while (refreshing && loop == loops.get()) {
            // Wait five seconds between requests
            try {
                // The sleep comes before the request, so the first refresh arrives five seconds
                // after displayChannelData has shown the initial fetch.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                FirebaseCrashlytics.getInstance().log(ChannelActivity.class.getSimpleName());
                FirebaseCrashlytics.getInstance().log(e.toString());
                e.printStackTrace();
            }

            try {
                YouTube.Builder youtubeBuilder = new YouTube.Builder(new NetHttpTransport(), new JacksonFactory(), Utils.createHttpInitializer(ChannelActivity.this));
                youTubeClient = youtubeBuilder.setApplicationName(AppConfig.apiKeys.get(apiKeyIndex)).build();

                // Only the statistics part is requested here; branding is fetched once, in
                // loadChannelDetails.
                YouTube.Channels.List request = youTubeClient.channels().list("statistics");

                request.setId(channelId);
                request.setKey(AppConfig.apiKeys.get(apiKeyIndex));

                ChannelListResponse response = request.execute();

                if (response.getItems() != null && response.getItems().size() > 0) {
                    channel.setStatistics(response.getItems().get(0).getStatistics());
                } else {
                    // Null the statistics
                    channel.setStatistics(null);
                }
            } catch (GoogleJsonResponseException gjre) {
                FirebaseCrashlytics.getInstance().log(ChannelActivity.class.getSimpleName());
                FirebaseCrashlytics.getInstance().log(gjre.toString());
                int code = gjre.getStatusCode();

                if (code == 403) {
                    String reason = gjre.getDetails().getErrors().get(0).getReason();
                    String domain = gjre.getDetails().getErrors().get(0).getDomain();

                    if ((reason.equals("dailyLimitExceeded") &&
                            domain.equals("usageLimits")) ||
                            (domain.equals("youtube.quota") &&
                                    reason.equals("quotaExceeded")) ||
                            (domain.equals("usageLimits") &&
                                    gjre.getDetails().getErrors().get(0).getMessage().contains("blocked"))) {
                        showErrorToast(getString(R.string.error_getlistchannels));
                    } else {
                        gjre.printStackTrace();
                    }

                } else {
                    gjre.printStackTrace();
                }
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().log(ChannelActivity.class.getSimpleName());
                FirebaseCrashlytics.getInstance().log(e.toString());
                e.printStackTrace();
            }

            // Runs after every pass, including failed ones. After a caught error the previous
            // statistics stay in channel and are shown again, while an empty result shows zeros.
            updateStatistics();
        }
    }

    /**
     * Opens the channel's public page, built from channelId. ChannelActivity_ wires this to clicks
     * on the profile image.
     */
    void openChannelPage() {
        Utils.openUrl("https://www.youtube.com/channel/" + channelId, this);
    }

    /**
     * Needs channelId, title, thumb and the view fields already set. It creates a fresh Channel,
     * so any earlier data is discarded. The details fetch runs only when Utils.isNetworkAvailable
     * reports a connection; offline, the screen shows a toast and no polling loop is started here.
     */
    void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        // The second call replaces the app name with the channel title.
        toolbar.setTitle(title);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Must exist before loadChannelDetails, displayChannelData or updateStatistics read it.
        channel = new Channel();

        loadAds();

        if (Utils.isNetworkAvailable(this)) {
            // A null thumb, or one holding a single space, counts as missing. In that case no
            // profile image is loaded and no palette colors are extracted, but the details are
            // still fetched.
            if (thumb != null && !thumb.equals(" ")) {
                Picasso.with(this).load(thumb).into(profileImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        extractPaletteColors();
                    }

                    @Override
                    public void onError() {
                    }
                });

                loadChannelDetails();
            } else {
                loadChannelDetails();
            }
        } else
            Toast.makeText(this, getString(R.string.error_internet), Toast.LENGTH_LONG).show();

        // Ticker configuration
        subscribersTicker.setCharacterLists(TickerUtils.provideNumberList());
        // When the count changes, the digits roll over 900 ms.
        subscribersTicker.setAnimationDuration(900);
        subscribersTicker.setTextSize(Utils.getItemWidth(this));
        subscribersTicker.setGravity(android.view.Gravity.CENTER);

    }

    void showErrorToast(String error) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    /**
     * Used by the polling loop. Unlike displayChannelData, it ignores the hidden-subscriber flag
     * and writes a count only when it is non-null and above zero, so a zero or missing value
     * leaves the previous text in place. Null statistics reset all three views to 0.
     */
    void updateStatistics() {
        if (channel.getStatistics() != null) {
            if (channel.getStatistics().getSubscriberCount() != null &&
                    channel.getStatistics().getSubscriberCount().longValue() > 0) {
                subscribersTicker.setText(Utils.formatGrouped(channel.getStatistics().getSubscriberCount().longValue()));
            }

            if (channel.getStatistics().getVideoCount() != null &&
                    channel.getStatistics().getVideoCount().longValue() > 0) {
                videosText.setText(Utils.formatCount(channel.getStatistics().getVideoCount().longValue()));
            }

            if (channel.getStatistics().getViewCount() != null &&
                    channel.getStatistics().getViewCount().longValue() > 0) {
                viewsText.setText(Utils.formatCount(channel.getStatistics().getViewCount().longValue()));
            }
        } else {
            subscribersTicker.setText("0");
            videosText.setText("0");
            viewsText.setText("0");
        }
    }

    /**
     * Shows the first fetch. A visible subscriber count above zero goes to the ticker, while a
     * hidden count shrinks the ticker text to 68 and shows the hide_subscribers string instead.
     * Video and view counts are written only when above zero. The banner uses the branding banner
     * URL when present, otherwise the thumbnail; with neither, bannerView is left unchanged.
     */
    void displayChannelData() {
        if (channel.getStatistics() != null) {
            if (!channel.getStatistics().getHiddenSubscriberCount() &&
                    channel.getStatistics().getSubscriberCount() != null &&
                    channel.getStatistics().getSubscriberCount().longValue() > 0) {
                subscribersTicker.setText(Utils.formatGrouped(channel.getStatistics().getSubscriberCount().longValue()));

            } else if (channel.getStatistics().getHiddenSubscriberCount()) {
                subscribersTicker.setTextSize(68);
                subscribersTicker.setText(getString(R.string.hide_subscribers));
            }

            if (channel.getStatistics().getVideoCount() != null &&
                    channel.getStatistics().getVideoCount().longValue() > 0) {
                videosText.setText(Utils.formatCount(channel.getStatistics().getVideoCount().longValue()));
            }

            if (channel.getStatistics().getViewCount() != null &&
                    channel.getStatistics().getViewCount().longValue() > 0) {
                viewsText.setText(Utils.formatCount(channel.getStatistics().getViewCount().longValue()));
            }

        } else {
            subscribersTicker.setText("0");
            videosText.setText("0");
            viewsText.setText("0");
        }

        if (channel.getBrandingSettings() != null &&
                channel.getBrandingSettings().getImage() != null &&
                channel.getBrandingSettings().getImage().getBannerExternalUrl() != null) {
            Picasso.with(this).load(channel.getBrandingSettings().getImage().getBannerExternalUrl())
                    .into(bannerView);

        } else if (thumb != null && !thumb.equals(" ")) {
            // A single space counts as no thumbnail, as in initViews; Picasso rejects a blank path.
            Picasso.with(this).load(thumb).into(bannerView);
        }

        // Started once per details load; onResume starts any later loops.
        refreshStatisticsLoop();
    }

    /**
     * Both ads share one AdRequest. The interstitial is stored asynchronously and is shown only
     * from onBackPressed.
     */
    private void loadAds() {
        // Create an ad request.
        AdRequest adRequest = Utils.buildAdRequest(this);

        // Make the request for Adview
        adView.loadAd(adRequest);
        // Make the request for InterstitialAd
        loadInterstitialAd(adRequest);
    }

    private void loadInterstitialAd(AdRequest adRequest) {
        // Loading is asynchronous. Until onAdLoaded runs, interstitialAd stays null and
        // onBackPressed skips the ad.
        InterstitialAd.load(this,getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The interstitialAd reference stays null until
                        // an ad is loaded.
                        ChannelActivity.this.interstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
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
                        // Handle the error
                        Log.d(TAG, loadAdError.toString());
                        // This assigns the activity's field, since this callback has no parameter
                        // of that name, so a failed load leaves no ad to show.
                        interstitialAd = null;
                    }
                });
    }

    /**
     * True when at least one FavoriteChannel row stored through ActiveAndroid has this channelId.
     */
    private boolean isFavorite() {
        FavoriteChannel item = new Select()
                .from(FavoriteChannel.class)
                .where("channelId = ?", channelId)
                .executeSingle();

        return item != null;
    }

    /**
     * Deletes every row with this channelId, so any duplicates are removed together.
     */
    private void removeFavorite() {
        new Delete()
                .from(FavoriteChannel.class)
                .where("channelId = ?", channelId)
                .execute();
    }

    /**
     * Stores the id, title and thumb taken from the intent extras. onOptionsItemSelected calls
     * this only after isFavorite has returned false, which keeps one row per channel on that path.
     */
    private void saveFavorite() {
        FavoriteChannel favorite = new FavoriteChannel();
        favorite.channelId = channelId;
        favorite.title = title;
        favorite.thumb = thumb;
        favorite.save();
    }

    /**
     * Relies on the favorite toggle being the first item of the activity_channel menu. The icon
     * reflects the stored favorite state each time the menu is built.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_channel, menu);

        if (isFavorite()) {
            MenuItem item = menu.getItem(0);
            item.setIcon(R.drawable.ic_favorite_white_24dp);

            if (iconColor != 0) {
                Utils.tintDrawable(getResources().getDrawable(R.drawable.ic_favorite_white_24dp), iconColor);
            }
        } else {
            MenuItem item = menu.getItem(0);
            item.setIcon(R.drawable.ic_favorite_border_white_24dp);

            if (iconColor != 0) {
                Utils.tintDrawable(getResources().getDrawable(R.drawable.ic_favorite_border_white_24dp), iconColor);

            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases the banner ad before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_favorite:
                // Removing a favorite asks for confirmation and changes the icon only on the
                // positive button; adding happens at once.
                if (isFavorite()) {
                    new AppDialog.Builder(this)
                            .content(R.string.favorite_content)
                            .positiveText(android.R.string.yes)
                            .negativeText(android.R.string.cancel)
                            .onPositive(new AppDialog.ButtonCallback() {
                                @Override
                                public void onClick(AppDialog dialog, ButtonAction which) {
                                    removeFavorite();
                                    item.setIcon(R.drawable.ic_favorite_border_white_24dp);
                                    if (iconColor != 0) {
                                        Utils.tintDrawable(getResources().getDrawable(R.drawable.ic_favorite_border_white_24dp), iconColor);

                                    }
                                    Toast.makeText(ChannelActivity.this, R.string.favorite_toast_remove, Toast.LENGTH_LONG).show();
                                }
                            })
                            .show();
                } else {
                    saveFavorite();
                    item.setIcon(R.drawable.ic_favorite_white_24dp);
                    if (iconColor != 0) {
                        Utils.tintDrawable(getResources().getDrawable(R.drawable.ic_favorite_white_24dp), iconColor);
                    }
                    Toast.makeText(this, R.string.favorite_toast_adds, Toast.LENGTH_LONG).show();
                }
                break;
            // The compare list keeps the last two channels chosen, the latest last.
            case R.id.menu_compare:
                List<String> compareIds = Utils.getChannelList(this);
                // Example: with [A,B] stored and this channel C, the add gives [A,B,C], and the
                // trim then gives [B,C]. If this channel is A, removing and re-adding it gives
                // [B,A], moving it to the end without dropping B.
                compareIds.remove(channelId);
                compareIds.add(channelId);
                if (compareIds.size() > 2) {
                    compareIds.remove(0);
                }
                // Saved as a comma-joined string under the key AppConfig.prefsName, in the
                // preferences file of the same name, before CompareActivity_ starts.
                getSharedPreferences(AppConfig.prefsName, MODE_PRIVATE).edit()
                        .putString(AppConfig.prefsName, TextUtils.join(",", compareIds)).apply();
                startActivity(new Intent(this, CompareActivity_.class));
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Stops polling before leaving; the loop ends after its current pass.
        refreshing = false;
        // Show the interstitial only on even launch counts up to four.
        if (interstitialAd != null && AppConfig.showAds &&
                (AppConfig.launchCount % 2 == 0)
                && (AppConfig.launchCount <= 4)) {
            interstitialAd.show(this);
        } else if (!AppConfig.showAds) {
            AppConfig.showAds = true;
        }
        // Increment the launch count.
        AppConfig.launchCount++;
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        if (refreshing) {
            refreshing = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // The flag is false only after onPause or onBackPressed has cleared it. The new loop's
        // generation number makes any older loop that is still finishing its pass exit.
        if (!refreshing) {
            refreshing = true;
            refreshStatisticsLoop();
        }
    }
}
