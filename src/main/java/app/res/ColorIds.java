/*
 * Fixed resource identifiers for the primary and accent colors.
 */
package app.res;

public abstract class ColorIds {

    public static final int primaryColor = 2131099750;
    public static final int accentColor = 2131099751;
}
