package app.useragent;

import kotlin.KotlinVersion;

/**
 * Provides the version of an optional runtime library.
 *
 */
public abstract class AgentVersion {

  /**
   * Returns the runtime version, or null if the library is not included in the classpath.
   */
  public static String getVersion() {
    try {

      // NoClassDefFoundError here means the runtime library is absent, so null is returned
      // instead.
      return KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
