package font;

/** Stand-in for a renamed icon font: the icons it names. */
public final class IconFont {

    public enum Icon {
        mdf_person
    }
}
