package app.util;

/**
 * A callback that receives one value.
 */
public interface Action<T> {
    /**
     * The same shape as Callback, so one lambda fits either.
     */
    void apply(T value);
}
