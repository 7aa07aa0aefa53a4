package app.useragent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Allows to register agent dependencies to be printed at {@link UserAgentProvider}.
 *
 */
public class AgentRegistry {

  private static volatile AgentRegistry instance;

  private final Set<AgentComponent> agents = new HashSet<>();

  AgentRegistry() {
  }

  /**
   * Returns the singleton instance of this class.
   */
  @SuppressWarnings("DoubleCheckedLocking")
  public static AgentRegistry getInstance() {
    // Double-checked locking: the volatile field ensures other threads see a fully constructed
    // instance.
    AgentRegistry result = instance;
    if (result == null) {
      synchronized (AgentRegistry.class) {
        result = instance;
        if (result == null) {
          instance = result = new AgentRegistry();
        }
      }
    }
    return result;
  }

  /**
   * Returns a read-only view rather than a copy, so later changes to the set show through it.
   */
  Set<AgentComponent> getAgents() {
    synchronized (agents) {
      return Collections.unmodifiableSet(agents);
    }
  }
}
