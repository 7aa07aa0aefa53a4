package app.useragent;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

/**
 * Contains methods to create agent components.
 *
 */
public abstract class AgentComponents {

  /**
   * Returns the agent component described by the name and version passed.
   */
  public static Component<AgentComponent> fromStrings(String name, String version) {
    // Adds to the AgentComponent set, as fromContext does. The version is fixed when this
    // component is built.
    return Component.intoSet(AgentComponent.create(name, version), AgentComponent.class);
  }

  /**
   * Returns the agent component whose version value will be resolved dynamically.
   *
   * @param name     name of the agent component
   * @param resolver a function that resolves the version with the injected Android context
   */
  public static Component<AgentComponent> fromContext(String name, ValueResolver resolver) {
    // Adds to the AgentComponent set. The version is resolved only when the container creates the
    // component, using the Context it is required to supply.
    return Component.intoSetBuilder(AgentComponent.class)
        .add(Dependency.required(Context.class))
        .factory(container -> {
          Context context = container.get(Context.class);
          return AgentComponent.create(name, resolver.resolve(context));
        })
        .build();
  }

  /**
   * Describes methods that allow resolving a version string with the Android context.
   */
  public interface ValueResolver {

    String resolve(Object context);
  }
}
