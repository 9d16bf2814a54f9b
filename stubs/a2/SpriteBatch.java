package a2;

/**
 * libgdx's SpriteBatch under the name the minimap and the cell renderer use; the members are
 * those of {@link e_2}.
 */
public class SpriteBatch extends e_2 {
}
