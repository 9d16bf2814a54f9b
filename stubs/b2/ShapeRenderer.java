package b2;

/**
 * libgdx's ShapeRenderer under the name the cell minimap uses; the members are those of
 * {@link o_2}, and ShapeType is libgdx's.
 */
public class ShapeRenderer extends o_2 {
}
