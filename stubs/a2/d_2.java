package a2;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;

/**
 * Stands for libgdx's GlyphLayout (com.badlogic.gdx.graphics.g2d.GlyphLayout) under its
 * obfuscated name; the game code only creates one.
 */
public class d_2 extends GlyphLayout {
}
