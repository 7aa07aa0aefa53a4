package app.useragent;

import android.content.Context;

import components.ComponentSpec;
import components.DependencySpec;

/**
 * Contains methods to create agent components.
 *
 */
public abstract class AgentComponents {

  /**
   * Returns the agent component described by the name and version passed.
   */
  public static ComponentSpec fromStrings(String name, String version) {
    // Adds to the AgentComponent set, as fromContext does. The version is fixed when this spec is
    // built.
    return ComponentSpec.intoSet(AgentComponent.create(name, version), AgentComponent.class);
  }

  /**
   * Returns the agent component whose version value will be resolved dynamically.
   *
   * @param name     name of the agent component
   * @param resolver a function that resolves the version with the injected Android context
   */
  public static ComponentSpec fromContext(String name, ValueResolver resolver) {
    // Adds to the AgentComponent set. The version is resolved only when the container creates the
    // component, using the Context it is required to supply.
    return ComponentSpec.intoSetBuilder(AgentComponent.class)
        .add(DependencySpec.required(Context.class))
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
