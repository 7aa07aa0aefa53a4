/*
 * Declares one method that yields a Kotlin CoroutineContext.
 */
package app.coroutines.scope;

import kotlin.coroutines.CoroutineContext;

public interface ContextOwner {
  public CoroutineContext getContext();
}
