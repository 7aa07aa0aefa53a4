package app.ui.drawable;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import androidx.appcompat.content.res.AppCompatResources;

import style.ButtonStyle;
import theme.DrawableTinter;

/**
 * A factory of {@link StateListDrawable} allowing the creation of drawables to some components
 * (usually buttons) accordingly to a {@link ButtonStyle}.
 *
 */
public class StateDrawableFactory {
  private ButtonStyle buttonStyle;

  public StateDrawableFactory(ButtonStyle buttonStyle) {
    this.buttonStyle = buttonStyle;
  }

  /**
   * Create a {@link StateListDrawable} based on a {@link ButtonStyle}.
   *
   * @param context is used to load the drawable and resolve the style's values
   * @return a {@link StateListDrawable}
   */
  public StateListDrawable createStateDrawable(Context context) {
    StateListDrawable stateListDrawable = new StateListDrawable();
    GradientDrawable defaultDrawable = (GradientDrawable) AppCompatResources
        .getDrawable(context, buttonStyle.getBackgroundDrawableRes());
    // The pressed drawable is a mutated copy, so tinting or rounding it leaves the default
    // drawable, which shares the same constant state, unchanged.
    GradientDrawable pressedStateDrawable = (GradientDrawable) defaultDrawable
        .getConstantState().newDrawable().mutate();

    DrawableTinter.tint(
        buttonStyle.getBackgroundColor(), context, defaultDrawable);

    // Without a pressed colour, the pressed state takes the background colour.
    DrawableTinter.tint(
        buttonStyle.getPressedBackgroundColor() != null
            ? buttonStyle.getPressedBackgroundColor() : buttonStyle.getBackgroundColor(),
        context, pressedStateDrawable);

    // The corner radius is optional; when it is null, both drawables keep the radius from the
    // resource.
    if (buttonStyle.getCornerRadius() != null) {
      defaultDrawable
          .setCornerRadius(buttonStyle.getCornerRadius().toPixels(context));
      pressedStateDrawable.setCornerRadius(buttonStyle.getCornerRadius().toPixels(context));
    }

    // StateListDrawable uses the first matching entry, so the pressed entry must come before the
    // wildcard, which matches every state.
    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedStateDrawable);
    stateListDrawable.addState(StateSet.WILD_CARD, defaultDrawable);

    return stateListDrawable;
  }
}
