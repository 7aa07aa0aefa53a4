/*
 * Searches channels from the main screen's search button against the TestApi rule. The search
 * helper types into the input dialog, confirms, then waits for the loading dialog to close before
 * reading titles from the rows the list has laid out, so each call sees the outcome of one query.
 * Error cases are read from the latest toast, while the rule's JSON edits and the connectivity
 * shadow switch between quota, key and network failures.
 */
package br.com.zenviza.contadordeinscritos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.zenviza.contadordeinscritos.ui.activities.ChannelActivity_;
import br.com.zenviza.contadordeinscritos.ui.activities.MainActivity_;

import com.google.api.client.util.DateTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public final TestApi api = new TestApi();

    private MainActivity_ main;

    /**
     * Every test starts on a main screen opened without extras.
     */
    @Before
    public void start() throws Exception {
        main = TestSupport.startMain(new Intent());
    }

    @Test
    public void searchFillsTheListAndATapOpensTheChannel() {
        // The query "ana" matches two channels, listed in this order.
        assertEquals(Arrays.asList("Cooking With Ana", "Ana Travels"), search("ana"));
        RecyclerView list = main.findViewById(R.id.rv_channel);
        View first = list.getChildAt(0);
        assertNotNull(TestSupport.waitFor(() -> ((ImageView) first.findViewById(R.id.ch_thumb)).getDrawable()));
        first.findViewById(R.id.card_channel).performClick();
        Intent channel = shadowOf(main).getNextStartedActivity();
        assertEquals(ChannelActivity_.class.getName(), channel.getComponent().getClassName());
        assertEquals("UCk3Tn8QvW2pLm5Rz7Xa1Bc9", channel.getStringExtra("id"));
        assertEquals("Cooking With Ana", channel.getStringExtra("title"));
        assertEquals(api.url("images/UCk3Tn8QvW2pLm5Rz7Xa1Bc9.png"), channel.getStringExtra("thumb"));
        // The date extra is a serialized DateTime equal to this instant.
        assertEquals(new DateTime("2012-03-14T10:00:00Z"), channel.getSerializableExtra("date"));
    }

    @Test
    public void pastedLinksAndIdsAreReducedAsTheCodeSays() {
        // Each link form is reduced to one channel: a channel path, a user path with a query
        // string, a c path, an @ handle and a bare id.
        assertEquals(Collections.singletonList("Daily Science Lab"), search("https://www.youtube.com/channel/UCr5Lx7MbN3qVz8Kd2Wf6Ha1"));
        assertEquals(Collections.singletonList("Ana Travels"), search("https://youtube.com/user/anatravels?feature=share"));
        assertEquals(Collections.singletonList("Retro Games Corner"), search("http://www.youtube.com/c/retro"));
        assertEquals(Collections.singletonList("Quiet Piano Hours"), search("https://www.youtube.com/@piano"));
        assertEquals(Collections.singletonList("Cooking With Ana"), search("UCk3Tn8QvW2pLm5Rz7Xa1Bc9"));
    }

    @Test
    public void noResultsQuotaOtherApiErrorsAndOfflineShowTheirErrors() throws Exception {
        search("nothing like this");
        // A query with no match gives the error_empty toast.
        assertEquals(main.getString(R.string.error_empty), ShadowToast.getTextOfLatestToast());

        // A zero quota makes the API call fail and shows error_getlistchannels.
        api.edit("\"YOUR_API_KEY\": 1000000", "\"YOUR_API_KEY\": 0");
        search("ana");
        assertEquals(main.getString(R.string.error_getlistchannels), ShadowToast.getTextOfLatestToast());

        // Replacing the key entry causes a different API error with the same toast; reset clears
        // the earlier toast so this assertion cannot pass on it.
        api.edit("\"YOUR_API_KEY\": 0", "\"OTHER_KEY\": 0");
        ShadowToast.reset();
        search("ana");
        assertEquals(main.getString(R.string.error_getlistchannels), ShadowToast.getTextOfLatestToast());

        // With no active network, the search reports error_internet.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        search("ana");
        assertEquals(main.getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());
    }

    /** Types the query into the search dialog, waits for the loading dialog to close and returns the titles listed. */
    private List<String> search(String query) {
        main.findViewById(R.id.fab_search).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        // Finds the dialog's text field by type, the first EditText under its decor view.
        find(input.getWindow().getDecorView(), EditText.class).setText(query);
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the latest dialog is the loading one that the confirmed search opened.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        TestSupport.waitFor(() -> !loading.isShowing());
        assertFalse(input.isShowing());
        RecyclerView list = main.findViewById(R.id.rv_channel);
        List<String> titles = new ArrayList<>();
        // Only children attached to the RecyclerView are read, so rows that are not laid out are
        // not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.ch_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Pre-order, depth-first search that tests the view itself before its children and returns the
     * first view of the given type, or null when the tree has none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
