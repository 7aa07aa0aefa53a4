package app.coroutines;

import concurrent.Symbol;

/**
 * Markers shared by the coroutine helpers.
 */
public final class CoroutineMarkers {

    /** Returned by a call that suspended instead of finishing. */
    public static final Object COROUTINE_SUSPENDED = new Symbol("COROUTINE_SUSPENDED");
}
