package app.intent;

/**
 * The base of the intent builders: callers chain put methods, then build() starts the activity.
 */
public abstract class BaseBuilder {

    public abstract Launcher build();
}
