package db;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the push service's user tags (OneSignal's user tag API, here under another name):
 * there is no push service, so the tags are kept in memory for this process.
 */
public class AnalyticsClient {
    private static final TagManager tagManager = new TagManager();

    public static TagManager getTagManager() {
        return tagManager;
    }

    public static class TagManager {
        private final Map<String, String> tags = new HashMap<>();

        public synchronized void addTag(String key, String value) {
            tags.put(key, value);
        }

        public synchronized void removeTags(Collection<String> keys) {
            for (String key : keys) {
                tags.remove(key);
            }
        }
    }
}
