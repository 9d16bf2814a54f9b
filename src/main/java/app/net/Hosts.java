package app.net;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one setting for the hosts and fixed addresses the code names. Each place reads its value
 * through here under the value it gives, and that value is the default; a run or a test points one
 * elsewhere (for instance at 127.0.0.1 and a stand-in's port) by putting it in overrides before the
 * app starts.
 */
public final class Hosts {

    /**
     * Keys are exactly as the code names them: an origin ("https://rest.backend.example",
     * "http://servers.lobby.example:281"), a host name, an IP or an "ip:port".
     */
    public static final Map<String, String> overrides = new ConcurrentHashMap<>();

    private Hosts() {
    }

    public static String get(String given) {
        // A key with no override passes through unchanged, so an empty map changes nothing.
        String to = overrides.get(given);
        return to != null ? to : given;
    }

    /**
     * The url with its origin (scheme, host and port) read through the overrides.
     */
    public static String url(String url) {
        int slash = url.indexOf('/', url.indexOf("://") + 3);
        String origin = slash < 0 ? url : url.substring(0, slash);
        return get(origin) + url.substring(origin.length());
    }

    /**
     * Reads every address of the collection through the overrides, in place.
     */
    public static <C extends Collection<String>> C all(C given) {
        // Copied first because the collection is emptied before refilling. A Set may end up
        // smaller if two addresses map to one.
        ArrayList<String> values = new ArrayList<>(given);
        given.clear();
        for (String value : values) {
            given.add(get(value));
        }
        return given;
    }
}
