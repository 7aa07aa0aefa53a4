/*
 * Keeps a home-screen widget showing a YouTube channel's title, thumbnail and subscriber count.
 * onUpdate calls updateWidget for each widget id. updateWidget reads the string the configure
 * activity stored for that id and splits it into channel id, title and thumbnail URL. It then
 * either fills in placeholders or sets title and thumbnail and starts a ChannelStatsTask, which
 * fetches the channel's statistics on a background thread and pushes the finished RemoteViews in
 * onPostExecute. The task reads the Context and AppWidgetManager from static fields that
 * updateWidget sets, so updateWidget must run first; onDeleted drops the stored entry of each
 * removed widget.
 */
package br.com.zenviza.contadordeinscritos.ui.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RemoteViews;

import br.com.zenviza.contadordeinscritos.R;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import app.config.AppConfig;

import app.config.Utils;

public class SubscriberCounterWidget extends AppWidgetProvider {

    private static Context context;
    private static AppWidgetManager appWidgetManager;
    private static YouTube youtube;
    private static int apiKeyIndex = 0;

    /**
     * Rebuilds one widget; with a stored channel the views reach the widget only later, when the
     * task finishes, while an unconfigured widget is updated at once.
     */
    public static void updateWidget(final Context context, AppWidgetManager appWidgetManager, final int appWidgetId){

        // These statics are shared by every widget and task; each call overwrites them, and
        // running tasks read the latest values.
        SubscriberCounterWidget.appWidgetManager = appWidgetManager;
        SubscriberCounterWidget.context = context;

        // An absent entry comes back as "", which splits to a single empty element and so takes
        // the placeholder branch below.
        String channelData = SubscriberCounterWidgetConfigureActivity.readChannelData(context,appWidgetId);

        // Stored as channelId#title#thumbnailUrl
        String chdata[] = channelData.split("#");
        // A title that holds '#' itself runs from the first '#' to the last one.
        if (chdata.length > 3) {
            chdata = new String[]{chdata[0], channelData.substring(chdata[0].length() + 1, channelData.lastIndexOf('#')), chdata[chdata.length - 1]};
        }

        // Construct an RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.subscriber_counter_widget);

        if(!chdata[0].equals("")) {

            // Without a network nothing is pushed, so the widget keeps whatever it showed before.
            if(Utils.isNetworkAvailable(context)){

                views.setTextViewText(R.id.ch_title, chdata[1]);

                // A thumbnail stored as a single space means there is none, and the layout's
                // default image stays.
                if(!chdata[2].equals(" ")){
                    // Picasso loads asynchronously and updates this widget id itself when the
                    // image arrives, separately from the statistics update.
                    Picasso.with(context).load(chdata[2]).into(views, R.id.ch_thumb, new int[]{appWidgetId});
                }

                Log.d(SubscriberCounterWidget.class.getSimpleName(), "initYoutubeApi");
                // The title set above is in the same views object that the task pushes, so both
                // appear together.
                loadStatistics(chdata, views, appWidgetId, context);
            }

        }else{
            views.setTextViewText(R.id.ch_title, context.getString(R.string.app_name));
            views.setTextViewText(R.id.ch_subs,"0");
            views.setImageViewResource(R.id.ch_thumb,R.drawable.launcher);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }


    }

    private static void loadStatistics(String[] chdata, RemoteViews views, int appWidgetId, Context context) {
        ChannelStatsTask task = new ChannelStatsTask(chdata[0], views, appWidgetId);
        task.execute();
    }

    /**
     * Fetches statistics for one channel id off the main thread and writes the count into the
     * views it was given.
     */
    static class ChannelStatsTask extends AsyncTask<Void, Void, Void> {

        private String channelId;
        private Channel channel;
        private RemoteViews views;
        private int widgetId;

        public ChannelStatsTask(String channel_id, RemoteViews views, int widget_id) {
            channelId = channel_id;
            this.views = views;
            widgetId = widget_id;
            // Starts with empty statistics, so any failed or empty request leaves getStatistics()
            // null for onPostExecute.
            channel = new Channel();
        }

