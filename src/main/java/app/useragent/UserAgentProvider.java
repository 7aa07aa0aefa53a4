/*
 * Builds a user-agent string of "name/version" pairs joined by single spaces, such as "a/1 b/2"
 * for two agents. The pairs from the injected component set are formatted once, at construction.
 * getUserAgent appends the registry's agents, formatted on each call, after one more space.
 */
package app.useragent;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * <h2>User-Agent provider</h2>
 *
 * <p>This class provides the user-agent string for the app.</p>
 *
 */
public class UserAgentProvider implements UserAgent {

  private final String baseUserAgent;

  private final AgentRegistry registry;

  @SuppressWarnings("WeakerAccess")
  UserAgentProvider(
      Set<AgentComponent> agents,
      AgentRegistry registry
  ) {
    this.baseUserAgent = formatAgents(agents);
    this.registry = registry;
  }

  /**
   * Returns the component definition for this class.
   */
  public static Component<UserAgent> component() {
    return Component.builder(UserAgent.class)
        .add(
            Dependency.setOf(AgentComponent.class)
        ).factory(container -> new UserAgentProvider(
            container.setOf(AgentComponent.class),
            AgentRegistry.getInstance()
        )).build();
  }

  /**
   * Order follows the set's iterator; an empty set gives an empty string.
   */
  private static String formatAgents(Set<AgentComponent> agents) {
    StringBuilder builder = new StringBuilder();

    for (Iterator<AgentComponent> it = agents.iterator(); it.hasNext(); ) {
      AgentComponent agent = it.next();
      builder.append(agent.getName())
          .append('/')
          .append(agent.getVersion());
      if (it.hasNext()) {
        builder.append(' ');
      }
    }

    return builder.toString();
  }

  @Override
  public String getUserAgent() {
    // With an empty base and one registry agent "x/3", the result is " x/3" with a leading space.
    return registry.getAgents().isEmpty()
        ? baseUserAgent
        : baseUserAgent + " " + formatAgents(registry.getAgents());
  }
}
