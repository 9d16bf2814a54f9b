package app.game;

import b2.n_2;

import com.badlogic.gdx.utils.GdxRuntimeException;

import v1.Gdx;

/**
 * The cell game's batch shader (shader/vertex.glsl and shader/fragment.glsl), compiled the same
 * way snake.view.ShaderLoader compiles the snake shader.
 */
public class Shaders {

    public static n_2 createDefault() {
        n_2.pedantic = false;
        n_2 shader = new n_2(Gdx.files.a("shader/vertex.glsl").n(), Gdx.files.a("shader/fragment.glsl").n());
        if (!shader.J()) {
            throw new GdxRuntimeException("Couldn't compile shader: " + shader.G());
        }
        return shader;
    }
}
