/*
 * Drives ChannelActivity_ against the TestApi rule, opening it with id, title and thumb extras as
 * a list tap would. TestApi.edit swaps text in the served JSON, so later polls of an open screen
 * see new numbers; checks wait through TestSupport.waitFor because results arrive from background
 * refresh threads. The tests cover the counts, the banner and toolbar colour, polling that stops
 * while paused without piling up loops, and the hidden, missing, zero and quota-error cases.
 */
package br.com.zenviza.contadordeinscritos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.com.zenviza.contadordeinscritos.ui.activities.ChannelActivity_;

import com.robinhood.ticker.TickerView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    @Rule
    public final TestApi api = new TestApi();

    @Test
    public void channelScreenShowsItsCountsBannerAndColoursAndPollsWhileShown() throws Exception {
        ActivityController<ChannelActivity_> controller = open("UCk3Tn8QvW2pLm5Rz7Xa1Bc9", "Cooking With Ana");
        ChannelActivity_ channel = controller.get();
        // Counts get a dot every three digits, so 1523400 appears as 1.523.400.
        waitForText(channel, R.id.channel_subscribers, "1.523.400");
        assertEquals("412", text(channel, R.id.channel_videos));
        assertEquals("183M", text(channel, R.id.channel_views));
        assertEquals(640, TestSupport.waitFor(() -> bitmapWidth(channel.findViewById(R.id.channel_banner))).intValue());
        Toolbar toolbar = channel.findViewById(R.id.toolbar);
        assertEquals("Cooking With Ana", toolbar.getTitle().toString());
        int primary = ContextCompat.getColor(channel, R.color.primary);
        // Waits until the toolbar background is no longer the primary colour, that is, until the
        // screen has recoloured it.
        TestSupport.waitFor(() -> ((ColorDrawable) toolbar.getBackground()).getColor() != primary);

        api.edit("\"subscriberCount\": 1523400", "\"subscriberCount\": 1600002");
        waitForText(channel, R.id.channel_subscribers, "1.600.002");

        // While paused, the edit lands between two waits, yet after idling the count still reads
        // 1.600.002, so no refresh reached the screen; resuming then shows 1.700.003.
        controller.pause();
        Thread.sleep(5500);
        api.edit("\"subscriberCount\": 1600002", "\"subscriberCount\": 1700003");
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.600.002", text(channel, R.id.channel_subscribers));
        controller.resume();
        waitForText(channel, R.id.channel_subscribers, "1.700.003");
        // Counts refresh threads by name; one more pause and resume must leave that number
        // unchanged rather than start a second loop.
        long loops = TestSupport.threadsIn("refreshStatisticsLoop");
        controller.pause().resume();
        Thread.sleep(6000);
        assertEquals(loops, TestSupport.threadsIn("refreshStatisticsLoop"));

        channel.findViewById(R.id.profile_image).performClick();
        assertEquals("https://www.youtube.com/channel/UCk3Tn8QvW2pLm5Rz7Xa1Bc9", shadowOf(channel).getNextStartedActivity().getDataString());
        channel.onBackPressed();
    }

    @Test
    public void hiddenMissingAndZeroCountsAndTheBannerFallback() throws Exception {
        ActivityController<ChannelActivity_> first = open("UCv6Bq1ZsF8jTe3Lp9Wk2Yd7", "Quiet Piano Hours");
        ChannelActivity_ hidden = first.get();
        // A channel that hides its count shows the word Hidden, while its video count still shows.
        waitForText(hidden, R.id.channel_subscribers, "Hidden");
        assertEquals("58", text(hidden, R.id.channel_videos));
        // An 88-pixel-wide bitmap here, rather than the 640 seen for the first channel, is the
        // banner fallback.
        assertEquals(88, TestSupport.waitFor(() -> bitmapWidth(hidden.findViewById(R.id.channel_banner))).intValue());

        first.pause();
        // An id the API returns nothing for, with a blank thumb, leaves all three counts at 0.
        ActivityController<ChannelActivity_> second = Robolectric.buildActivity(ChannelActivity_.class, new Intent()
                .putExtra("id", "UC0000000000000000000000").putExtra("title", "Gone").putExtra("thumb", " ")).setup();
        ChannelActivity_ missing = second.get();
        waitForText(missing, R.id.channel_subscribers, "0");
        assertEquals("0", text(missing, R.id.channel_videos));
        assertEquals("0", text(missing, R.id.channel_views));

        second.pause();
        // Zeroing subscribers and videos for one channel renders unlike a missing channel: the
        // subscriber ticker holds null and the videos text is empty, while views still show 31M.
        api.edit("\"subscriberCount\": 250300,\n      \"videoCount\": 344", "\"subscriberCount\": 0,\n      \"videoCount\": 0");
        ChannelActivity_ zero = open("UCt2Gw9CkP4hXy6Jm1Qn8Rs5", "Retro Games Corner").get();
        waitForText(zero, R.id.channel_views, "31M");
        assertNull(text(zero, R.id.channel_subscribers));
        assertEquals("", text(zero, R.id.channel_videos));
    }

    @Test
    public void quotaErrorShowsItsMessage() throws Exception {
        // Setting the key's quota to 0 makes the request fail, which surfaces as the
        // error_getlistchannels toast.
        api.edit("\"YOUR_API_KEY\": 1000000", "\"YOUR_API_KEY\": 0");
        ChannelActivity_ channel = open("UCk3Tn8QvW2pLm5Rz7Xa1Bc9", "Cooking With Ana").get();
        TestSupport.waitFor(() -> channel.getString(R.string.error_getlistchannels).equals(ShadowToast.getTextOfLatestToast()));
    }

    private ActivityController<ChannelActivity_> open(String id, String title) {
        Intent intent = new Intent().putExtra("id", id).putExtra("title", title)
                .putExtra("thumb", api.url("images/" + id + ".png"));
        return Robolectric.buildActivity(ChannelActivity_.class, intent).setup();
    }

    /**
     * A TickerView's text is returned as is and can be null, as one test expects; callers compare
     * with expected.equals, so a null never throws.
     */
    static String text(ChannelActivity_ channel, int id) {
        Object view = channel.findViewById(id);
        return view instanceof TickerView ? ((TickerView) view).getText() : ((TextView) view).getText().toString();
    }

    static void waitForText(ChannelActivity_ channel, int id, String expected) {
        TestSupport.waitFor(() -> expected.equals(text(channel, id)));
    }

    /**
     * Yields null while the view holds no BitmapDrawable, otherwise its bitmap's width in pixels.
     */
    private static Integer bitmapWidth(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : null;
    }
}
