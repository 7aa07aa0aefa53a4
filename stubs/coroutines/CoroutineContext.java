package coroutines;

/** Stand-in for a renamed coroutine class: the context a cancellation happens in. */
public interface CoroutineContext {
}
