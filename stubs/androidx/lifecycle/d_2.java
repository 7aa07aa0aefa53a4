package androidx.lifecycle;

/**
 * Stand-in for a renamed (obfuscated) lifecycle observer: one method per lifecycle event, as
 * {@link t_2} delivers them: a create, b resume, c pause, d stop, e destroy, f start.
 */
public interface d_2 {
    void a(LifecycleOwner owner);

    void b(LifecycleOwner owner);

    void c(LifecycleOwner owner);

    void d(LifecycleOwner owner);

    void e(LifecycleOwner owner);

    void f(LifecycleOwner owner);
}
