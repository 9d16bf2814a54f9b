/*
 * Lazily created singleton that hands atlas regions to cells for body skins and name labels,
 * loading missing textures asynchronously. A request for a name not yet in an atlas adds the cell
 * to a per-name waiting list, and only the first request for that name starts a load. When the
 * texture arrives, it is added to the atlas under that name and flipped vertically, then every
 * waiting cell receives the region and the list is cleared. Body skins use premiumAtlas, loaded
 * from a packed atlas file. Name labels use skinAtlas, which starts empty. dispose frees both
 * atlases and resets the singleton.
 */
package app.network;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.catalog.GameSettings;
import app.game.SkinManager.TextureCallback;
import app.game.SkinTextures;
import app.game.NameBitmaps;
import app.model.SkinCategory;
import skins.SkinDef;
import skins.SkinRegistry;
import com.badlogic.gdx.files.FileHandle;
import snake.view.RenderSettings;

public class SkinCache {



	private static SkinCache instance;

	/**
	 * Filled once by the static block below, with names of files in skins/free minus ".png".
	 * requestSkin rejects FREE skins missing from this set.
	 */
	static private HashSet<String> freeSkinNames = new HashSet<String>(160);

	/**
	 * Maps a skin name to the cells waiting for its texture. Maps and lists are synchronized
	 * wrappers because callbacks may run on another thread.
	 */
	private Map<String, List<SnakeGameObject>> pendingPremiumCells;
	private Map<String, List<SnakeGameObject>> pendingCustomCells;
	private TextureAtlas premiumAtlas;
	private TextureAtlas skinAtlas;
	
	public interface SkinLoadListener{
		void onLoaded(Texture pixmap);
	}

	private SkinCache() {
		pendingPremiumCells = Collections.synchronizedMap(new HashMap<>());
		pendingCustomCells = Collections.synchronizedMap(new HashMap<>());
		// The format and replace steps produce "snake/skins/prem_skins/pack.atlas".
		String atlasPath = String.format("snake/skins/prem_skins/%s.png", new Object[]{"pack"}).replace(".png", ".atlas");
		
	        
			// The true argument flips the atlas regions vertically. Regions added later are
			// flipped to match.
			premiumAtlas = new TextureAtlas(Gdx.files.internal(atlasPath), true);
			skinAtlas = new TextureAtlas();

	}

	static {
		// The replace turns "skins/free/%s.png" into "skins/free", so the whole directory is
		// listed. This reads Gdx.files when the class is first loaded.
		FileHandle[] files = Gdx.files.internal("skins/free/%s.png".replace("/%s.png", "")).list();
		for(int i = 0, len = files.length; i < len; i++){
			// For example, a file named "red.png" is stored as "red".
			freeSkinNames.add(files[i].name().split("/")[0].replace(".png", ""));
		};
	}

