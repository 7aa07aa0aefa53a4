package icons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import font.IconFont;

/**
 * Stand-in for a renamed icon-font drawable: a square of the background colour with the icon drawn
 * as a plain solid disc of the icon colour inside the padding.
 */
public class IconDrawable extends Drawable {

    private final float density;
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int backgroundColor = 0;
    private int sizePx = -1;
    private int paddingPx = 0;

    public IconDrawable(Context context, IconFont.Icon icon) {
        density = context.getResources().getDisplayMetrics().density;
        iconPaint.setColor(0xFF000000);
    }

    public IconDrawable color(int color) {
        iconPaint.setColor(color);
        invalidateSelf();
        return this;
    }

    public IconDrawable backgroundColor(int color) {
        backgroundColor = color;
        invalidateSelf();
        return this;
    }

    public IconDrawable sizeDp(int size) {
        sizePx = Math.round(size * density);
        setBounds(0, 0, sizePx, sizePx);
        return this;
    }

    public IconDrawable paddingDp(int padding) {
        paddingPx = Math.round(padding * density);
        invalidateSelf();
        return this;
    }

    @Override
    public int getIntrinsicWidth() {
        return sizePx;
    }

    @Override
    public int getIntrinsicHeight() {
        return sizePx;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        float radius = Math.max(0, Math.min(getBounds().width(), getBounds().height()) / 2f - paddingPx);
        canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(), radius, iconPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        iconPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        iconPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
