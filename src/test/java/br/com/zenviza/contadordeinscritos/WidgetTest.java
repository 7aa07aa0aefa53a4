/*
 * Robolectric tests of the home-screen subscriber widget. The configure screen must cancel without
 * a widget id, list the saved favourites, and on a tap store the chosen channel and return the id.
 * A stored channel must drive the widget's title, count and thumbnail. Deleting a widget must drop
 * its entry. Each test runs against a local YouTube API server on a fresh copy of its data,
 * through the TestApi rule, and resets Picasso's singleton first. Widget entries live in the
 * widget class's shared preferences under "appwidget_" plus the id, as id#title#thumbnail-url.
 */
package br.com.zenviza.contadordeinscritos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.zenviza.contadordeinscritos.ui.widgets.SubscriberCounterWidget;
import br.com.zenviza.contadordeinscritos.ui.widgets.SubscriberCounterWidgetConfigureActivity;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * The rule runs around each test, so every test gets its own server and data file, and the
     * app's API root setting points at that server before the test body starts.
     */
    @Rule
    public final TestApi api = new TestApi();

    private Context context;
    /**
     * Robolectric's side of the widget manager: it creates widgets with the given layout and
     * returns the view each widget currently shows.
     */
    private ShadowAppWidgetManager host;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        host = shadowOf(AppWidgetManager.getInstance(context));
        // Picasso keeps the application of the test that first used it; each test has its own.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // Clearing the static field makes the next Picasso use build a new instance bound to this
        // test's application.
        singleton.set(null, null);
    }

    @Test
    public void configureListsTheFavoritesAndStoresTheOneTapped() {
        // Without an appwidget id extra, the configure screen finishes at once with
        // RESULT_CANCELED.
        SubscriberCounterWidgetConfigureActivity noId = Robolectric.buildActivity(SubscriberCounterWidgetConfigureActivity.class).setup().get();
        assertTrue(noId.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).getResultCode());

        int widgetId = host.createWidget(SubscriberCounterWidget.class, R.layout.subscriber_counter_widget);
        Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        SubscriberCounterWidgetConfigureActivity none = Robolectric.buildActivity(SubscriberCounterWidgetConfigureActivity.class, configure).setup().get();
        // With no favourites saved yet, the initial hint stays visible.
        assertEquals(View.VISIBLE, none.findViewById(R.id.initial_text).getVisibility());

        api.saveFavorite("UCk3Tn8QvW2pLm5Rz7Xa1Bc9", "Cooking With Ana");
        api.saveFavorite("UCp9Hd2JfK6sQw1Nx4Ty8Ve3", "Ana Travels");
        // A new activity is built after saving, so this screen starts with both favourites in the
        // database and hides the hint.
        SubscriberCounterWidgetConfigureActivity activity = Robolectric.buildActivity(SubscriberCounterWidgetConfigureActivity.class, configure).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.initial_text).getVisibility());
        RecyclerView list = activity.findViewById(R.id.rv_channel);
        // Ana Travels is row 0 although it was saved second, so row 1 holds Cooking With Ana. That
        // row's count only shows once it arrives from the server, hence the wait.
        assertEquals("Ana Travels", text(list.getChildAt(0), R.id.ch_title));
        // waitFor treats Boolean.FALSE like null and keeps idling the looper, so this returns only
        // when the text matches.
        TestSupport.waitFor(() -> "1.523.400".equals(text(list.getChildAt(1), R.id.ch_subs)));

        // Tapping the card of row 1 picks Cooking With Ana for the widget.
        list.getChildAt(1).findViewById(R.id.card_channel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // The stored value joins channel id, title and thumbnail URL with '#'.
        assertEquals("UCk3Tn8QvW2pLm5Rz7Xa1Bc9#Cooking With Ana#" + api.url("images/UCk3Tn8QvW2pLm5Rz7Xa1Bc9.png"),
                context.getSharedPreferences(SubscriberCounterWidget.class.getName(), 0).getString("appwidget_" + widgetId, null));
        // Choosing a channel also updates the widget itself, and its count appears only after the
        // background request completes.
        TestSupport.waitFor(() -> "1.523.400".equals(text(host.getViewFor(widgetId), R.id.ch_subs)));
    }

    @Test
    public void configuredWidgetShowsItsChannelAndAnUnconfiguredOneTheDefault() {
        int unconfigured = host.createWidget(SubscriberCounterWidget.class, R.layout.subscriber_counter_widget);
        // A widget with no stored entry must show the default look.
        assertDefault(unconfigured);

        int widgetId = host.createWidget(SubscriberCounterWidget.class, R.layout.subscriber_counter_widget);
        context.getSharedPreferences(SubscriberCounterWidget.class.getName(), 0).edit().putString("appwidget_" + widgetId,
                "UCv6Bq1ZsF8jTe3Lp9Wk2Yd7#Quiet Piano Hours#" + api.url("images/UCv6Bq1ZsF8jTe3Lp9Wk2Yd7.png")).apply();
        // updateWidget is called directly, so the widget renders the entry just written to the
        // preferences.
        SubscriberCounterWidget.updateWidget(context, AppWidgetManager.getInstance(context), widgetId);
        // Title and count sit in one condition, so the wait ends only when both are shown.
        TestSupport.waitFor(() -> "Quiet Piano Hours".equals(text(host.getViewFor(widgetId), R.id.ch_title))
                && "0".equals(text(host.getViewFor(widgetId), R.id.ch_subs)));
        // waitFor returns once the thumbnail is a BitmapDrawable, meaning Picasso has loaded the
        // image from the server's images path. assertNotNull cannot fail on that true result.
        assertNotNull(TestSupport.waitFor(() -> ((ImageView) host.getViewFor(widgetId).findViewById(R.id.ch_thumb)).getDrawable() instanceof BitmapDrawable));

        context.getSharedPreferences(SubscriberCounterWidget.class.getName(), 0).edit().putString("appwidget_" + widgetId,
                "UCr5Lx7MbN3qVz8Kd2Wf6Ha1#Daily Science Lab# ").apply();
        SubscriberCounterWidget.updateWidget(context, AppWidgetManager.getInstance(context), widgetId);
        TestSupport.waitFor(() -> "4.870.000".equals(text(host.getViewFor(widgetId), R.id.ch_subs)));
        assertEquals("Daily Science Lab", text(host.getViewFor(widgetId), R.id.ch_title));
    }

    @Test
    public void deletingAWidgetForgetsItsChannel() {
        int widgetId = host.createWidget(SubscriberCounterWidget.class, R.layout.subscriber_counter_widget);
        context.getSharedPreferences(SubscriberCounterWidget.class.getName(), 0).edit().putString("appwidget_" + widgetId,
                "UCr5Lx7MbN3qVz8Kd2Wf6Ha1#Daily Science Lab# ").apply();
        // The deleted broadcast is addressed to the widget provider by component, and the main
        // looper is idled so its receiver runs before the check.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(context, SubscriberCounterWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        shadowOf(Looper.getMainLooper()).idle();
        // Reading with "" as the default shows the key is gone or empty.
        assertEquals("", context.getSharedPreferences(SubscriberCounterWidget.class.getName(), 0).getString("appwidget_" + widgetId, ""));
        SubscriberCounterWidget.updateWidget(context, AppWidgetManager.getInstance(context), widgetId);
        // After deletion, updating the widget falls back to the default look.
        assertDefault(widgetId);
    }

    /**
     * The default look: the app name as title, 0 as count, and the launcher drawable as thumbnail.
     */
    private void assertDefault(int widgetId) {
        View view = host.getViewFor(widgetId);
        assertEquals(context.getString(R.string.app_name), text(view, R.id.ch_title));
        assertEquals("0", text(view, R.id.ch_subs));
        // getCreatedFromResId tells which resource the drawable was built from.
        assertEquals(R.drawable.launcher, shadowOf(((ImageView) view.findViewById(R.id.ch_thumb)).getDrawable()).getCreatedFromResId());
    }

    private static String text(View view, int id) {
        // An id that is absent makes findViewById return null, so the call throws a
        // NullPointerException. A view that is not a TextView throws a ClassCastException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
