/*
 * Reaches CompareActivity_ the way a user does, through the Compare item in a channel screen's
 * menu, and checks both channels, the gap between their counts and the live polling. Each compare
 * call records its id in Utils.getChannelList, which keeps the two most recent ids in order of
 * choice; the screen shows those channels top and bottom.
 */
package br.com.zenviza.contadordeinscritos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.Utils;
import br.com.zenviza.contadordeinscritos.ui.activities.ChannelActivity_;
import br.com.zenviza.contadordeinscritos.ui.activities.CompareActivity_;

import com.robinhood.ticker.TickerView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CompareTest {

    private static final String ANA = "UCk3Tn8QvW2pLm5Rz7Xa1Bc9";
    private static final String TRAVELS = "UCp9Hd2JfK6sQw1Nx4Ty8Ve3";
    private static final String SCIENCE = "UCr5Lx7MbN3qVz8Kd2Wf6Ha1";

    @Rule
    public final TestApi api = new TestApi();

    @Test
    public void compareFromTheMenuShowsBothChannelsAndTheirGapWhilePolling() throws Exception {
        compare(ANA);
        // Comparing ANA and then TRAVELS puts ANA on top and TRAVELS below.
        Intent intent = compare(TRAVELS);
        assertEquals(CompareActivity_.class.getName(), intent.getComponent().getClassName());
        ActivityController<CompareActivity_> controller = Robolectric.buildActivity(CompareActivity_.class, intent).setup();
        CompareActivity_ screen = controller.get();
        // The gap is 1523400 - 98700 = 1424700, shown as 1.424.700.
        TestSupport.waitFor(() -> "1.424.700".equals(ticker(screen, R.id.difference)));
        assertEquals("Cooking With Ana", ((TextView) screen.findViewById(R.id.top_channel_name)).getText().toString());
        assertEquals("Ana Travels", ((TextView) screen.findViewById(R.id.bot_channel_name)).getText().toString());
        assertEquals("1.523.400", ticker(screen, R.id.top_channel_subs));
        assertEquals("98.700", ticker(screen, R.id.bot_channel_subs));
        assertNotNull(TestSupport.waitFor(() -> ((ImageView) screen.findViewById(R.id.top_channel_icon)).getDrawable()));
        assertNotNull(TestSupport.waitFor(() -> ((ImageView) screen.findViewById(R.id.bot_channel_icon)).getDrawable()));

        api.edit("\"subscriberCount\": 98700", "\"subscriberCount\": 1600000");
        // Once the bottom count rises to 1600000 the gap is 1600000 - 1523400 = 76600, shown
        // without a sign although the bottom channel now leads.
        TestSupport.waitFor(() -> "76.600".equals(ticker(screen, R.id.difference)));
        assertEquals("1.600.000", ticker(screen, R.id.bot_channel_subs));

        // After leaving the screen, an edit made between the two waits never reaches the tickers,
        // so polling has stopped.
        screen.onBackPressed();
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        api.edit("\"subscriberCount\": 1600000", "\"subscriberCount\": 1700000");
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.600.000", ticker(screen, R.id.bot_channel_subs));

        controller.pause().resume();
        controller.pause().resume();
        Thread.sleep(6000);
        // Two pause and resume rounds still leave a single thread named refreshLoop.
        assertEquals(1, TestSupport.threadsIn("refreshLoop"));
        controller.pause();
    }

    @Test
    public void theListKeepsTheLastTwoChosenAndOneIdShowsAlone() throws Exception {
        // With the quota at 0 the first fetch fails and is logged under the Crashlytics tag with
        // the activity's name; restoring the quota lets a later poll fill the screen.
        api.edit("\"YOUR_API_KEY\": 1000000", "\"YOUR_API_KEY\": 0");
        CompareActivity_ screen = Robolectric.buildActivity(CompareActivity_.class, compare(SCIENCE)).setup().get();
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("FirebaseCrashlytics").stream().anyMatch(log -> log.msg.equals("CompareActivity")));
        api.edit("\"YOUR_API_KEY\": 0", "\"YOUR_API_KEY\": 1000000");
        // With one chosen id the screen shows that channel alone, and the difference ticker holds
        // its own count.
        TestSupport.waitFor(() -> "4.870.000".equals(ticker(screen, R.id.difference)));
        assertEquals("Daily Science Lab", ((TextView) screen.findViewById(R.id.top_channel_name)).getText().toString());
        assertEquals("4.870.000", ticker(screen, R.id.top_channel_subs));
        screen.onBackPressed();

        compare(ANA);
        compare(TRAVELS);
        // SCIENCE was chosen first in this test, but only the last two ids remain; choosing ANA
        // again moves it to the end instead of adding a copy.
        assertEquals(Arrays.asList(ANA, TRAVELS), Utils.getChannelList(RuntimeEnvironment.getApplication()));
        compare(ANA);
        assertEquals(Arrays.asList(TRAVELS, ANA), Utils.getChannelList(RuntimeEnvironment.getApplication()));
    }

    /** Opens the channel screen and picks Compare in its menu; returns the intent that it starts. */
    private Intent compare(String id) {
        Intent intent = new Intent().putExtra("id", id).putExtra("title", id).putExtra("thumb", " ");
        ChannelActivity_ channel = Robolectric.buildActivity(ChannelActivity_.class, intent).setup().get();
        Menu menu = shadowOf(channel).getOptionsMenu();
        // Confirms that Favorite is the first menu item before Compare is picked by its id.
        assertEquals(R.id.menu_favorite, menu.getItem(0).getItemId());
        channel.onOptionsItemSelected(menu.findItem(R.id.menu_compare));
        // Leaves the channel screen; the compare intent it started is still read afterwards from
        // its shadow.
        channel.onBackPressed();
        return shadowOf(channel).getNextStartedActivity();
    }

    private static String ticker(CompareActivity_ screen, int id) {
        return ((TickerView) screen.findViewById(id)).getText();
    }
}
