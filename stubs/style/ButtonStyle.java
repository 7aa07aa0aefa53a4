package style;

import android.content.Context;

/** Stand-in for a renamed style interface, handed in by StateDrawableFactory's caller. */
public interface ButtonStyle {

    int getBackgroundDrawableRes();

    Integer getBackgroundColor();

    Integer getPressedBackgroundColor();

    Dimension getCornerRadius();

    interface Dimension {
        float toPixels(Context context);
    }
}
