/*
 * Checks that the rate prompt waits for the third main-screen launch: two startMain calls leave no
 * dialog, and the third shows Rate this app with a Rate now button.
 */
package br.com.zenviza.contadordeinscritos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    @Test
    public void rateDialogShowsFromTheThirdLaunch() {
        TestSupport.startMain(new Intent());
        TestSupport.startMain(new Intent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Two launches were not enough; this third one is where the prompt first appears.
        TestSupport.startMain(new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this app", shadowOf(dialog).getTitle().toString());
        assertEquals("Rate now", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
