package f2;

import com.badlogic.gdx.utils.Disposable;

/**
 * Stands for libgdx's Disposable (com.badlogic.gdx.utils.Disposable) under its obfuscated name:
 * c() is dispose, and dispose() hands on to it.
 */
public interface c_2 extends Disposable {
    void c();

    @Override
    default void dispose() {
        c();
    }
}
