package runtime;

/** Stand-in for a renamed optional runtime library: its version. */
public final class RuntimeVersion {

    public static final RuntimeVersion CURRENT = new RuntimeVersion(1, 0, 0);

    private final int major;
    private final int minor;
    private final int patch;

    public RuntimeVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }
}
