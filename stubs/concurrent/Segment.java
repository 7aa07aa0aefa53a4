package concurrent;

import java.util.concurrent.atomic.AtomicInteger;

import coroutines.CoroutineContext;

/**
 * Stand-in for a renamed concurrency class: one segment of a linked list of slots. Once every slot
 * has been cleaned the segment counts as removed.
 */
public abstract class Segment {

    public final long id;
    public final Segment prev;
    private final AtomicInteger cleaned = new AtomicInteger();

    public Segment(long id, Segment prev, int count) {
        this.id = id;
        this.prev = prev;
    }

    public abstract int getSlotCount();

    public abstract void onCancellation(int index, Throwable cause, CoroutineContext context);

    public void onSlotCleaned() {
        cleaned.incrementAndGet();
    }

    public boolean isRemoved() {
        return cleaned.get() == getSlotCount();
    }
}
