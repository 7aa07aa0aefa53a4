package app.resources.ids;

/**
 * Holds a resource identifier.
 */
public abstract class LayoutIds {

  /**
   * This value must equal the identifier in the app's resource table; nothing here derives it.
   */
  public static final int resourceId = 2131755581;
}
