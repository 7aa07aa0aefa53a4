package androidx.lifecycle;

/** Stand-in for a renamed (obfuscated) class: the default, empty handlers of {@link d_2}'s events. */
public final class c_2 {
    public static void a(d_2 observer, LifecycleOwner owner) {
    }

    public static void b(d_2 observer, LifecycleOwner owner) {
    }

    public static void c(d_2 observer, LifecycleOwner owner) {
    }

    public static void d(d_2 observer, LifecycleOwner owner) {
    }

    public static void e(d_2 observer, LifecycleOwner owner) {
    }

    public static void f(d_2 observer, LifecycleOwner owner) {
    }
}
