/*
 * Exercises the Mutex built by MutexKt and a SemaphoreSegment through their Java-visible entry
 * points. Locks are checked by owner: the same owner relocking, or another owner unlocking, throws
 * IllegalStateException, while another owner's tryLock just fails. The suspending lock is driven
 * with hand-made continuations that record every resume, and the default-argument helpers are
 * called with explicit bit masks.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.coroutines.CoroutineMarkers;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;

public class SyncTest {

    /**
     * Two different owner objects, so each assertion can tell which one holds the lock.
     */
    private final Object first = "first";
    private final Object second = "second";

    @Test
    public void mutexIsGuardedByItsOwner() {
        Mutex mutex = MutexKt.createMutex(false);
        assertFalse(mutex.isLocked());
        assertTrue(mutex.tryLock(first));
        assertTrue(mutex.isLocked());
        assertFalse(mutex.tryLock(second));
        assertThrows(IllegalStateException.class, () -> mutex.tryLock(first));
        assertThrows(IllegalStateException.class, () -> mutex.unlock(second));
        mutex.unlock(first);
        assertFalse(mutex.isLocked());
        assertThrows(IllegalStateException.class, () -> mutex.unlock(null));
        assertTrue(MutexKt.createMutex(true).isLocked());
        // Mask bit 1 replaces the locked argument with its default, so the mutex starts unlocked
        // although true was passed.
        assertFalse(MutexKt.createMutexWithDefaults(true, 1, null).isLocked());
    }

    @Test
    public void lockSuspendsUntilUnlockHandsTheLockOnAndCancellingUnlocks() {
        Mutex mutex = MutexKt.createMutex(false);
        // A free mutex is taken at once, so lock returns null rather than the suspended marker.
        assertNull(mutex.lock(first, resumingInto(new ArrayList<>())));
        List<Object> resumed = new ArrayList<>();
        assertSame(CoroutineMarkers.COROUTINE_SUSPENDED, mutex.lock(second, resumingInto(resumed)));
        assertTrue(resumed.isEmpty());
        // Unlock passes the lock straight to the waiting second owner and resumes its continuation
        // once, which is why unlocking as first afterwards throws.
        mutex.unlock(first);
        assertEquals(1, resumed.size());
        assertThrows(IllegalStateException.class, () -> mutex.unlock(first));
        // Runs the cancellation callback for second's lock attempt; it releases the lock second
        // holds, leaving the mutex free.
        new MutexLockFunction((MutexImpl) mutex).invoke(new RuntimeException(), second, null);
        assertFalse(mutex.isLocked());
    }

    @Test
    public void defaultArgumentMasksDropTheOwner() {
        Mutex mutex = MutexKt.createMutex(false);
        // With mask 1 the owner argument gives way to its default, so the lock is held but not by
        // first: tryLock(first) fails instead of throwing, and unlocking as second succeeds.
        assertTrue(Mutex.MutexDefaults.tryLock(mutex, first, 1, null));
        assertFalse(mutex.tryLock(first));
        Mutex.MutexDefaults.unlock(mutex, second, 1, null);
        assertFalse(mutex.isLocked());
        // Mask 0 keeps the owner, so first's next tryLock throws; a non-null last argument is
        // refused with UnsupportedOperationException.
        assertTrue(Mutex.MutexDefaults.tryLock(mutex, first, 0, null));
        assertThrows(IllegalStateException.class, () -> mutex.tryLock(first));
        assertThrows(UnsupportedOperationException.class, () -> Mutex.MutexDefaults.unlock(mutex, first, 0, "marker"));
    }

    @Test
    public void segmentSlotsAreMarkedCancelled() {
        SemaphoreSegment segment = new SemaphoreSegment(3, null, 0);
        assertEquals(segment.getNumberOfSlots(), segment.getSlots().length());
        // Cancelling index 5 writes the cancelled symbol into that slot only; slot 4 stays null.
        segment.onCancellation(5, new RuntimeException(), null);
        assertSame(SemaphoreConstants.getCancelledSymbol(), segment.getSlots().get(5));
        assertNull(segment.getSlots().get(4));
        assertTrue(segment.toString().startsWith("SemaphoreSegment[id=3,"));
    }

    /**
     * Builds a continuation with an empty context that appends each raw resume result to the given
     * list.
     */
    private static Continuation<Object> resumingInto(List<Object> resumed) {
        return new Continuation<Object>() {
            public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            public void resumeWith(Object result) { resumed.add(result); }
        };
    }
}
