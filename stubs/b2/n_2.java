package b2;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Stands for libgdx's ShaderProgram (com.badlogic.gdx.graphics.glutils.ShaderProgram) under its
 * obfuscated name, with the one-letter members the game code calls.
 */
public class n_2 extends ShaderProgram {
    public n_2(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /**
     * getLog: the compile and link log.
     */
    public String G() {
        return getLog();
    }

    /**
     * isCompiled.
     */
    public boolean J() {
        return isCompiled();
    }

    /**
     * setUniformf.
     */
    public void P(String name, float value) {
        setUniformf(name, value);
    }

    /**
     * dispose.
     */
    public void c() {
        dispose();
    }

    /**
     * bind: makes the program current.
     */
    public void s() {
        bind();
    }
}
