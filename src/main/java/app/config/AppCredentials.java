/*
 * Holds an optional project id, app id and api key. Each is set once at construction, read only
 * through its getter, and may be null.
 */
package app.config;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AppCredentials {
    private final String projectId;
    private final String appId;
    private final String apiKey;

    public AppCredentials() {
        // Mask 7 sets bits 1, 2 and 4, so all three fields end up null.
        this(null, null, null, 7, null);
    }

    public final String getApiKey() {
        return this.apiKey;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final String getProjectId() {
        return this.projectId;
    }

    // each set bit in mask replaces the matching argument with null
    public AppCredentials(String projectId, String appId, String apiKey, int mask, DefaultConstructorMarker marker) {
        // The marker argument is never read.
        this((mask & 1) != 0 ? null : projectId, (mask & 2) != 0 ? null : appId, (mask & 4) != 0 ? null : apiKey);
    }

    public AppCredentials(String projectId, String appId, String apiKey) {
        this.projectId = projectId;
        this.appId = appId;
        this.apiKey = apiKey;
    }
}
