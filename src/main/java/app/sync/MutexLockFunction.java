/*
 * Three-argument function bound to one mutex; invoke ignores its first argument and passes the
 * other two, with a null owner, to MutexImpl.cancelLock.
 */
package app.sync;

import kotlin.jvm.functions.Function3;

public final class MutexLockFunction implements Function3 {
    public final MutexImpl mutex;

    public MutexLockFunction(MutexImpl mutex) {
        this.mutex = mutex;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        return MutexImpl.cancelLock(this.mutex, null, p2, p3);
    }
}
