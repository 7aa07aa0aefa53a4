package components;

/** Stand-in for a renamed component-injection library: a dependency on one component or on a set. */
public final class DependencySpec {

    final Class<?> type;
    final boolean set;

    private DependencySpec(Class<?> type, boolean set) {
        this.type = type;
        this.set = set;
    }

    public static DependencySpec required(Class<?> type) {
        return new DependencySpec(type, false);
    }

    public static DependencySpec setOf(Class<?> type) {
        return new DependencySpec(type, true);
    }
}
