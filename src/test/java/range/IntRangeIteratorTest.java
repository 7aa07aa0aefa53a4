/*
 * Checks that IntRangeIterator walks with a positive step and with a negative step. A start
 * already past the end yields nothing, and next() then throws NoSuchElementException.
 */
package range;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class IntRangeIteratorTest {

    @Test
    public void walksForwardBackwardAndNotAtAll() {
        // Both ends are included: 1 to 5 by 2 gives 1, 3, 5.
        assertEquals(Arrays.asList(1, 3, 5), values(new IntRangeIterator(1, 5, 2)));
        assertEquals(Arrays.asList(5, 3, 1), values(new IntRangeIterator(5, 1, -2)));
        // A step of 1 from 3 moves away from the end 1, so the range is empty.
        IntRangeIterator empty = new IntRangeIterator(3, 1, 1);
        assertFalse(empty.hasNext());
        assertThrows(NoSuchElementException.class, empty::next);
    }

    private static List<Integer> values(IntRangeIterator iterator) {
        List<Integer> values = new ArrayList<>();
        iterator.forEachRemaining(values::add);
        return values;
    }
}
