/*
 * Immutable holder of a proxy's host name, port, credentials and type; every field is set once in
 * the constructor and only read back through getters.
 */
package megabyte.tdm.torrentmanager;

/**
 * Proxy the torrent session connects through.
 */
public final class ProxySettings {
    private final String hostName;
    private final int port;
    private final String username;
    private final String password;
    private final ProxyType type;

    /**
     * No value is checked here: a null host or credentials, or any port number, is stored exactly
     * as given.
     */
    public ProxySettings(String hostName, int port, String username, String password, ProxyType type) {
        this.hostName = hostName;
        this.port = port;
        this.username = username;
        this.password = password;
        this.type = type;
    }

    public String getHostName() {
        return hostName;
    }

    public int getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public ProxyType getType() {
        return type;
    }
}
