/*
 * Hosts a navigation drawer that switches the content between a home fragment and a favorites
 * fragment; the other rows share or open links. loadContent runs once the layout and toolbar are
 * bound: it builds the drawer, picks the first screen and offers the rating dialog. Favorites
 * opens first only when the activity came from the splash screen and the ActiveAndroid favorites
 * table has rows. Leaving with back takes a second press within two seconds, unless the fragment
 * back stack has entries.
 */
package br.com.zenviza.contadordeinscritos.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.config.Utils;
import app.ui.channel.FavoriteChannelsFragment;
import app.ui.channel.HomeFragment;

import br.com.zenviza.contadordeinscritos.R;
import br.com.zenviza.contadordeinscritos.model.FavoriteChannel;

import com.activeandroid.query.Select;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;

import hotchemi.android.rate.AppRate;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Set from the launching intent's splash extra by MainActivity_ before loadContent reads it,
     * and cleared once either screen is chosen.
     */
    boolean openedFromSplash;
    private boolean backPressedOnce = false;
    private Drawer drawer = null;
    /**
     * Assigned in onDrawerItemSelected, which loadContent always calls, so onBackPressed finds it
     * set.
     */
    private FragmentManager fragmentManager;

    private void setupDrawer() {
        DrawerBuilder drawerBuilder = new DrawerBuilder();
        drawerBuilder
                .withActivity(this)
                .withToolbar(toolbar)
                .withRootView(R.id.content_frame)
                .withActionBarDrawerToggleAnimated(true);
        // Row positions, counting sections and the divider, are the switch cases in
        // onDrawerItemSelected: 0 search, 1 favorites, 2 share, 3 rate, 5 and 6 privacy links, and
        // 8 to 12 other links. The sections at 4 and 7, the divider and the version row match no
        // case. Adding or reordering rows shifts every later position.
        drawer = drawerBuilder
                .addDrawerItems(new PrimaryDrawerItem().withName(R.string.menu_search).withIcon(FontAwesome.Icon.faw_search).withIdentifier(0), new PrimaryDrawerItem().withName(R.string.menu_favorite).withIcon(FontAwesome.Icon.faw_heart).withIdentifier(1), new PrimaryDrawerItem().withName(R.string.menu_share).withIcon(FontAwesome.Icon.faw_share), new PrimaryDrawerItem().withName(R.string.menu_rate).withIcon(FontAwesome.Icon.faw_star), new SectionDrawerItem().withName(R.string.privacy), new PrimaryDrawerItem().withName(R.string.yt_privacy).withIcon(FontAwesome.Icon.faw_link), new PrimaryDrawerItem().withName(R.string.google_privacy).withIcon(FontAwesome.Icon.faw_link), new SectionDrawerItem().withName(R.string.more_apps), new PrimaryDrawerItem().withName(R.string.youtuber_views).withIcon(FontAwesome.Icon.faw_ad), new PrimaryDrawerItem().withName(R.string.tags_youtubers).withIcon(FontAwesome.Icon.faw_ad), new PrimaryDrawerItem().withName(R.string.video_notification).withIcon(FontAwesome.Icon.faw_ad), new PrimaryDrawerItem().withName(R.string.zap_link).withIcon(FontAwesome.Icon.faw_ad), new PrimaryDrawerItem().withName(R.string.more_apps).withIcon(FontAwesome.Icon.faw_ad), new DividerDrawerItem(), new PrimaryDrawerItem().withName(getString(R.string.version) + " " + Utils.getVersionName(MainActivity.this)).withSelectable(false))
                .withOnDrawerItemClickListener((view, position, iDrawerItem) -> {
                    onDrawerItemSelected(position);
                    // Returning false leaves the click unconsumed, so the library goes on with its
                    // own handling.
                    return false;
                })
                .withSelectedItemByPosition(0)
                .build();
    }

    /**
     * monitor() counts this launch, and the dialog appears only once the thresholds set here are
     * met: no install delay, 3 launches and a remind interval of 3.
     */
    private void showRateDialog() {
        AppRate
                .with(this)
                .setInstallDays(0)
                .setLaunchTimes(3)
                .setRemindInterval(3)
                .setShowLaterButton(true)
                .setDebug(false)
                .setTitle(R.string.new_rate_dialog_title)
                .setMessage(R.string.new_rate_dialog_message)
                .setTextLater(R.string.new_rate_dialog_cancel)
                .setTextNever(R.string.new_rate_dialog_no)
                .setTextRateNow(R.string.new_rate_dialog_ok)
                .monitor();

        AppRate.showRateDialogIfMeetsConditions(this);
    }

    private void onDrawerItemSelected(int position) {
        fragmentManager = getSupportFragmentManager();
        switch (position) {
            case 0:
                // Uses replace without addToBackStack, so these screen switches add no back-stack
                // entry and back goes to the exit prompt.
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, new HomeFragment())
                        .commit();
                toolbar.setTitle(R.string.app_name);
                getSupportActionBar().setElevation(10);
                openedFromSplash = false;
                break;
            case 1:
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, new FavoriteChannelsFragment())
                        .commit();
                toolbar.setTitle(R.string.menu_favorite);
                getSupportActionBar().setElevation(10);
                openedFromSplash = false;
                break;
            case 2:
                Utils.shareText(getString(R.string.app_url), this);
                break;
            case 3:
                Utils.openUrl(getString(R.string.app_url), this);
                break;
            case 5:
                Utils.openUrl(getString(R.string.yt_privacy_url), this);
                break;
            case 6:
                Utils.openUrl(getString(R.string.google_privacy_url), this);
                break;
            case 8:
                Utils.openUrl(getString(R.string.app_url_youtuber_views), this);
                break;
            case 9:
                Utils.openUrl(getString(R.string.app_url_tags), this);
                break;
            case 10:
                Utils.openUrl(getString(R.string.app_url_video_notification), this);
                break;
            case 11:
                Utils.openUrl(getString(R.string.app_url_zap), this);
                break;
            case 12:
                Utils.openUrl(getString(R.string.app_url_more), this);
                break;
        }
    }

    void loadContent() {
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);

        // Only whether the list is empty matters here.
        List<FavoriteChannel> favList = new Select().from(FavoriteChannel.class).orderBy("title asc").execute();
        // The drawer must exist before setSelectionAtPosition below.
        setupDrawer();
        // Example: started from splash with two favorites, the favorites screen opens; started
        // from splash with none, or started from anywhere else, the home screen opens.
        if (!favList.isEmpty() && openedFromSplash) {
            onDrawerItemSelected(1);
            drawer.setSelectionAtPosition(1);
        } else {
            onDrawerItemSelected(0);
            drawer.setSelectionAtPosition(0);
        }
        showRateDialog();
    }

    @Override
    public void onBackPressed() {
        // Leaves at once when a second press comes within the window, or when the fragment back
        // stack has an entry to pop.
        if (backPressedOnce || fragmentManager.getBackStackEntryCount() != 0) {
            super.onBackPressed();
            return;
        }
        backPressedOnce = true;
        Toast.makeText(this, getString(R.string.exit), Toast.LENGTH_SHORT).show();
        // Closes the window after 2000 ms. Press, see the toast, and press again within two
        // seconds to leave; a later press shows the toast again.
        new Handler().postDelayed(() -> backPressedOnce = false, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
