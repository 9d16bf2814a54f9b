package f2;

/**
 * libgdx's Disposable under the name the cell minimap uses; the members are those of {@link c_2}.
 */
public interface Disposable extends c_2 {
}
