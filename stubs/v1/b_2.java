package v1;

import com.badlogic.gdx.ApplicationAdapter;

/**
 * Stands for libgdx's ApplicationAdapter (com.badlogic.gdx.ApplicationAdapter) under its
 * obfuscated name: the listener methods are handed on to the one-letter methods that the game
 * screens override (a pause, b resume, c dispose, d create, e resize, f render).
 */
public class b_2 extends ApplicationAdapter {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e(int width, int height) {
    }

    public void f() {
    }

    @Override
    public void create() {
        d();
    }

    @Override
    public void resize(int width, int height) {
        e(width, height);
    }

    @Override
    public void render() {
        f();
    }

    @Override
    public void pause() {
        a();
    }

    @Override
    public void resume() {
        b();
    }

    @Override
    public void dispose() {
        c();
    }
}
