/*
 * Builds a 2x2 mipmapped texture in RenderSettings.alphaFormat from a Pixmap and returns it as an
 * AtlasRegion.
 */
package app.network;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

import snake.view.RenderSettings;

public class DefaultSkin {


	/**
	 * Each call creates a new Texture, and nothing here disposes it.
	 */
	public static AtlasRegion create() {
		 Pixmap.Format format = RenderSettings.alphaFormat;
         Pixmap pixmap = new Pixmap(2, 2,format);
         pixmap.setColor(0.84f,0.84f,0.84f,1);
         pixmap.drawPixel(1, 1, 1);
         pixmap.setColor(1,1,1,1);
         pixmap.drawPixel(1, 1, (int)(1*0.945));
         // The texture copies the pixels, so pixmap can be disposed right after.
         Texture tex = new Texture(pixmap,format,true);
         pixmap.dispose();
         // The region covers the whole texture, from (0,0) to its width and height.
         AtlasRegion region = new AtlasRegion(tex, 0, 0, tex.getWidth(), tex.getHeight());
         return region;
		
	}

}
