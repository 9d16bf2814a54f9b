/*
 * Loads skin images as circular 512 by 512 icons and caches them. Free and premium skins come from
 * the assets under skins/free and skins/prem_skins and are cropped with AvatarMasker on the
 * calling thread. Names that are not free skins are looked up in MonsterCatalog.entriesByName and
 * fetched through ImageLoader, with the result delivered later through a BitmapCallback. Unlock
 * state lives in shared preferences under keys of the form unlock_ followed by the skin name.
 */
package app.catalog;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.view.View;

import com.renmenex.sneak.AppController;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.model.CatalogItem;
import app.model.IconItem;
import app.model.RewardType;

/**
 * Process-wide singleton holding skin name lists and two LRU bitmap caches; creating it also fills
 * MonsterCatalog.monsterEntries.
 */
public class SkinCache {
    private static SkinCache instance = null;
	public List<String> skinNames = null;
    private String[] premSkinNames = null;
    private final String fileExtension = ".png";
	private HashSet<String> freeSkinNames = new HashSet<>();
	private ImageLoader imageLoader;
    private AvatarMasker cropper;
    final int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);

    /**
     * Both caches count in kilobytes. With a 256 MB heap limit, maxMemoryKb is 262144 and
     * cacheSize is 32768; a 512 by 512 ARGB_8888 icon counts as 1048576 / 1024 = 1024, so each
     * cache holds about 32 icons before evicting the least recently used.
     */
    public final int cacheSize = maxMemoryKb / 8;
	private final 	LruCache<String, Bitmap> freeSkinBitmaps =
			new LruCache<String, Bitmap>(cacheSize) {
		@Override protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount() /1024;
		}
	};

	/**
	 * Premium skins get their own cacheSize budget, so the two caches together can use up to a
	 * quarter of the heap limit.
	 */
	private final 	LruCache<String, Bitmap> premSkinBitmaps =
			new LruCache<String, Bitmap>(cacheSize) {
				@Override protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getByteCount() /1024;
				}
			};

    public interface BitmapCallback {
        void onLoaded(Bitmap bitmap);
    }

	private SkinCache() {
        if( instance == null) {
            imageLoader = ImageLoader.getInstance();
            instance = this;
            cropper = new AvatarMasker();

            // Arrays.asList keeps the array's fixed size, which allows set in place but not
            // adding. listSkinAssets must run first because it also fills premSkinNames, which is
            // used below.
            skinNames = Arrays.asList(listSkinAssets());
            for(int i = 0; i < skinNames.size(); i ++){
                // replace strips every .png in the name, e.g. red.png becomes red, matching the
                // bare names that getSkin and getPremSkin extend with fileExtension.
                skinNames.set(i, skinNames.get(i).replace(fileExtension, ""));
            }
            for(int i = 0; i < premSkinNames.length; i ++){
                premSkinNames[i] = premSkinNames[i].replace(fileExtension, "");
            }
	        freeSkinNames.addAll(skinNames);



            // Cat ids start at 1 and take catNames by position minus one, e.g. three names give
            // ids 1, 2 and 3. Seasonal and pet entries are put afterwards, so any of them with an
            // equal id replaces the cat entry.
            for(int catId = 1; catId <= MonsterCatalog.catNames.size(); catId ++){
				MonsterCatalog.monsterEntries.put(catId,
                        new CatalogItem(catId, RewardType.SKIN, MonsterCatalog.catNames.get(catId-1), "", CatalogItem.DEFAULT));
            }

        	for (CatalogItem draft : MonsterCatalog.seasonalEntries) {
        		MonsterCatalog.monsterEntries.put(draft.id, draft);
        	}
			for (Map.Entry<Integer, String> e : MonsterCatalog.petNamesById.entrySet()) {
				MonsterCatalog.monsterEntries.put(e.getKey(), new CatalogItem(e.getKey(), e.getValue()));
			}

        }
    }

	/**
	 * Decodes the asset and crops it; getSkin and getPremSkin wrap this call in a try and return
	 * null on any exception.
	 */
	private Bitmap loadSkinBitmap(String filePath) {
        AssetManager am = AppController.getAppContext().getAssets();
        Bitmap skinBmp = null;
        try {
            skinBmp = BitmapFactory.decodeStream(am.open(filePath));
        } catch(IOException e) {
            System.out.println("IOException = " + e + " filePath");
        }

        return cropper.cropCircle(skinBmp);
	}

    private void loadPreview(final IconItem item, final BitmapCallback callback){
	    imageLoader.loadImage(item.getTitle(), new ImageLoadingListener() {
		    // A failed or cancelled load does nothing, so the callback is not called in those
		    // cases.
		    @Override public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

		    }

		    @Override public void onLoadingStarted(String s, View view) {

		    }

		    // Scales to the cropper size without filtering, so cropCircle draws it at 1:1. Stores
		    // the icon on the item and calls back only when a callback was given; any exception
		    // ends the listener without a callback.
		    @Override public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                try {
                    Bitmap scaled = Bitmap.createScaledBitmap(
                            bitmap, cropper.getSize(), cropper.getSize(), false);
                    Bitmap icon = cropper.cropCircle(scaled);
                    item.setIcon(icon);
                    if (callback != null && icon != null) {
                        callback.onLoaded(icon);
                    }
                } catch (Exception e) {
                    return;
                }
            };

            @Override public void onLoadingCancelled(String s, View view) {

		    }
	    });
    }

	private String[] listSkinAssets() {
        AssetManager aManager = AppController.getAppContext().getAssets();
        String files[] = null;
        try {
            files = aManager.list("skins/free");
            premSkinNames = aManager.list("skins/prem_skins");
        } catch (IOException e) {}
        return files;
    }

	/**
	 * Synchronized, so two threads making the first call build one instance between them.
	 */
	public static synchronized SkinCache getInstance() {
	    if(SkinCache.instance == null) SkinCache.instance = new SkinCache();
        return SkinCache.instance;
    }

	public Bitmap getPremSkin(String skinName){
		try {
			if (SkinCache.instance.premSkinBitmaps.get(skinName) == null) {
				SkinCache.instance.premSkinBitmaps.put(skinName,
						SkinCache.instance.loadSkinBitmap("skins/prem_skins/" + skinName + fileExtension));
			}
		} catch (Exception e){
			return null;
		}
		return SkinCache.instance.premSkinBitmaps.get(skinName);
	}

    /**
     * Free skins return a bitmap at once. Any other name returns null now and, if it has a catalog
     * entry, reaches the callback later.
     */
    public Bitmap getSkin(String name, BitmapCallback callback){
	    if(SkinCache.instance.freeSkinNames.contains(name)) {
            if (SkinCache.instance.freeSkinBitmaps.get(name) == null) {
                try {
                    SkinCache.instance.freeSkinBitmaps.put(name,
                            SkinCache.instance.loadSkinBitmap("skins/free/" + name + fileExtension));
                } catch (Exception e){
                    return null;
                }
            }
            return SkinCache.instance.freeSkinBitmaps.get(name);
        }
        return requestRoomSkin(name, callback);
    }

	/**
	 * The skin from the free cache, else the premium one (loaded from the assets when needed).
	 */
	public Bitmap getCachedSkin(String name) {
		Bitmap bitmap = SkinCache.instance.freeSkinBitmaps.get(name);
		return bitmap != null ? bitmap : getPremSkin(name);
	}

	public Bitmap requestRoomSkin(String skinName, BitmapCallback callback){
		IconItem icon = MonsterCatalog.entriesByName.get(skinName);
		// A name without a catalog entry starts no load, so its callback is never called.
		if(icon != null) SkinCache.instance.loadPreview(icon, callback);
		return null;
	}


	public boolean isFreeSkin(String name){
	    return MonsterCatalog.blobNames.contains(name);
    }

    public boolean isUnlocked(String name){
    	// A name outside emptyNameSet counts as unlocked. A name inside it is unlocked only when
    	// its unlock_ preference is true, and is locked when the key is absent.
    	if(!MonsterCatalog.emptyNameSet.contains(name)) return true;
        return AppController.getPrefs().getBoolean("unlock_" + name, false);
    }

    public void clearUnlocks(SharedPreferences prefs) {
    	SharedPreferences.Editor editor = prefs.edit();
    	for (String name : MonsterCatalog.emptyNameSet) {
		    editor.remove("unlock_" + name);
	    }
	    editor.apply();
    }

}
