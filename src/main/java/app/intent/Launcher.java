/*
 * Holds the context it is given and has no other behavior.
 */
package app.intent;

import android.content.Context;

public final class Launcher {

    private Context context;

    public Launcher(Context context) {
        this.context = context;
    }
}
