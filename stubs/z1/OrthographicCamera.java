package z1;

/**
 * libgdx's OrthographicCamera under the name the snake renderer uses; the members are those of
 * {@link j_2}.
 */
public class OrthographicCamera extends j_2 {
    public OrthographicCamera(float viewportWidth, float viewportHeight) {
        super(viewportWidth, viewportHeight);
    }
}
