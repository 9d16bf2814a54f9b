/*
 * Holds seven nullable outcome settings, fixed at construction and exposed only through getters.
 * They are two attribution windows (notification and IAM), two limits and three enabled flags,
 * where null means the value was not given. The mask constructor nulls any chosen subset before
 * delegating to the full constructor, and the no-argument constructor uses it to null them all.
 */
package app.config;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class OutcomeConfig {
    private final Integer indirectNotificationAttributionWindow;
    private final Integer notificationLimit;
    private final Integer indirectIAMAttributionWindow;
    private final Integer iamLimit;
    private final Boolean isDirectEnabled;
    private final Boolean isIndirectEnabled;
    private final Boolean isUnattributedEnabled;

    public OutcomeConfig() {
        // 127 is 0x7F, which sets all seven mask bits, so every field is null.
        this(null, null, null, null, null, null, null, 127, null);
    }

    public final Integer getIamLimit() {
        return this.iamLimit;
    }

    public final Integer getIndirectIAMAttributionWindow() {
        return this.indirectIAMAttributionWindow;
    }

    public final Integer getIndirectNotificationAttributionWindow() {
        return this.indirectNotificationAttributionWindow;
    }

    public final Integer getNotificationLimit() {
        return this.notificationLimit;
    }

    /**
     * Returns a boxed Boolean that may be null, so unboxing it directly can throw.
     */
    public final Boolean isDirectEnabled() {
        return this.isDirectEnabled;
    }

    public final Boolean isIndirectEnabled() {
        return this.isIndirectEnabled;
    }

    public final Boolean isUnattributedEnabled() {
        return this.isUnattributedEnabled;
    }

    // each set bit in mask replaces the matching argument with null
    public OutcomeConfig(Integer indirectNotificationAttributionWindow, Integer notificationLimit, Integer indirectIAMAttributionWindow, Integer iamLimit, Boolean isDirectEnabled, Boolean isIndirectEnabled, Boolean isUnattributedEnabled, int mask, DefaultConstructorMarker marker) {
        // Bits follow argument order, from 1 for indirectNotificationAttributionWindow up to 0x40
        // for isUnattributedEnabled. For example, mask 0x18 nulls iamLimit and isDirectEnabled and
        // keeps the other five arguments. The marker argument is never read.
        this((mask & 1) != 0 ? null : indirectNotificationAttributionWindow,
                (mask & 2) != 0 ? null : notificationLimit,
                (mask & 4) != 0 ? null : indirectIAMAttributionWindow,
                (mask & 8) != 0 ? null : iamLimit,
                (mask & 0x10) != 0 ? null : isDirectEnabled,
                (mask & 0x20) != 0 ? null : isIndirectEnabled,
                (mask & 0x40) != 0 ? null : isUnattributedEnabled);
    }

    public OutcomeConfig(Integer indirectNotificationAttributionWindow, Integer notificationLimit, Integer indirectIAMAttributionWindow, Integer iamLimit, Boolean isDirectEnabled, Boolean isIndirectEnabled, Boolean isUnattributedEnabled) {
        this.indirectNotificationAttributionWindow = indirectNotificationAttributionWindow;
        this.notificationLimit = notificationLimit;
        this.indirectIAMAttributionWindow = indirectIAMAttributionWindow;
        this.iamLimit = iamLimit;
        this.isDirectEnabled = isDirectEnabled;
        this.isIndirectEnabled = isIndirectEnabled;
        this.isUnattributedEnabled = isUnattributedEnabled;
    }
}
