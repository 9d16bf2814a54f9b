package graphics;

import com.badlogic.gdx.graphics.Pixmap;

/**
 * libgdx's Pixmap (com.badlogic.gdx.graphics.Pixmap) under the name the snake code uses; its
 * format type is TextureConfig.
 */
public class Texture3D extends Pixmap {

    /**
     * Pixmap.Format as the snake code names it.
     */
    public enum TextureConfig {
        Alpha(Format.Alpha),
        Intensity(Format.Intensity),
        LuminanceAlpha(Format.LuminanceAlpha),
        RGB565(Format.RGB565),
        RGBA4444(Format.RGBA4444),
        RGB888(Format.RGB888),
        RGBA8888(Format.RGBA8888);

        public final Format format;

        TextureConfig(Format format) {
            this.format = format;
        }
    }

    public Texture3D(int width, int height, TextureConfig config) {
        super(width, height, config.format);
    }
}
