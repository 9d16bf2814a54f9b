/*
 * Numeric codes for app stores, with UNKNOWN as 0.
 */
package app.model;

public enum StoreType {
    UNKNOWN(0),
    GP(1),
    AMAZON(2),
    APP_STORE(3);

    public int value;

    StoreType(int value) {
        this.value = value;
    }


}
