/*
 * Builder for intents to an activity class that also holds extras; build runs buildWithFlags with
 * -1 and returns a new Launcher holding the builder's context.
 */
package app.intent;

import android.content.Context;
import android.os.Bundle;

public abstract class ActivityBuilder extends IntentBuilder {

    protected Bundle extras;

    public ActivityBuilder(Context context, Class<?> activityClass) {
        super(context, activityClass);
    }

    public abstract Launcher buildWithFlags(int flags);

    public final Launcher build() {
        buildWithFlags(-1);
        return new Launcher(context);
    }
}
