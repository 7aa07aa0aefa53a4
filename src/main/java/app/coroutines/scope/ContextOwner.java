package app.coroutines.scope;

import coroutines.ExecutionContext;

public interface ContextOwner {
  /**
   * Gives callers the execution context held by the implementing object.
   */
  public ExecutionContext getContext();
}
