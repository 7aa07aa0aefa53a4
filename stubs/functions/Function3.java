package functions;

/** Stand-in for a renamed function type: a function of three arguments. */
public interface Function3 {
    Object invoke(Object p1, Object p2, Object p3);
}