	/**
	 * YOUTUBE skins come from the room skin bitmap cache. Other types are read from the internal
	 * file given by the category's path format.
	 */
	private void loadSkin(final String skin, final SkinCategory type, final SkinLoadListener listener) {
		if (type == SkinCategory.YOUTUBE) {
			loadYoutubeSkin(skin, listener);
		} else {
			// Runs later through Gdx.app.postRunnable. If loading fails, the error is only printed and
			// the listener is never called, so queued cells keep waiting.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					try {
						String path = String.format(type.getPathFormat(), new Object[] { skin });
						// SYSTEM skins load as RGBA8888 and the rest as
						// RenderSettings.alphaFormat, both without mipmaps.
						Pixmap.Format textureConfig = type==SkinCategory.SYSTEM? Pixmap.Format.RGBA8888: RenderSettings.alphaFormat;
						Texture tex = new Texture(Gdx.files.internal(path),textureConfig, false);
						listener.onLoaded(tex);
					} catch (Exception e) {
						System.err.println("Can't load skin: " + skin);
						return;
					}
				}
			});
		}

	}

	/**
	 * Created on first call, and created again after dispose has cleared it.
	 */
	static public SkinCache getInstance() {
		if (instance == null) {
			instance = new SkinCache();
		}
		return instance;
	}

	private void loadYoutubeSkin(String skin, final SkinLoadListener listener) {
		app.catalog.SkinCache.getInstance().requestRoomSkin(skin, new app.catalog.SkinCache.BitmapCallback() {
			@Override
			public void onLoaded(android.graphics.Bitmap bitmap) {
				// YouTube skins are uploaded as 256x256 in the fallback format, as SkinManager does.
				SkinTextures.uploadTexture(bitmap, 256, 256, GameSettings.fallbackTextureFormat, listener::onLoaded);
			}
		});
	}

	/**
	 * Gives the loaded region to every cell queued for this name, then empties the list. A missing
	 * list or any failure is only printed.
	 */
	private void notifyPremiumLoaded(AtlasRegion tex, String skin) {
		try {
			List<SnakeGameObject> cells = pendingPremiumCells.get(skin);
			Iterator<SnakeGameObject> iterator = cells.iterator();
			while (iterator.hasNext()) {
				SnakeGameObject cell = iterator.next();
				cell.setSkin(tex, skin);
			}
			
			cells.clear();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same as notifyPremiumLoaded, but sets each cell's hat region for a rendered name.
	 */
	private void notifyCustomLoaded(AtlasRegion tex, String skin) {
		try {
			List<SnakeGameObject> cells = pendingCustomCells.get(skin);
			Iterator<SnakeGameObject> iterator = cells.iterator();
			while (iterator.hasNext()) {
				SnakeGameObject cell = iterator.next();
				cell.setHatRegion(tex);
			}
			
			cells.clear();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Disposing the atlases also frees textures added at runtime. Any later getInstance builds a
	 * fresh cache.
	 */
	public void dispose() {
		premiumAtlas.dispose();
		skinAtlas.dispose();
		instance = null;
	}

	public AtlasRegion getPremiumRegion(String skin){
		return premiumAtlas.findRegion(skin);
	}

	/**
	 * Renders the name into a bitmap, uploads it and stores it in skinAtlas under the name.
	 */
	public AtlasRegion requestCustomSkin(final SnakeGameObject cell, final String skin){
		// Returns null without queueing when the name is null, empty or a URL, or when
		// GameSettings.showNames is false.
		if(skin == null || skin.isEmpty() || NameBitmaps.isExcluded(skin)|| !GameSettings.showNames) return null;
		AtlasRegion region = skinAtlas.findRegion(skin);
		if (region == null) {
			List<SnakeGameObject> cellQueue = pendingCustomCells.get(skin);
			if (cellQueue != null) {
				cellQueue.add(cell);
			} else {
				cellQueue = Collections.synchronizedList(new LinkedList<>());
				cellQueue.add(cell);
				pendingCustomCells.put(skin, cellQueue);
				TextureCallback textureCallback = new TextureCallback() {

					@Override
					public void onLoaded(Texture texture) {
						texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
						AtlasRegion region = skinAtlas.addRegion(skin, new TextureRegion(texture));
						region.flip(false, true);
						notifyCustomLoaded(region, skin);
					}
				};
				SkinTextures.uploadBitmap(NameBitmaps.getInstance().render(skin),GameSettings.alphaTextureFormat, textureCallback);
			}
		}
		// While the upload is pending, region is null here, and the cell gets the real region
		// later from notifyCustomLoaded.
		cell.setHatRegion(region);
		return region;
	}
	/**
	 * Returns null for an unknown FREE skin or a missing atlas. Otherwise the cell gets the region
	 * now, or later once loading finishes.
	 */
	public AtlasRegion requestSkin(final SnakeGameObject cell, String skin, final SkinCategory type) {
		if (type == SkinCategory.FREE && !freeSkinNames.contains(skin) ||  premiumAtlas == null)
			return null;
		SkinDef skinDef = null;
		if (skin != null)
			skinDef = SkinRegistry.skins.get(skin);
		if (skinDef == null)
			skinDef = SkinRegistry.skins.get("def");
		cell.shielded = skinDef.shielded;
		// Except for SYSTEM skins, the atlas key comes from the definition and the cell, so it can
		// differ from the requested name.
		if(type != SkinCategory.SYSTEM) skin = skinDef.resolveSkin(cell);
		AtlasRegion region = premiumAtlas.findRegion(skin);
		if (region == null) {
			System.out.println("TEXTURE IS NOT IN ATLAS: "+skin);
			List<SnakeGameObject> cellQueue = pendingPremiumCells.get(skin);
			if (cellQueue != null) {
				cellQueue.add(cell);
			} else {
				cellQueue = Collections.synchronizedList(new LinkedList<>());
				cellQueue.add(cell);
				pendingPremiumCells.put(skin, cellQueue);
			
				// skin was reassigned above, so an effectively final copy is needed for the
				// callback.
				final String key = skin;
				loadSkin(skin, type, new SkinLoadListener() {
					@Override
					public void onLoaded(Texture texture) {
						texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
						AtlasRegion atlasRegion = premiumAtlas.addRegion(key, new TextureRegion(texture));
						atlasRegion.flip(false, true);
						notifyPremiumLoaded(atlasRegion, key);
					}
				});
			}
		} else {
			cell.setSkin(region, skin);
		}
		return region;

	}

	/**
	 * A miss loads the file synchronously and returns a region that is not added to premiumAtlas.
	 */
	public AtlasRegion getSystemSkin(String skin) {
		AtlasRegion region = premiumAtlas.findRegion(skin);
		if(region == null){
			System.out.println("No system skin in atlas: "+ skin);
			String path = String.format(SkinCategory.SYSTEM.getPathFormat(), new Object[] { skin });
			// The glow mask loads as LuminanceAlpha and every other system skin as RGBA8888.
			Pixmap.Format format = skin.equals("_glow_mask")?Pixmap.Format.LuminanceAlpha:Pixmap.Format.RGBA8888;
			Texture tex = new Texture(Gdx.files.internal(path), format, false);
			region = new AtlasRegion(tex, 0, 0, tex.getWidth(), tex.getHeight());
		}
		return region;
	};


}
