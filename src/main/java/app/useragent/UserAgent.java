package app.useragent;

/**
 * Gives the app's user-agent string.
 */
public interface UserAgent {
    String getUserAgent();
}
