package a2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Stands for libgdx's TextureRegion (com.badlogic.gdx.graphics.g2d.TextureRegion) under its
 * obfuscated name, with the one-letter members the game code calls.
 */
public class g_2 extends TextureRegion {
    public g_2(Texture texture) {
        super(texture);
    }

    /**
     * flip.
     */
    public void a(boolean x, boolean y) {
        flip(x, y);
    }

    /**
     * getTexture; the game's regions are made from its own z1 textures.
     */
    public z1.m_2 d() {
        return (z1.m_2) getTexture();
    }
}
