package app.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * A class that executes {@link Runnable}s on the Android app's main thread (also known
 * as the UI thread).
 *
 */
public abstract class MainThreadDispatcher {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
     * them. A posted runnable is run by dispatchMessage, never by handleMessage, so a keyed one
     * releases its token here.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            Runnable callback = msg.getCallback();
            if (callback != null && msg.obj instanceof CounterToken) {
                callback.run();
                release((CounterToken) msg.obj);
            } else {
                super.dispatchMessage(msg);
            }
        }
    };

    /**
     * Maps each key to its shared token; access is guarded by synchronizing on the map.
     */
    private static final Map counters = new HashMap();

    /**
     * Drops one reference. At zero the key's entry is removed, but if the map now holds a
     * different token for that key, that token is put back.
     */
    private static void release(CounterToken token) {
        synchronized (counters) {
            if (--token.refCount == 0) {
                String key = token.key;
                CounterToken ct = (CounterToken) counters.remove(key);
                if (ct != token) {
                    counters.put(key, ct);
                }
            }

        }
    }

    /**
     * Creates the key's token on first use. For example, two posts with key "k" leave refCount at
     * 2.
     */
    private static CounterToken acquire(String key) {
        CounterToken token;
        synchronized (counters) {
            token = (CounterToken) counters.get(key);
            if (token == null) {
                token = new CounterToken(key);
                counters.put(key, token);
            }

            ++token.refCount;
            return token;
        }
    }

    /**
     * Executes the specified runnable after the specified delay on the Android app's main thread.
     * Optionally, a key may be specified; runnables posted with the same key share a counted
     * token. If the key is an empty string, the parameter is ignored.
     *
     * @param key      the key the posted runnable is tokenized with
     * @param runnable the runnable that will be executed on the Android app's main thread
     * @param delay    the delay in ms relative to now
     */
    public static void postDelayed(final String key, Runnable runnable, long delay) {
        if ("".equals(key)) {
            handler.postDelayed(runnable, delay);
        } else {
            // postAtTime works in the uptimeMillis time base, so the relative delay becomes an
            // absolute uptime.
            long at = SystemClock.uptimeMillis() + delay;
            CounterToken token = acquire(key);
            // The token is passed as the message object, so all runnables posted with one key
            // share it.
            handler.postAtTime(runnable, token, at);
        }
    }

    private static final class CounterToken {
        final String key;
        int refCount = 0;

        private CounterToken(String key) {
            this.key = key;
        }
    }
}
