/*
 * Holds three fixed integer resource identifiers as compile-time constants.
 */
package app.resources.theme;

/**
 * Holds resource identifiers.
 */
public abstract class ThemeResourceIds {

  public static final int themeBackground = 2131099804;

  public static final int themeForeground = 2131099805;

  public static final int themeAccent = 2131099806;
}
