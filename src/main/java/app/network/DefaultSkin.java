package app.network;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

import snake.view.RenderSettings;

public class DefaultSkin {


	public static AtlasRegion create() {
		 Pixmap.Format f = RenderSettings.alphaFormat;
         Pixmap p = new Pixmap(2, 2,f);
         p.setColor(0.84f,0.84f,0.84f,1);
         // Both draws hit pixel (1,1). The second passes (int)(1*0.945), which is 0.
         p.drawPixel(1, 1, 1);
         p.setColor(1,1,1,1);
         p.drawPixel(1, 1, (int)(1*0.945));
         // The texture copies the pixels, so p can be disposed right after.
         Texture tex = new Texture(p,f,true);
         p.dispose();
         AtlasRegion region = new AtlasRegion(tex, 0, 0, tex.getWidth(), tex.getHeight());
         return region;
		
	}

}
