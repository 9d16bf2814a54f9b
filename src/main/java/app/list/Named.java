package app.list;

/**
 * Anything listed by name.
 */
public interface Named {
    /**
     * The name this entry is listed under.
     */
    String getName();
}
