package adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Creates the favourites adapter for a fragment's screen.
 */
public final class FavoriteChannelAdapterProvider {

    public static FavoriteChannelAdapter create(Context context, Fragment fragment) {
        return new FavoriteChannelAdapter(context);
    }
}
