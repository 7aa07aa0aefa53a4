/*
 * One fixed-size block of waiter slots in a linked list of segments, each slot held as an atomic
 * reference. When the waiter at an index is cancelled, onCancellation writes the cancelled symbol
 * into that slot and then calls onSlotCleaned so the Segment base class can count the cleared
 * slot.
 */
package app.sync;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.Segment;
import kotlinx.coroutines.internal.Symbol;

final class SemaphoreSegment extends Segment<SemaphoreSegment> {
    private final AtomicReferenceArray slots;
    public SemaphoreSegment(long id, SemaphoreSegment prev, int count) {
        super(id, prev, count);
        // The slot array length always equals getNumberOfSlots(), so any index below the segment size
        // is in range.
        this.slots = new AtomicReferenceArray(SemaphoreConstants.getSegmentSize());
    }
    @Override
    public int getNumberOfSlots() {
        return SemaphoreConstants.getSegmentSize();
    }
    @Override
    public void onCancellation(int index, Throwable cause, CoroutineContext context) {
        Symbol cancelled = SemaphoreConstants.getCancelledSymbol();
        getSlots().set(index, cancelled);
        onSlotCleaned();
    }
    @Override
    public String toString() {
        // Identifies the segment by its id and identity hash code.
        return "SemaphoreSegment[id=" + this.id + ", hashCode=" + hashCode() + ']';
    }
    public final AtomicReferenceArray getSlots() {
        return this.slots;
    }
}
