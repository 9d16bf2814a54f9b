package app.game;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

import v1.Gdx;

/**
 * The cell game's batch shader (shader/vertex.glsl and shader/fragment.glsl), compiled the same
 * way snake.view.ShaderLoader compiles the snake shader.
 */
public class Shaders {

    public static ShaderProgram createDefault() {
        ShaderProgram.pedantic = false;
        ShaderProgram shader = new ShaderProgram(Gdx.files.a("shader/vertex.glsl").n(), Gdx.files.a("shader/fragment.glsl").n());
        if (!shader.isCompiled()) {
            throw new GdxRuntimeException("Couldn't compile shader: " + shader.getLog());
        }
        return shader;
    }
}
