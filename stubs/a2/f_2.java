package a2;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * Stands for libgdx's TextureAtlas (com.badlogic.gdx.graphics.g2d.TextureAtlas) under its
 * obfuscated name, with the one-letter members the game code calls. Its regions, loaded from a
 * pack file or added, are {@link b_2} regions.
 */
public class f_2 extends TextureAtlas {

    /**
     * Stands for libgdx's TextureAtlas.AtlasRegion under its obfuscated name, with the one-letter
     * members the game code calls.
     */
    public static class b_2 extends AtlasRegion {
        public b_2(Texture texture, int x, int y, int width, int height) {
            super(texture, x, y, width, height);
        }

        public b_2(TextureRegion region) {
            super(region);
        }

        public b_2(AtlasRegion region) {
            super(region);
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

    public f_2() {
    }

    public f_2(FileHandle packFile, boolean flip) {
        super(packFile, flip);
    }

    /**
     * The region type of this atlas, made from a region libgdx made.
     */
    protected b_2 region(AtlasRegion region) {
        return new b_2(region);
    }

    @Override
    public void load(TextureAtlasData data) {
        super.load(data);
        Array<AtlasRegion> regions = getRegions();
        for (int i = 0; i < regions.size; i++) {
            regions.set(i, region(regions.get(i)));
        }
    }

    @Override
    public b_2 addRegion(String name, TextureRegion textureRegion) {
        getTextures().add(textureRegion.getTexture());
        b_2 region = region(new AtlasRegion(textureRegion));
        region.name = name;
        getRegions().add(region);
        return region;
    }

    @Override
    public b_2 findRegion(String name) {
        return (b_2) super.findRegion(name);
    }

    /**
     * dispose: also disposes the textures of the atlas.
     */
    public void c() {
        dispose();
    }

    /**
     * addRegion.
     */
    public b_2 r(String name, TextureRegion textureRegion) {
        return addRegion(name, textureRegion);
    }

    /**
     * findRegion: the first region with that name, or null.
     */
    public b_2 s(String name) {
        return findRegion(name);
    }
}
