package app.sync;

import kotlinx.coroutines.internal.Symbol;

/**
 * Values shared by the semaphore segments: the number of slots in a segment and the marker of a
 * cancelled slot.
 */
final class SemaphoreConstants {

    private static final int segmentSize = 16;
    private static final Symbol cancelled = new Symbol("CANCELLED");

    static int getSegmentSize() {
        return segmentSize;
    }

    static Symbol getCancelledSymbol() {
        return cancelled;
    }
}
