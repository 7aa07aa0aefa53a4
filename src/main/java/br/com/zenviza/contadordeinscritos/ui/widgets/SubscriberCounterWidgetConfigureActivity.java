/*
 * Runs when the user places a subscriber-counter widget and lists the favorite channels from the
 * FavoriteChannel table, sorted by title, through FavoriteChannelAdapter, with a banner ad above
 * them. The result is set to canceled first, so leaving the activity without completing a choice
 * cancels the placement. The widget id from the launching intent is held in a static field. Two
 * static helpers, used by the widget provider, read and delete each widget's channel string in a
 * private preferences file named after the widget class, under the key "appwidget_" followed by
 * the id.
 */
package br.com.zenviza.contadordeinscritos.ui.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zenviza.contadordeinscritos.R;
import br.com.zenviza.contadordeinscritos.model.FavoriteChannel;

import com.activeandroid.query.Select;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

import adapter.FavoriteChannelAdapter;

import app.config.Utils;

public class SubscriberCounterWidgetConfigureActivity extends AppCompatActivity {

    private static final String WIDGET = "appwidget_";

    RecyclerView channelList;
    LinearLayoutManager layoutManager;
    FavoriteChannelAdapter adapter;
    TextView emptyText;

    /**
     * Static, so when the intent has no extras it keeps the id from an earlier launch; it starts
     * at 0, which equals INVALID_APPWIDGET_ID.
     */
    public static int widgetId;

    AdView adView;

    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before any early return so that a back press or finish() reports the placement
        // as canceled.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.subscriber_counter_widget_configure);

        toolbar = findViewById(R.id.mainToolbar);
        toolbar.setTitle(getString(R.string.initial_favorite_title));

        setSupportActionBar(toolbar);

        loadBannerAd();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // An invalid id means there is no widget to configure, so the activity closes before the
        // list is built.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        layoutManager = new LinearLayoutManager(this);
        adapter = new FavoriteChannelAdapter(this);

        channelList = findViewById(R.id.rv_channel);
        channelList.setHasFixedSize(true);
        channelList.setLayoutManager(layoutManager);
        channelList.setAdapter(adapter);

        // Reads every saved favorite in one query, sorted by the title column in ascending order.
        final List<FavoriteChannel> list = new Select().from(FavoriteChannel.class)
                .orderBy("title asc").execute();

        emptyText = findViewById(R.id.initial_text);

        // With no favorites only the explanatory text is shown and the adapter stays empty.
        if (list.size() > 0) {
            emptyText.setVisibility(View.GONE);
            adapter.setChannels(list);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The ad view is paused, resumed and destroyed together with the activity.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    private void loadBannerAd() {
        adView = findViewById(R.id.ad_view);
        AdRequest adRequest = Utils.buildAdRequest(this);
        adView.loadAd(adRequest);
    }

    /**
     * For id 42 this reads the key "appwidget_42"; a missing key returns "" rather than null,
     * which updateWidget treats as an unconfigured widget.
     */
    static String readChannelData(Context ct, int appWidgetId) {

        SharedPreferences prefs = ct.getSharedPreferences(SubscriberCounterWidget.class.getName(), Context.MODE_PRIVATE);
        String  channelId = prefs.getString(WIDGET + appWidgetId, null);
        if (channelId != null) {
            return channelId;
        } else {
            return "";
        }

    }

    /**
     * apply() writes asynchronously, so a read straight after can still see the in-memory change.
     */
    static void removeWidgetPrefs(Context ct, int appWidgetId) {

        SharedPreferences.Editor prefs = ct.getSharedPreferences(SubscriberCounterWidget.class.getName(), Context.MODE_PRIVATE).edit();
        prefs.remove(WIDGET + appWidgetId);
        prefs.apply();
    }

}
