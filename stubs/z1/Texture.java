package z1;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;

/**
 * libgdx's Texture (com.badlogic.gdx.graphics.Texture) under the obfuscated package's names, with
 * the one-letter members the game code calls; {@link m_2} is the same class under its obfuscated
 * name.
 */
public class Texture extends com.badlogic.gdx.graphics.Texture {

    /**
     * Texture.TextureFilter as the game code names it.
     */
    public enum a_2 {
        Nearest(TextureFilter.Nearest),
        Linear(TextureFilter.Linear),
        MipMap(TextureFilter.MipMap),
        MipMapNearestNearest(TextureFilter.MipMapNearestNearest),
        MipMapLinearNearest(TextureFilter.MipMapLinearNearest),
        MipMapNearestLinear(TextureFilter.MipMapNearestLinear),
        MipMapLinearLinear(TextureFilter.MipMapLinearLinear);

        final TextureFilter filter;

        a_2(TextureFilter filter) {
            this.filter = filter;
        }
    }

    public Texture(FileHandle file) {
        super(file);
    }

    public Texture(FileHandle file, Pixmap.Format format, boolean useMipMaps) {
        super(file, format, useMipMaps);
    }

    public Texture(int width, int height, Pixmap.Format format) {
        super(width, height, format);
    }

    public Texture(Pixmap pixmap, Pixmap.Format format, boolean useMipMaps) {
        super(pixmap, format, useMipMaps);
    }

    public Texture(TextureData data) {
        super(data);
    }

    /**
     * dispose.
     */
    public void c() {
        dispose();
    }

    /**
     * getHeight.
     */
    public int D() {
        return getHeight();
    }

    /**
     * getWidth.
     */
    public int F() {
        return getWidth();
    }

    /**
     * getTextureObjectHandle: the GL name of the texture.
     */
    public int t() {
        return getTextureObjectHandle();
    }

    /**
     * setFilter (minification, magnification).
     */
    public void u(a_2 minFilter, a_2 magFilter) {
        setFilter(minFilter.filter, magFilter.filter);
    }
}
