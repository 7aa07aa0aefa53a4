/*
 * Contract for a lock whose operations take an owner object: tryLock answers at once, lock takes a
 * coroutine Continuation so it can suspend until the lock is free, and unlock releases.
 * MutexDefaults supply a null owner when bit 0 of the mask is set.
 */
package app.sync;

import kotlin.coroutines.Continuation;

public interface Mutex {

    public boolean isLocked();

    public boolean tryLock(Object owner);

    public Object lock(Object owner, Continuation frame);

    public void unlock(Object owner);

    public static abstract class MutexDefaults {

        /**
         * A non-null marker is refused; mask 1 calls tryLock(null), while mask 0 passes the given
         * owner through.
         */
        public static boolean tryLock(Mutex mutex, Object any, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryLock");
            }
            return mutex.tryLock(0 != (mask & 1) ? null : any);
        }

        public static void unlock(Mutex mutex, Object any, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
            }
            mutex.unlock(0 != (mask & 1) ? null : any);
        }
    }
}
