package app.util;

/**
 * A callback that receives one value.
 */
public interface Callback<T> {
    /**
     * The same shape as Action, so one lambda fits either.
     */
    void apply(T value);
}
