/*
 * Fixed resource identifiers for the item, header and footer layouts.
 */
package app.res;

public abstract class LayoutIds {

    public static final int itemLayout = 2130903084;
    public static final int headerLayout = 2130903360;
    public static final int footerLayout = 2130903521;
}