        protected Void doInBackground(Void... nothing) {
            try {

                YouTube.Builder builder = new YouTube.Builder(
                        new NetHttpTransport(), new JacksonFactory(), Utils.createHttpInitializer(context));

                // The client is rebuilt on every run and stored in the shared static field;
                // apiKeyIndex is never changed here, so the first configured key is always used.
                youtube = builder.setApplicationName(AppConfig.apiKeys.get(apiKeyIndex)).build();

                // Asks only for the statistics part, which holds the subscriber count and the
                // hidden-count flag.
                YouTube.Channels.List request = youtube.channels().list("statistics");

                Log.d(SubscriberCounterWidget.class.getSimpleName(), "onBackExecute: " + channelId);

                request.setId(channelId);

                request.setKey(AppConfig.apiKeys.get(apiKeyIndex));

                ChannelListResponse response = request.execute();

                // Only the first item is used, since the request filters on a single channel id.
                if (response.getItems() != null && response.getItems().size() > 0) {

                    Log.d(SubscriberCounterWidget.class.getSimpleName(), "onBackExecute: find");

                    channel.setStatistics(response.getItems().get(0).getStatistics());

                } else {
                    Log.d(SubscriberCounterWidget.class.getSimpleName(), "onBackExecute: statistics null");
                    channel.setStatistics(null);
                }

            } catch (GoogleJsonResponseException e) {

                FirebaseCrashlytics.getInstance().log(SubscriberCounterWidget.class.getSimpleName());
                FirebaseCrashlytics.getInstance().log(e.toString());

                Log.d(SubscriberCounterWidget.class.getSimpleName(), "onBackExecute: exception: " + e.getDetails().toString());

                // For 403 responses the reason and domain of the first error decide whether the
                // trace is printed; quota, daily-limit and blocked-key errors are not.
                if (e.getStatusCode() == 403) {

                    final String error = e.getDetails().getErrors().get(0).getReason();
                    String domain = e.getDetails().getErrors().get(0).getDomain();

                    // Quota and blocked-key errors are expected; only other errors are printed
                    if (!((error.equals("dailyLimitExceeded") && domain.equals("usageLimits")) ||
                            (domain.equals("youtube.quota") && error.equals("quotaExceeded")) ||
                            (domain.equals("usageLimits") && e.getDetails().getErrors().get(0).getMessage().contains("blocked")))) {
                        e.printStackTrace();
                    }
                } else {
                    e.printStackTrace();
                }

            } catch (IOException e) {

                FirebaseCrashlytics.getInstance().log(SubscriberCounterWidget.class.getSimpleName());
                FirebaseCrashlytics.getInstance().log(e.toString());

                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the main thread after doInBackground and always pushes the views, so the title
         * and any earlier count still reach the widget when the fetch failed.
         */
        protected void onPostExecute(Void nothing) {

            if (channel.getStatistics() == null) {
                Log.d(SubscriberCounterWidget.class.getSimpleName(), "onPostExecute: post true");
            } else {

                Log.d(SubscriberCounterWidget.class.getSimpleName(), "onPostExecute: post false");

                // A channel that hides its count is shown as "0".
                if (!channel.getStatistics().getHiddenSubscriberCount()) {

                    if (channel.getStatistics().getSubscriberCount() != null) {
                        long subscribers = channel.getStatistics().getSubscriberCount().longValue();
                        // A count of zero leaves the count text as the layout has it.
                        if (subscribers > 0)
                            views.setTextViewText(R.id.ch_subs, Utils.formatGrouped(subscribers));
                    }
                } else {
                    views.setTextViewText(R.id.ch_subs,"0");
                }
            }

            appWidgetManager.updateAppWidget(widgetId, views);
        }

    } //end ChannelStatsTask

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {

        // Each id is handled independently; every one with a stored channel starts its own network
        // task.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

        // Deletes only the stored channel entry; no views are touched, since the widget is already
        // gone.
        for (int appWidgetId : appWidgetIds) {
            SubscriberCounterWidgetConfigureActivity.removeWidgetPrefs(context, appWidgetId);
        }

    }

}
