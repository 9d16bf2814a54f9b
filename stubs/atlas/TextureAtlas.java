package atlas;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * libgdx's TextureAtlas under the name the snake skin cache uses: the atlas of {@link a2.f_2},
 * whose regions are of this class's AtlasRegion type.
 */
public class TextureAtlas extends a2.f_2 {

    /**
     * libgdx's TextureAtlas.AtlasRegion under the name the snake skin cache uses.
     */
    public static class AtlasRegion extends a2.f_2.b_2 {
        public AtlasRegion(Texture texture, int x, int y, int width, int height) {
            super(texture, x, y, width, height);
        }

        public AtlasRegion(com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion region) {
            super(region);
        }
    }

    public TextureAtlas() {
    }

    public TextureAtlas(FileHandle packFile, boolean flip) {
        super(packFile, flip);
    }

    @Override
    protected AtlasRegion region(com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion region) {
        return new AtlasRegion(region);
    }

    @Override
    public AtlasRegion addRegion(String name, TextureRegion textureRegion) {
        return (AtlasRegion) super.addRegion(name, textureRegion);
    }

    @Override
    public AtlasRegion findRegion(String name) {
        return (AtlasRegion) super.findRegion(name);
    }
}
