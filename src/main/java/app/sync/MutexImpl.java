package app.sync;

import java.util.ArrayDeque;

import app.coroutines.CoroutineMarkers;
import kotlin.coroutines.Continuation;

/**
 * A mutex that an owner (or no one in particular, when the owner is null) holds. lock suspends a
 * caller that finds it held: its continuation resumes, holding the lock, when unlock hands it on.
 */
public final class MutexImpl implements Mutex {

    private Object holder;
    private final ArrayDeque<Object[]> waiters = new ArrayDeque<>();

    public MutexImpl(boolean locked) {
        if (locked) {
            holder = MutexKt.getNoOwnerToken();
        }
    }

    @Override
    public synchronized boolean isLocked() {
        return holder != null;
    }

    @Override
    public synchronized boolean tryLock(Object owner) {
        if (holder != null) {
            if (owner != null && holder == owner) {
                throw new IllegalStateException("This mutex is already locked by the specified owner: " + owner);
            }
            return false;
        }
        holder = owner != null ? owner : MutexKt.getNoOwnerToken();
        return true;
    }

    @Override
    public Object lock(Object owner, Continuation frame) {
        synchronized (this) {
            if (tryLock(owner)) {
                return null;
            }
            waiters.add(new Object[]{owner, frame});
        }
        return CoroutineMarkers.COROUTINE_SUSPENDED;
    }

    @Override
    public void unlock(Object owner) {
        Object[] next;
        synchronized (this) {
            if (holder == null) {
                throw new IllegalStateException("This mutex is not locked");
            }
            if (owner != null && holder != owner) {
                throw new IllegalStateException("This mutex is locked by " + holder + ", but " + owner + " is expected");
            }
            next = waiters.poll();
            holder = next == null ? null : next[0] != null ? next[0] : MutexKt.getNoOwnerToken();
        }
        if (next != null) {
            ((Continuation) next[1]).resumeWith(null);
        }
    }

    /** Releases the lock when a waiting lock call is cancelled; a null owner unlocks whoever holds it. */
    public static Object cancelLock(MutexImpl mutex, Object owner, Object cause, Object context) {
        mutex.unlock(owner);
        return null;
    }
}
