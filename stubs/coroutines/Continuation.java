package coroutines;

/** Stand-in for a renamed coroutine class: what runs on when a suspended call resumes. */
public interface Continuation {
    void resumeWith(Object result);
}
