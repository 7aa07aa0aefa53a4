package theme;

import br.com.zenviza.contadordeinscritos.R;

/** Stand-in for a renamed theme class: dimension resource ids. */
public final class Dimens {
    public static final int maxWidth = R.dimen.max_width;
    public static final int horizontalPadding = R.dimen.horizontal_padding;
}
