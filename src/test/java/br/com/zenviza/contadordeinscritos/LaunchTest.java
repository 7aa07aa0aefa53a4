package br.com.zenviza.contadordeinscritos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import app.ui.channel.HomeFragment;
import br.com.zenviza.contadordeinscritos.ui.activities.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherEndsOnTheMainScreen() {
        Intent intent = TestSupport.runSplash();
        assertEquals(MainActivity_.class.getName(), intent.getComponent().getClassName());
        MainActivity_ main = TestSupport.startMain(intent);
        assertEquals("Subscriber Counter", ((Toolbar) main.findViewById(R.id.mainToolbar)).getTitle().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
    }
}
