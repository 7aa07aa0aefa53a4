/*
 * Checks that CoroutineUtils.getSuspended returns non-null, and the identical object held in
 * CoroutineMarkers.COROUTINE_SUSPENDED.
 */
package app.coroutines;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class CoroutineUtilsTest {

    @Test
    public void suspendedIsTheOneSharedMarker() {
        assertNotNull(CoroutineUtils.getSuspended());
        assertSame(CoroutineMarkers.COROUTINE_SUSPENDED, CoroutineUtils.getSuspended());
    }
}
