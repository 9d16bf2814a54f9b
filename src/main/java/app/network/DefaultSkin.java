package app.network;

import atlas.TextureAtlas.AtlasRegion;
import graphics.Texture;
import graphics.Texture3D;
import graphics.Texture3D.TextureConfig;
import snake.view.RenderSettings;

public class DefaultSkin {


	public static AtlasRegion create() {
		 TextureConfig f = RenderSettings.alphaFormat;
         Texture3D p = new Texture3D(2, 2,f);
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
