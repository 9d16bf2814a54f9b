package z1;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;

/**
 * Stands for libgdx's Texture (com.badlogic.gdx.graphics.Texture) under its obfuscated name; the
 * one-letter members and the filter type a_2 are those of {@link Texture}.
 */
public class m_2 extends Texture {
    public m_2(FileHandle file) {
        super(file);
    }

    public m_2(FileHandle file, Pixmap.Format format, boolean useMipMaps) {
        super(file, format, useMipMaps);
    }

    public m_2(int width, int height, Pixmap.Format format) {
        super(width, height, format);
    }

    public m_2(Pixmap pixmap, Pixmap.Format format, boolean useMipMaps) {
        super(pixmap, format, useMipMaps);
    }

    public m_2(TextureData data) {
        super(data);
    }
}
