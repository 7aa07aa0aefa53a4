package br.com.zenviza.contadordeinscritos;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.Supplier;

import org.robolectric.Robolectric;

import br.com.zenviza.contadordeinscritos.ui.activities.MainActivity_;

/** Helpers shared by the tests: waiting on the main looper, and starting the main screen. */
final class TestSupport {

    /** Runs the main looper (its clock and real background threads) until the value is not null. */
    static <T> T waitFor(Supplier<T> value) {
        for (int i = 0; i < 400; i++) {
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("timed out waiting");
    }

    /** How many threads are running the named method now, e.g. a screen's polling loop. */
    static long threadsIn(String method) {
        return Thread.getAllStackTraces().values().stream()
                .filter(stack -> Arrays.stream(stack).anyMatch(frame -> frame.getMethodName().equals(method))).count();
    }

    static MainActivity_ startMain(Intent intent) {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
