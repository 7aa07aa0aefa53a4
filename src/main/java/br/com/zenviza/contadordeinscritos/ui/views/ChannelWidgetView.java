/*
 * Base row for the subscriber-widget configure screen. bind shows a favorite channel's title and
 * thumbnail, resets channelDetails and calls getStatistics, which queries the YouTube Data API and
 * ends by calling updateSubscriberCount; subclasses can move these two steps onto other tasks.
 * saveWidgetAndFinish stores the chosen channel for the configure activity's widget id, refreshes
 * that widget and returns RESULT_OK. The view fields are set by a subclass's onViewChanged and
 * must exist before bind.
 */
package br.com.zenviza.contadordeinscritos.ui.views;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.AppConfig;
import app.config.Utils;

import br.com.zenviza.contadordeinscritos.model.FavoriteChannel;
import br.com.zenviza.contadordeinscritos.ui.widgets.SubscriberCounterWidget;
import br.com.zenviza.contadordeinscritos.ui.widgets.SubscriberCounterWidgetConfigureActivity;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.ChannelStatistics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public abstract class ChannelWidgetView extends LinearLayout {

    TextView title;
    TextView subscribers;
    ImageView thumb;
    RelativeLayout card;

    private Context context;
    private FavoriteChannel channel;
    private YouTube youTube;
    /**
     * Index into AppConfig.apiKeys, used for both the client name and the request key; nothing
     * shown here changes it from 0.
     */
    private int apiKeyIndex = 0;
    private Channel channelDetails;

    public ChannelWidgetView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Stores one string per widget in preferences named after the widget class; for widget 7 the
     * key is appwidget_7.
     */
    private void saveWidgetPreference(Context context, int appWidgetId, String text) {
        SharedPreferences prefs = context.getSharedPreferences(SubscriberCounterWidget.class.getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("appwidget_" + appWidgetId, text);
        prefsEditor.apply();
    }

    public void bind(FavoriteChannel channel) {
        this.channel = channel;
        title.setText(channel.title);
        Picasso.with(context).cancelRequest(thumb);
        // A single space is the placeholder for a channel without a thumbnail, so nothing is
        // loaded; the cancel above still stops an earlier request from landing in this reused
        // view.
        if (!channel.thumb.equals(" ")) {
            Picasso.with(context)
                    .load(channel.thumb)
                    .into(thumb);
        }
        // A fresh Channel drops statistics from a previous bind before the new request starts.
        channelDetails = new Channel();
        getStatistics();
    }

    void saveWidgetAndFinish() {
        // The cast requires this view to have been created with the configure activity as its
        // context.
        SubscriberCounterWidgetConfigureActivity activity = ((SubscriberCounterWidgetConfigureActivity) context);
        // The value joins id, title and thumb with #: channel abc titled News with no thumbnail
        // gives abc#News# followed by the space placeholder.
        saveWidgetPreference(context, SubscriberCounterWidgetConfigureActivity.widgetId, channel.channelId + "#" + channel.title + "#" + channel.thumb);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity);
        // apply updates the in-memory preferences at once, so the new value is already there when
        // updateWidget runs.
        SubscriberCounterWidget.updateWidget(activity, appWidgetManager, SubscriberCounterWidgetConfigureActivity.widgetId);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, SubscriberCounterWidgetConfigureActivity.widgetId);
        // A configure activity returns RESULT_OK with the widget id so the host keeps the widget.
        activity.setResult(Activity.RESULT_OK, resultValue);
        activity.finish();
    }

    void updateSubscriberCount() {
        ChannelStatistics statistics = channelDetails.getStatistics();
        // Null statistics, from an empty response or from a failed request after bind, show 0; a
        // null or zero count leaves the label unchanged; a positive count is shown through
        // Utils.formatGrouped.
        if (statistics != null) {
            if (statistics.getSubscriberCount() != null && statistics.getSubscriberCount().longValue() > 0) {
                subscribers.setText(Utils.formatGrouped(channelDetails.getStatistics().getSubscriberCount().longValue()));
            }
        } else {
            subscribers.setText("0");
        }
    }

    void getStatistics() {
        try {
            youTube = new YouTube.Builder(
                    new NetHttpTransport(),
                    new JacksonFactory(),
                    Utils.createHttpInitializer(context))
                    .setApplicationName(AppConfig.apiKeys.get(apiKeyIndex))
                    .build();

            YouTube.Channels.List request = youTube
                    .channels()
                    .list("statistics");

            request.setId(channel.channelId);
            request.setKey(AppConfig.apiKeys.get(apiKeyIndex));

            ChannelListResponse response = request.execute();

            // Only the first item is used; a missing or empty item list clears the statistics so
            // the label shows 0.
            if (response.getItems() != null && response.getItems().size() > 0) {
                channelDetails.setStatistics(response.getItems().get(0).getStatistics());
            } else {
                channelDetails.setStatistics(null);
            }

        } catch (GoogleJsonResponseException gjre) {
            FirebaseCrashlytics.getInstance().log(FavoriteChannelView.class.getSimpleName());
            FirebaseCrashlytics.getInstance().log(gjre.toString());
            if (gjre.getStatusCode() == 403) {
                // Only the first error detail decides whether the 403 is printed.
                String reason = gjre.getDetails().getErrors().get(0).getReason();
                String domain = gjre.getDetails().getErrors().get(0).getDomain();
                // Quota and blocked-key errors are expected and not printed
                if (!(reason.equals("dailyLimitExceeded") && domain.equals("usageLimits") ||
                        domain.equals("youtube.quota") && reason.equals("quotaExceeded") ||
                        domain.equals("usageLimits") && gjre.getDetails().getErrors().get(0).getMessage().contains("blocked"))) {
                    gjre.printStackTrace();
                }
            } else {
                gjre.printStackTrace();
            }
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log(FavoriteChannelView.class.getSimpleName());
            FirebaseCrashlytics.getInstance().log(e.toString());
            e.printStackTrace();
        }
        // Runs after success and after each caught error; after an error, the statistics are still
        // the empty ones bind set.
        updateSubscriberCount();
    }
}
