package coroutines;

/** Stand-in for a renamed coroutine class: an execution context handed to callers. */
public interface ExecutionContext {
}
