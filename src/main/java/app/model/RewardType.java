/*
 * Maps numeric reward codes to reward kinds. fromValue scans the constants in order and returns
 * UNKNOWN for any unmatched code.
 */
package app.model;

public enum RewardType {
    UNKNOWN(0),
    SKIN(1),
    BOOSTER(2),
    FREECOINS(3),

    ;

    int value;

    RewardType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static RewardType fromValue(int value) {
        for (RewardType reward : RewardType.values()) {
            if (reward.getValue() == value) {
                return reward;
            }
        }
        return UNKNOWN;
    }
}
