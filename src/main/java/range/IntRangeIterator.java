package range;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

/**
 * Walks from start to end (inclusive) in increments of step.
 */
public final class IntRangeIterator extends IntIterator {
   private final int step;
   private final int end;
   private boolean hasMore;
   private int next;

   public IntRangeIterator(int start, int end, int step) {
      this.step = step;
      this.end = end;
      boolean hasElements = false;
      if (step > 0) {
         if (start <= end) {
            hasElements = true;
         }
      } else if (start >= end) {
         hasElements = true;
      }

      this.hasMore = hasElements;
      // When empty, next is set to end, so the first nextInt() sees value == end with hasMore false and
      // throws.
      this.next = this.hasMore ? start : end;
   }

   @Override
   public int nextInt() {
      int value = this.next;
      // Stops only on exact equality, so end must be reachable from start in whole steps.
      if (value == this.end) {
         if (!this.hasMore) {
            throw new NoSuchElementException();
         }

         this.hasMore = false;
      } else {
         this.next = value + this.step;
      }

      return value;
   }

   @Override
   public boolean hasNext() {
      return this.hasMore;
   }
}
