/*
 * Runs the app from its manifest entry point and prints what the first screens hold instead of
 * asserting on it. A YouTubeApiServer is started first, and AppConfig.apiRootUrl is pointed at it.
 * The splash is then pumped in simulated time until it starts the next activity. That activity is
 * built from the returned intent, and its toolbar title, drawer item names and fragments are
 * printed.
 */
package br.com.zenviza.contadordeinscritos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import youtubeapi.YouTubeApiServer;

/**
 * Starts the app as Android would, with Robolectric as its host: the YouTube Data API stand-in on
 * 127.0.0.1 with the app's setting pointed at it, then the manifest's launcher activity under
 * MyApplication; lets the splash run its course and prints what the main screen shows.
 * Run it with: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        YouTubeApiServer api = new YouTubeApiServer(YouTubeApiServer.DEFAULT_DATA);
        // Set before any activity is built, so requests the screens make are sent to this root.
        AppConfig.apiRootUrl = api.getRootUrl();
        System.out.println("YouTube Data API stand-in: " + AppConfig.apiRootUrl);
        // Installs the lifecycle initializer that a real launch runs from its content provider, so
        // ProcessLifecycleOwner has a process lifecycle to report.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // Resolves the launcher through the package manager rather than naming a class, so the run
        // follows whatever the manifest declares.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Launcher: " + launcher.getSimpleName() + " under " + splash.getApplication().getClass().getSimpleName());

        Intent next = null;
        // Advances the main looper 100 ms at a time for at most 100 steps, ten simulated seconds;
        // if the splash starts nothing by then, next stays null and the print below throws
        // NullPointerException.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("Splash finished: " + splash.isFinishing() + ", starts " + next.getComponent().getShortClassName()
                + " with splash=" + next.getBooleanExtra("splash", false));

        @SuppressWarnings("unchecked")
        Class<? extends AppCompatActivity> mainClass = (Class<? extends AppCompatActivity>) Class.forName(next.getComponent().getClassName());
        AppCompatActivity main = Robolectric.buildActivity(mainClass, next).setup().get();
        // Runs work posted during setup so the drawer and fragments exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = main.findViewById(R.id.mainToolbar);
        System.out.println("Main screen: " + main.getClass().getSimpleName() + ", toolbar title \"" + toolbar.getTitle() + "\"");
        System.out.println("Drawer items:");
        RecyclerView items = main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        RecyclerView.Adapter adapter = items.getAdapter();
        // A fresh holder is created and bound for each adapter position, so items that are not
        // laid out on screen are printed too.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(items, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            System.out.print("  " + i + ":");
            printTexts(holder.itemView, "material_drawer_name");
            System.out.println();
        }
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            System.out.println("Fragment shown: " + fragment.getClass().getSimpleName());
        }
        api.close();
    }

    /**
     * Walks the view tree depth first and prints the text of each TextView whose id has idName as
     * its resource entry name; views with NO_ID are skipped, since getResourceEntryName cannot
     * resolve them.
     */
    private static void printTexts(View view, String idName) {
        if (view instanceof TextView && view.getId() != View.NO_ID
                && idName.equals(view.getResources().getResourceEntryName(view.getId()))) {
            System.out.print(" " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), idName);
            }
        }
    }
}
