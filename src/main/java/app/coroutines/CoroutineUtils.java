/*
 * Returns the shared coroutine-suspended marker through a static accessor.
 */
package app.coroutines;

abstract class CoroutineUtils extends CoroutineBase {
  public static Object getSuspended() {
    return CoroutineMarkers.COROUTINE_SUSPENDED;
  }
}
