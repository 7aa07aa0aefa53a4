/*
 * Covers favourite channels from both ends: the heart item in a channel screen's menu, which
 * writes and deletes FavoriteChannel rows through ActiveAndroid, and the favourites list on the
 * main screen. Adding takes one tap, while removing asks first and deletes only on the positive
 * button. The list test saves rows through the TestApi rule, then opens the main screen with
 * splash=true.
 */
package br.com.zenviza.contadordeinscritos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.zenviza.contadordeinscritos.model.FavoriteChannel;
import br.com.zenviza.contadordeinscritos.ui.activities.ChannelActivity_;
import br.com.zenviza.contadordeinscritos.ui.activities.MainActivity_;

import com.activeandroid.query.Select;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Rule
    public final TestApi api = new TestApi();

    @Test
    public void menuAddsAtOnceAndRemovesAfterAsking() {
        Intent intent = new Intent().putExtra("id", "UCp9Hd2JfK6sQw1Nx4Ty8Ve3").putExtra("title", "Ana's Travels")
                .putExtra("thumb", " ");
        ChannelActivity_ channel = Robolectric.buildActivity(ChannelActivity_.class, intent).setup().get();
        MenuItem favorite = shadowOf(channel).getOptionsMenu().getItem(0);
        assertEquals(R.id.menu_favorite, favorite.getItemId());
        // The outline heart marks a channel that is not yet a favourite.
        assertEquals(R.drawable.ic_favorite_border_white_24dp, shadowOf(favorite.getIcon()).getCreatedFromResId());

        channel.onOptionsItemSelected(favorite);
        assertEquals(channel.getString(R.string.favorite_toast_adds), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_white_24dp, shadowOf(favorite.getIcon()).getCreatedFromResId());
        // Exactly one row, holding the title and id passed in the intent.
        List<FavoriteChannel> rows = new Select().from(FavoriteChannel.class).execute();
        assertEquals(1, rows.size());
        assertEquals("Ana's Travels", rows.get(0).title);
        assertEquals("UCp9Hd2JfK6sQw1Nx4Ty8Ve3", rows.get(0).channelId);

        channel.onOptionsItemSelected(favorite);
        // A second tap on the filled heart asks for confirmation instead of removing at once.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(channel.getString(R.string.favorite_content), shadowOf(ask).getMessage().toString());
        assertEquals(channel.getString(android.R.string.cancel), ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Idling after the click lets its work finish before the toast, icon and table are
        // checked.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(channel.getString(R.string.favorite_toast_remove), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_border_white_24dp, shadowOf(favorite.getIcon()).getCreatedFromResId());
        assertEquals(0, new Select().from(FavoriteChannel.class).execute().size());
        channel.onBackPressed();
    }

    @Test
    public void favoritesScreenListsByTitleWithLiveCountsOrItsEmptyView() {
        // With no favourites saved the list is empty, so the empty-state text is visible.
        MainActivity_ empty = TestSupport.startMain(new Intent().putExtra("splash", true));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.initial_text).getVisibility());

        api.saveFavorite("UCk3Tn8QvW2pLm5Rz7Xa1Bc9", "Cooking With Ana");
        api.saveFavorite("UCp9Hd2JfK6sQw1Nx4Ty8Ve3", "Ana Travels");
        MainActivity_ main = TestSupport.startMain(new Intent().putExtra("splash", true));
        assertEquals(View.GONE, main.findViewById(R.id.initial_text).getVisibility());
        RecyclerView list = main.findViewById(R.id.rv_channel);
        // Rows are sorted by title, so Ana Travels comes first although it was saved second.
        assertEquals("Ana Travels", text(list.getChildAt(0), R.id.ch_title));
        assertEquals("Cooking With Ana", text(list.getChildAt(1), R.id.ch_title));
        // Counts arrive later from the API, so both rows are awaited together: 98700 and 1523400
        // in dotted form.
        TestSupport.waitFor(() -> "98.700".equals(text(list.getChildAt(0), R.id.ch_subs))
                && "1.523.400".equals(text(list.getChildAt(1), R.id.ch_subs)));
        assertNotNull(TestSupport.waitFor(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.ch_thumb)).getDrawable()));

        // Tapping a card opens ChannelActivity_ with its id and title and the thumb URL the rule
        // builds for that id.
        list.getChildAt(1).findViewById(R.id.card_channel).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ChannelActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals("UCk3Tn8QvW2pLm5Rz7Xa1Bc9", opened.getStringExtra("id"));
        assertEquals("Cooking With Ana", opened.getStringExtra("title"));
        assertEquals(api.url("images/UCk3Tn8QvW2pLm5Rz7Xa1Bc9.png"), opened.getStringExtra("thumb"));
    }

    /**
     * Reads a TextView inside a list row as a String.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
