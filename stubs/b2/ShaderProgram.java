package b2;

/**
 * libgdx's ShaderProgram under the name the snake code uses; the members are those of
 * {@link n_2}.
 */
public class ShaderProgram extends n_2 {
    public ShaderProgram(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
