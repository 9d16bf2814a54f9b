package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;


/**
 * The cell game's batch shader (shader/vertex.glsl and shader/fragment.glsl), compiled the same
 * way snake.view.ShaderLoader compiles the snake shader.
 */
public class Shaders {

    public static ShaderProgram createDefault() {
        ShaderProgram.pedantic = false;
        ShaderProgram shader = new ShaderProgram(Gdx.files.internal("shader/vertex.glsl").readString(), Gdx.files.internal("shader/fragment.glsl").readString());
        if (!shader.isCompiled()) {
            throw new GdxRuntimeException("Couldn't compile shader: " + shader.getLog());
        }
        return shader;
    }
}
