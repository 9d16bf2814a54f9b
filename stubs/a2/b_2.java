package a2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Stands for libgdx's BitmapFont (com.badlogic.gdx.graphics.g2d.BitmapFont) under its obfuscated
 * name, with the one-letter members the game code calls. Without a font file it is libgdx's
 * built-in font, as in BitmapFont(); its region and data are the one-letter types too.
 */
public class b_2 extends BitmapFont {
    private static final String FONT = "com/badlogic/gdx/utils/lsans-15.fnt";
    private static final String IMAGE = "com/badlogic/gdx/utils/lsans-15.png";

    public b_2() {
        this(false);
    }

    public b_2(boolean flip) {
        this(Gdx.files.classpath(FONT), new g_2(new z1.m_2(Gdx.files.classpath(IMAGE))), flip);
        setOwnsTexture(true);
    }

    public b_2(FileHandle fontFile, TextureRegion region, boolean flip) {
        super(new Data(fontFile, flip), region, true);
    }

    /**
     * BitmapFontData, with its one-letter member.
     */
    public static class Data extends BitmapFontData {
        Data(FileHandle fontFile, boolean flip) {
            super(fontFile, flip);
        }

        /**
         * setScale for both axes.
         */
        public void j(float scale) {
            setScale(scale);
        }
    }

    /**
     * dispose.
     */
    public void c() {
        dispose();
    }

    /**
     * draw of a text at (x, y).
     */
    public void r(Batch batch, String text, float x, float y) {
        draw(batch, text, x, y);
    }

    /**
     * getData.
     */
    public Data s() {
        return (Data) getData();
    }

    /**
     * getRegion: the font's page.
     */
    public g_2 t() {
        return (g_2) getRegion();
    }

    /**
     * setColor.
     */
    public void x(Color color) {
        setColor(color);
    }
}
