package theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Stand-in for a renamed theme class: tints a drawable with a colour; no colour leaves it as it is. */
public final class DrawableTinter {

    public static void tint(Integer color, Context context, Drawable drawable) {
        if (color != null) {
            drawable.setTint(color);
        }
    }
}
