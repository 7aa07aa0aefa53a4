package androidx.appcompat.app;

/** Stand-in for a renamed (obfuscated) class: a check on a value that its caller leaves unused. */
public final class b0_2 {
    public static void a(Object value) {
    }
}
