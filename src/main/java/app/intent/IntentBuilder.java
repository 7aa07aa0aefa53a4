/*
 * Wraps one Intent, either given or aimed at an activity class, together with its context. Each
 * put method adds an extra under the given name, replacing an earlier value stored under that
 * name, and returns this builder so calls can be chained.
 */
package app.intent;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class IntentBuilder extends BaseBuilder {

    protected final Intent intent;
    protected final Context context;

    public IntentBuilder(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public IntentBuilder(Context context, Class<?> activityClass) {
        this(context, new Intent(context, activityClass));
    }

    public IntentBuilder putSerializableExtra(String name, Serializable serializable) {
        intent.putExtra(name, serializable);
        return this;
    }

    public IntentBuilder putStringExtra(String name, String value) {
        intent.putExtra(name, value);
        return this;
    }

    public IntentBuilder putBooleanExtra(String name, boolean value) {
        intent.putExtra(name, value);
        return this;
    }
}
