/*
 * Describes one game server as shown to the player: address and ports, mode, phase, player counts,
 * map and an optional bonus attribution. Servers sort by game mode id, then by more players first,
 * then by host. getDisplayName and setMap both read bonus, and setMap checks it at call time, so
 * setting bonus later leaves the stored map as it was.
 */
package app.model;

public class ServerInfo implements Comparable<ServerInfo> {

    public String name;
    public String host;
    public String gamePort;

    public GameMode gameMode;
    public String ip;
    public String gameModeName;
    public String statsPort = "0";
    public boolean isPublic = false;

    public boolean coinsBattle = false;
    public int betValue = 0;

    public GamePhase gamePhase = GamePhase.NONE;
    public String customName;
    public int maxPlayers;
    public int spectators;
    public int currentPlayers;
    public Location mapType = Location.UNKNOWN;
    public int ping;
    public boolean hidden = false;

    /**
     * Defaults to the shared EMPTY instance, which setMap compares by identity.
     */
    public Attribution bonus = Attribution.EMPTY;

    public ServerInfo() {
    }

    public ServerInfo(String name, String host, String gamePort, GameMode mode, String ip, String gameModeName) {
        this.name = name;
        this.host = host;
        this.gamePort = gamePort;
        this.gameMode = mode;
        this.ip = ip;
        this.gameModeName = gameModeName;
    }

    @Override
    public int compareTo(ServerInfo another) {
        // For example, for two servers of the same mode with 10 and 4 players, 4-10 is negative,
        // so the fuller server sorts first. A null gameMode or host throws.
        int result = gameMode.getId() - another.gameMode.getId();
        if (result == 0) result = another.currentPlayers - currentPlayers;
        if (result == 0) result = host.compareTo(another.host);

        return result;
    }

    @Override
    public String toString() {
        return "ServerInfo{" +
                "name='" + name + '\'' +
                ", host='" + host + '\'' +
                ", gamePort='" + gamePort + '\'' +
                ", gameMode=" + gameMode +
                ", ip='" + ip + '\'' +
                ", gameModeName='" + gameModeName + '\'' +
                ", coinsBattle=" + coinsBattle +
                ", betValue=" + betValue +
                ", gamePhase=" + gamePhase +
                ", maxPlayers=" + maxPlayers +
                ", spectators=" + spectators +
                ", currentPlayers=" + currentPlayers +
                '}';
    }

    public String getDisplayName() {
        // A custom name wins. Otherwise, name "Arena" with author "X" gives "Arena by X", and the
        // EMPTY bonus gives an empty string.
        return customName == null ? bonus.formatBy(name) : customName;
    }

    public int getPlayerCount() {
        // Caps the reported player count at maxPlayers, so 52 players on a 50-player server shows
        // as 50.
        return Math.min(currentPlayers, maxPlayers);
    }

    /**
     * With an EMPTY bonus, the map is stored as a copy with UNKNOWN's name; the passed Location is
     * left as it is.
     */
    public void setMap(Location value) {
        // The comparison is by identity, so an Attribution with an empty author that is not the
        // EMPTY instance keeps the given map unchanged.
        if (bonus == Attribution.EMPTY) value = new Location(value.region, Location.UNKNOWN.name);


        mapType = value;
    }
}
