/*
 * Covers the start-up path and the main screen: the splash under MyApplication, its interstitial,
 * the drawer and its links, which fragment shows first, the double-back exit and the app-open ad.
 * The class runs on a 1600dp-tall screen, which lets every drawer row be laid out, as
 * findViewHolderForAdapterPosition needs. Ad tests switch MobileAds fill on, and the After method
 * turns it off again after every test. Drawer clicks and log checks go through the click and
 * logged helpers.
 */
package br.com.zenviza.contadordeinscritos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.ui.channel.FavoriteChannelsFragment;
import app.ui.channel.HomeFragment;
import br.com.zenviza.contadordeinscritos.model.FavoriteChannel;
import br.com.zenviza.contadordeinscritos.ui.activities.MainActivity_;
import br.com.zenviza.contadordeinscritos.ui.activities.SplashActivity_;
import br.com.zenviza.contadordeinscritos.utils.AppOpenManager;

import com.google.android.gms.ads.MobileAds;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class StartTest {

    @Rule
    public final TestApi api = new TestApi();

    @After
    public void noFill() {
        MobileAds.setFill(false);
    }

    @Test
    public void launcherUnderMyApplicationEndsOnTheMainScreen() {
        ActivityController<SplashActivity_> splash = Robolectric.buildActivity(SplashActivity_.class).setup();
        assertTrue(splash.get().getApplication() instanceof MyApplication);
        assertTrue((splash.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // waitFor hands back the started intent once the splash has launched one.
        Intent intent = TestSupport.waitFor(() -> shadowOf(splash.get()).getNextStartedActivity());
        assertEquals(MainActivity_.class.getName(), intent.getComponent().getClassName());
        // The splash marks its hand-off with splash=true in the intent.
        assertTrue(intent.getBooleanExtra("splash", false));
        assertTrue(splash.get().isFinishing());
        MainActivity_ main = TestSupport.startMain(intent);
        assertEquals("Subscriber Counter", ((Toolbar) main.findViewById(R.id.mainToolbar)).getTitle().toString());
        // Even with splash=true, no saved favourite means the main screen opens on HomeFragment.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
    }

    @Test
    public void filledInterstitialShowsAndItsDismissalOpensMain() {
        MobileAds.setFill(true);
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        // Nothing has started at 4900 ms; 200 ms later the splash has opened the main screen and
        // logged that the ad was dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity_.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logged("SplashActivity", "Ad dismissed fullscreen content."));
        AppConfig.showAds = true;
    }

    @Test
    public void mainScreenHasItsDrawerAndOpensItsLinks() {
        MainActivity_ main = TestSupport.startMain(new Intent());
        RecyclerView drawer = main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getItemCount(); i++) {
            // Rows without a name view, such as position 13, are recorded as an empty string.
            TextView name = drawer.findViewHolderForAdapterPosition(i).itemView.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_name);
            names.add(name == null ? "" : name.getText().toString());
        }
        assertEquals(Arrays.asList("Search", "Favorites", "Share", "Rate", "Privacy", "YouTube privacy", "Google privacy",
                "More apps", "Views counter", "Channel tags", "Video notifications", "Chat links", "More apps", "",
                "Version 1.0"), names);

        click(drawer, 2);
        Intent share = shadowOf(main).getNextStartedActivity();
        // Share wraps a send intent in a chooser; the app link is the inner intent's text.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(main.getString(R.string.app_url), ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // links and urls are parallel arrays: position 3, Rate, must open app_url, position 5 the
        // YouTube privacy URL, and so on; positions 4 and 7 are not checked. Both arrays must keep
        // the same length and order.
        int[] links = {3, 5, 6, 8, 9, 10, 11, 12};
        int[] urls = {R.string.app_url, R.string.yt_privacy_url, R.string.google_privacy_url, R.string.app_url_youtuber_views,
                R.string.app_url_tags, R.string.app_url_video_notification, R.string.app_url_zap, R.string.app_url_more};
        for (int i = 0; i < links.length; i++) {
            click(drawer, links[i]);
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(main.getString(urls[i]), view.getDataString());
        }
        click(drawer, 1);
        // Position 1, Favorites, puts FavoriteChannelsFragment in the container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FavoriteChannelsFragment);
    }

    @Test
    public void favoritesComeFirstOnlyWhenOpenedFromTheSplash() {
        FavoriteChannel favorite = new FavoriteChannel();
        favorite.channelId = "UC0000000000000000000001";
        favorite.title = "One";
        favorite.thumb = " ";
        favorite.save();
        // With one saved favourite, splash=true shows the favourites first, while an intent
        // without the extra shows the home screen.
        MainActivity_ fromSplash = TestSupport.startMain(new Intent().putExtra("splash", true));
        assertTrue(fromSplash.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FavoriteChannelsFragment);
        MainActivity_ plain = TestSupport.startMain(new Intent());
        assertTrue(plain.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity_ main = TestSupport.startMain(new Intent());
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 2100 ms is past the two-second window, so the next back does not finish the screen; the
        // one right after it, inside a new window, does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void appOpenAdLoadsOnForegroundAndShowsWhenLoaded() {
        MobileAds.setFill(true);
        // Starts ProcessLifecycleOwner so the app sees foreground and background events.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // On the first start the ad is not ready, then loads, but is not shown yet.
        assertTrue(logged("AppOpenAdManager", "The app open ad is not ready yet."));
        assertTrue(logged("AppOpenAdManager", "onAdLoaded."));
        assertFalse(logged("AppOpenAdManager", "Will show ad."));

        // Going to the background and back a second later brings the app to the foreground with an
        // ad loaded, so it is shown and then dismissed.
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("AppOpenAdManager", "Will show ad."));
        assertTrue(logged("AppOpenAdManager", "onAdShowedFullScreenContent."));
        assertTrue(logged("AppOpenAdManager", "onAdDismissedFullScreenContent."));
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void appOpenManagerShowsOnTheNewerActivityAfterAnOlderOneIsDestroyed() {
        MobileAds.setFill(true);
        AppOpenManager manager = new AppOpenManager();
        // The manager follows activities through the application's lifecycle callbacks.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(manager);
        ActivityController<Activity> older = Robolectric.buildActivity(Activity.class).setup();
        Activity newer = Robolectric.buildActivity(Activity.class).setup().get();
        // Destroying the older activity while the newer one stays up checks that the ad goes to
        // the newer one, which the log entry names.
        older.pause().stop().destroy();
        manager.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        // debugMode is set before showing; the assertion below shows the show flow has cleared it
        // once the main looper is idle.
        AppConfig.debugMode = true;
        manager.showAdIfAvailable();
        assertTrue(logged("AppOpenManager", "Will show ad.: " + newer));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppConfig.debugMode);
    }

    /**
     * Idles after the click so the drawer's handling has run before the started activity or
     * fragment is read.
     */
    private static void click(RecyclerView drawer, int position) {
        drawer.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Exact match against any message logged under the tag.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }
}
