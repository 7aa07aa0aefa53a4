/*
 * Factory for MutexImpl instances plus two marker symbols. createMutexWithDefaults treats bit 0 of
 * mask as an omitted locked argument, so mask 1 gives an unlocked mutex even when locked is true.
 */
package app.sync;

import kotlinx.coroutines.internal.Symbol;

public abstract class MutexKt {
    public static final Symbol getNoOwnerToken() {
        return noOwnerToken;
    }
    public static final Mutex createMutex(boolean locked) {
        return new MutexImpl(locked);
    }
    public static Mutex createMutexWithDefaults(boolean locked, int mask, Object marker) {
        if ((mask & 1) != 0) {
            locked = false;
        }
        return createMutex(locked);
    }
    private static final Symbol noOwnerToken = new Symbol("NO_OWNER");
    private static final Symbol alreadyLockedToken = new Symbol("ALREADY_LOCKED_BY_OWNER");
}
