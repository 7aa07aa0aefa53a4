package helpers;

import android.content.Context;

import theme.Dimens;

/** Stand-in for a renamed helper: the screen's width and the horizontal padding on both sides. */
public final class ScreenHelper {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenPadding(Context context) {
        return 2 * context.getResources().getDimensionPixelSize(Dimens.horizontalPadding);
    }
}
