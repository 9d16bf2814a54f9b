package v1;

/**
 * Stands for libgdx's Gdx (com.badlogic.gdx.Gdx) under its obfuscated name: a, b, e and g are its
 * app, graphics, files and gl modules, with the one-letter members the game code calls. Each call
 * goes to the module that Gdx holds at that moment, which the Android backend sets.
 */
public class g_2 {
    public static final App a = new App();
    public static final Graphics b = new Graphics();
    public static final Files e = new Files();
    public static final GL g = new GL();

    /**
     * Gdx.app.
     */
    public static class App {
        /**
         * postRunnable: runs r on the render thread before the next frame.
         */
        public void y(Runnable r) {
            com.badlogic.gdx.Gdx.app.postRunnable(r);
        }

        public void postRunnable(Runnable r) {
            com.badlogic.gdx.Gdx.app.postRunnable(r);
        }
    }

    /**
     * Gdx.graphics.
     */
    public static class Graphics {
        public int getWidth() {
            return com.badlogic.gdx.Gdx.graphics.getWidth();
        }

        public int getHeight() {
            return com.badlogic.gdx.Gdx.graphics.getHeight();
        }

        /**
         * getFramesPerSecond.
         */
        public int c() {
            return com.badlogic.gdx.Gdx.graphics.getFramesPerSecond();
        }

        /**
         * getDeltaTime, in seconds.
         */
        public float e() {
            return com.badlogic.gdx.Gdx.graphics.getDeltaTime();
        }
    }

    /**
     * Gdx.files.
     */
    public static class Files {
        /**
         * internal: a file of the app's assets.
         */
        public y1.a_2 a(String path) {
            return new y1.a_2(com.badlogic.gdx.Gdx.files.internal(path));
        }
    }

    /**
     * Gdx.gl.
     */
    public static class GL {
        /**
         * glClearColor.
         */
        public void c(float red, float green, float blue, float alpha) {
            com.badlogic.gdx.Gdx.gl.glClearColor(red, green, blue, alpha);
        }

        /**
         * glClear.
         */
        public void H(int mask) {
            com.badlogic.gdx.Gdx.gl.glClear(mask);
        }

        /**
         * glEnable.
         */
        public void d(int cap) {
            com.badlogic.gdx.Gdx.gl.glEnable(cap);
        }

        /**
         * glDisable.
         */
        public void C(int cap) {
            com.badlogic.gdx.Gdx.gl.glDisable(cap);
        }

        /**
         * glBlendFunc.
         */
        public void O(int sfactor, int dfactor) {
            com.badlogic.gdx.Gdx.gl.glBlendFunc(sfactor, dfactor);
        }
    }
}
