package graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

/**
 * libgdx's Texture (com.badlogic.gdx.graphics.Texture) under the name the snake skin code uses,
 * made with a {@link Texture3D.TextureConfig} format; Filter holds the texture filters under that
 * code's name.
 */
public class Texture extends z1.m_2 {

    /**
     * Texture.TextureFilter values as the snake skin code names them.
     */
    public static final class Filter {
        public static final TextureFilter Nearest = TextureFilter.Nearest;
        public static final TextureFilter Linear = TextureFilter.Linear;

        private Filter() {
        }
    }

    public Texture(FileHandle file, Texture3D.TextureConfig config, boolean useMipMaps) {
        super(file, config.format, useMipMaps);
    }

    public Texture(Pixmap pixmap, Texture3D.TextureConfig config, boolean useMipMaps) {
        super(pixmap, config.format, useMipMaps);
    }
}
