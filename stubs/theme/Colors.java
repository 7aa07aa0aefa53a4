package theme;

/** Stand-in for a renamed theme class: colours of the placeholder image. */
public final class Colors {
    public static final int placeholderIcon = 0xFFFFFFFF;
    public static final int placeholderBackground = 0xFF9E9E9E;
}
