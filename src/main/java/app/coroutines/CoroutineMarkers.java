package app.coroutines;

import kotlinx.coroutines.internal.Symbol;

/**
 * Markers shared by the coroutine helpers.
 */
public final class CoroutineMarkers {

    /** Returned by a call that suspended instead of finishing. */
    public static final Object COROUTINE_SUSPENDED = new Symbol("COROUTINE_SUSPENDED");
}
