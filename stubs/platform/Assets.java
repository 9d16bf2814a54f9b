package platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * libgdx's Gdx under the name the snake skin cache and the skin screens use: app.post is
 * Gdx.app.postRunnable, and resolver.resolve and files.resolve are Gdx.files.internal. Each call
 * goes to the module that Gdx holds at that moment.
 */
public final class Assets {
    public static final App app = new App();
    public static final Resolver resolver = new Resolver();
    public static final Resolver files = resolver;

    private Assets() {
    }

    /**
     * Gdx.app.
     */
    public static final class App {
        /**
         * postRunnable: runs r on the render thread before the next frame.
         */
        public void post(Runnable r) {
            Gdx.app.postRunnable(r);
        }
    }

    /**
     * Gdx.files.
     */
    public static final class Resolver {
        /**
         * internal: a file of the app's assets.
         */
        public FileHandle resolve(String path) {
            return Gdx.files.internal(path);
        }
    }
}
