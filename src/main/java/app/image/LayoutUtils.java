/*
 * Layout helpers that size and pad views from screen metrics and dimension resources, build a
 * person placeholder icon, and build a two-state color list.
 */
package app.image;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.icons.MaterialDrawerFont;

import helpers.ScreenHelper;
import theme.Colors;
import theme.Dimens;

public abstract class LayoutUtils {

    /**
     * Screen width minus screen padding, capped by the maxWidth dimension, e.g. 1080 - 64 = 1016
     * against a 600-pixel cap gives 600.
     */
    public static int getMaxWidth(Context context) {
        int maxWidth = ScreenHelper.getScreenWidth(context) - ScreenHelper.getScreenPadding(context);
        return Math.min(maxWidth, context.getResources().getDimensionPixelSize(Dimens.maxWidth));
    }

    public static Drawable getPlaceholderDrawable(Context context) {
        return new IconicsDrawable(context,
                MaterialDrawerFont.Icon.mdf_person)
                .color(Colors.placeholderIcon)
                .backgroundColor(Colors.placeholderBackground)
                .sizeDp(56)
                .paddingDp(16);
    }

    /**
     * State sets are matched in order: a selected view gets pressed, and the empty set matches
     * every other state, so it must stay last as the fallback to normal.
     */
    public static ColorStateList createColorStateList(int normal, int pressed) {
        int[] states = new int[]{
                android.R.attr.state_selected};
        int[] colors = new int[]{
                pressed,
                normal};
        return new ColorStateList(new int[][]{states, new int[0]}, colors);
    }

    /**
     * Treats a square display, or a smallest width of at least 600dp, as a tablet.
     */
    public static boolean isTablet(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        Configuration configuration = context.getResources().getConfiguration();
        return metrics.widthPixels == metrics.heightPixels
                || configuration.smallestScreenWidthDp >= 600;
    }

    /**
     * Sets equal left and right padding from the horizontalPadding dimension and clears top and
     * bottom padding.
     */
    public static void setHorizontalPadding(View view) {
        int padding = view.getContext().getResources().getDimensionPixelSize(Dimens.horizontalPadding);
        view.setPadding(padding, 0, padding, 0);
    }

    /**
     * Start padding grows with indent while end padding stays one unit, e.g. indent 2 with a
     * 16-pixel unit gives 32 and 16; relative padding puts the indent on the right in
     * right-to-left layouts.
     */
    public static void setIndentPadding(View view, int indent) {
        int padding = view.getContext().getResources().getDimensionPixelSize(Dimens.horizontalPadding);
        view.setPaddingRelative(indent * padding, 0, padding, 0);
    }
}
