package app.useragent;

/**
 * One agent of the user-agent string: a name and its version.
 */
public final class AgentComponent {

    private final String name;
    private final String version;

    private AgentComponent(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static AgentComponent create(String name, String version) {
        return new AgentComponent(name, version);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
