package b2;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

/**
 * Stands for libgdx's FrameBuffer (com.badlogic.gdx.graphics.glutils.FrameBuffer) under its
 * obfuscated name, with the one-letter members the game code calls; its colour texture is a
 * z1.m_2, as the code takes it.
 */
public class b_2 extends FrameBuffer {
    public b_2(Pixmap.Format format, int width, int height, boolean hasDepth) {
        super(format, width, height, hasDepth);
    }

    /**
     * The colour texture libgdx makes, remade as a z1.m_2 from the same texture data.
     */
    @Override
    protected Texture createTexture(FrameBufferTextureAttachmentSpec spec) {
        Texture made = super.createTexture(spec);
        Texture texture = new z1.m_2(made.getTextureData());
        texture.setFilter(made.getMinFilter(), made.getMagFilter());
        texture.setWrap(made.getUWrap(), made.getVWrap());
        made.dispose();
        return texture;
    }

    /**
     * getColorBufferTexture.
     */
    public Texture B() {
        return getColorBufferTexture();
    }

    /**
     * dispose.
     */
    public void c() {
        dispose();
    }

    /**
     * begin: draws go to this buffer.
     */
    public void t() {
        begin();
    }

    /**
     * end: draws go to the screen again.
     */
    public void z() {
        end();
    }
}
