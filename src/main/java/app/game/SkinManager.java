/*
 * Singleton that gives Cell objects their skin textures by three paths: animated shader skins,
 * image skins cached by name in skinCache, and rendered name labels cached in premiumCache. A
 * request that finds nothing cached adds the cell to a waiter list for that name. Only the first
 * waiter starts a load. The load callback caches the region, applies it to each waiter and clears
 * the list. Loads and uploads are posted through Gdx.app.postRunnable, so callbacks run later on
 * the render thread.
 */
package app.game;

import android.graphics.Bitmap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.model.SkinCategory;

import app.catalog.GameSettings;
import app.catalog.MonsterCatalog;
import app.catalog.SkinCache;

public class SkinManager {
    public interface TextureCallback {
        void onLoaded(Texture texture);
    }

    private static SkinManager instance;
    /**
     * File names under skins/free without ".png"; requestSkin checks FREE requests against this
     * set.
     */
    private final static HashSet<String> freeSkinNames = new HashSet<>(160);

    static {
        // The replace turns the path format into its folder, "skins/free", and a file "cat.png"
        // yields "cat".
        for (FileHandle fileInfo : Gdx.files.internal("skins/free/%s.png".replace("/%s.png", "")).list()) {
            freeSkinNames.add(fileInfo.name().split("/")[0].replace(".png", ""));
        }
    }

    /**
     * animWaiters serves both animated and image skins, keyed by skin name.
     */
    private Map<String, List<Cell>> animWaiters;
    private Map<String, List<Cell>> premiumWaiters;
    /**
     * Cells that requested each animated skin, filled by requestAnimSkin.
     */
    private Map<String, List<Cell>> animUsers;
    private TextureAtlas skinCache;
    private TextureAtlas premiumCache;
    private HashMap<String, AnimSkin> animSkins;

    private SkinManager() {
        // The waiter and user maps are synchronized because loaders post callbacks through
        // Gdx.app.postRunnable instead of running them inline.
        this.animWaiters = Collections.synchronizedMap(new HashMap<>());
        this.premiumWaiters = Collections.synchronizedMap(new HashMap<>());
        this.animUsers = Collections.synchronizedMap(new HashMap<>());
        this.skinCache = new TextureAtlas();
        this.premiumCache = new TextureAtlas();
        this.animSkins = new HashMap<>();
        // A shader that fails to load or compile is only printed. That name then has no entry in
        // animSkins, and requestAnimSkin returns null for it.
        for (String name : MonsterCatalog.effectNames) {
            try {
                if (MonsterCatalog.emptyExtraNames.contains(name)) {
                    continue;
                }
                String src = Gdx.files.internal("shader/askins/" + name + ".glsl").readString();
                AnimSkin skin = new AnimSkin(name, src);
                this.animSkins.put(skin.key, skin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rendering needs the GL context, so it is posted to the render thread.
     */
    private void queueRender(final AnimSkin animSkin, final TextureCallback textureCallback) {
        Gdx.app.postRunnable(
                () -> renderAnim(animSkin, textureCallback)
        );
    }

    private void loadSkin(String skinName, SkinCategory category, TextureCallback callback) {
        // SkinCategory.YOUTUBE is fetched as a bitmap through SkinCache and uploaded at 256 by
        // 256. The other categories are read from assets through category.getPathFormat().
        if (category == SkinCategory.YOUTUBE) {
            loadYoutubeSkin(skinName, callback);
        } else {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        String path = String.format(category.getPathFormat(), skinName);
                        // SYSTEM images keep full RGBA8888; the others use the configured default
                        // format.
                        Pixmap.Format format = category == SkinCategory.SYSTEM
                                ? Pixmap.Format.RGBA8888
                                : GameSettings.defaultTextureFormat;
                        Texture texture = new Texture(Gdx.files.internal(path), format, false);
                        callback.onLoaded(texture);
                    } catch (Exception e) {
                        // On failure the callback is not called. The waiter list for this name
                        // then stays in animWaiters, so later requests for the name only join that
                        // list.
                        System.err.println("Can't load skin: " + skinName);
                    }
                }
            });
        }
    }

    /**
     * Created lazily without locking. dispose clears instance, so the next call builds a new
     * manager and compiles every shader again.
     */
    public static SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    private void loadYoutubeSkin(final String videoId, final TextureCallback callback) {
        SkinCache.getInstance().requestRoomSkin(videoId, new SkinCache.BitmapCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                SkinTextures.uploadTexture(bitmap, 256, 256, GameSettings.fallbackTextureFormat, callback);
            }
        });
    }

    /**
     * The skin is acquired before this is queued, so render normally draws. If the count dropped
     * to 0 in the meantime, frame may be null, and the resulting exception is caught and printed.
     */
    private static void renderAnim(AnimSkin animSkin, TextureCallback textureCallback) {
        try {
            System.out.println("Rendered " +  animSkin.key + " " + System.currentTimeMillis());
            TextureAtlas.AtlasRegion frame = animSkin.render();
            textureCallback.onLoaded(frame.getTexture());
        } catch (Exception e) {
            System.err.println("Can't render anim skin: " + animSkin.key + "\n" + e.getMessage());
        }
    }

    private void resetAnims() {
        for (Map.Entry<String, AnimSkin> entry : this.animSkins.entrySet()) {
            entry.getValue().resetUsers();
        }
    }

    /**
     * Wraps the rendered texture in a new region for the waiters. cellRef, the first requester, is
     * also in the waiter list, so applySkin is called for it twice.
     */
    private void onAnimLoaded(String skinName, Cell cellRef, Texture texture) {
        Texture.TextureFilter filter = Texture.TextureFilter.Linear;
        texture.setFilter(filter, filter);
        TextureRegion region = new TextureRegion(texture);
        TextureAtlas.AtlasRegion frame = new TextureAtlas.AtlasRegion(region);
        notifyWaiters(frame, skinName);
        cellRef.applySkin(frame, skinName);
    }

    /**
     * Calls render on every skin. render itself skips skins inside the frame interval or with no
     * users, and each frame stays in its AnimSkin.frame for later requests.
     */
    private void renderAnims() {
        for (Map.Entry<String, AnimSkin> entry : this.animSkins.entrySet()) {
            String key = entry.getKey();
            AnimSkin skin = entry.getValue();
            skin.render();
        }
    }

    /**
     * Runs from a load callback on the render thread. If no list exists for the key, get returns
     * null and the resulting exception is caught and printed.
     */
    private void notifyWaiters(TextureAtlas.AtlasRegion frame, String key) {
        try {
            List<Cell> waiters = animWaiters.get(key);
            for (Cell cell : waiters) {
                cell.applySkin(frame, key);
            }
            waiters.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyPremiumWaiters(TextureAtlas.AtlasRegion frame, String key) {
        try {
            List<Cell> waiters = premiumWaiters.get(key);
            for (Cell cell : waiters) {
                cell.setSecondarySkin(frame);
            }
            waiters.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acquires the skin for the cell and applies its current frame, which is null before the first
     * render. The first request that finds no frame creates the waiter list and queues a render;
     * later requests only join the list.
     */
    private TextureAtlas.AtlasRegion requestAnimSkin(Cell cell, String key) {
        AnimSkin skin = this.animSkins.get(key);
        if (skin == null) {
            return null;
        }

        cell.animSkin = skin;
        skin.acquire();

        TextureAtlas.AtlasRegion frame = skin.frame;
        if (frame == null) {
            List<Cell> waiters = animWaiters.get(key);
            if (waiters != null) {
                waiters.add(cell);
            } else {
                waiters = Collections.synchronizedList(new java.util.LinkedList<>());
                waiters.add(cell);
                animWaiters.put(key, waiters);
                queueRender(skin, (texture) -> onAnimLoaded(key, cell, texture) );
            }
        }

        // Applied even when frame is null; the waiter callback applies the rendered frame later.
        cell.applySkin(frame, key);

        List<Cell> users = animUsers.get(key);
        if (users != null) {
            users.add(cell);
        } else {
            users = Collections.synchronizedList(new java.util.LinkedList<>());
            users.add(cell);
            animUsers.put(key, users);
        }

        return frame;
    }

    public void dispose() {
        this.skinCache.dispose();
        this.premiumCache.dispose();
        for (Map.Entry<String, AnimSkin> entry : this.animSkins.entrySet()) {
            entry.getValue().dispose();
        }
        this.animSkins.clear();
        instance = null;
    }

    /**
     * Returns null when the name is null or empty, excluded, or names are hidden. Otherwise it
     * returns the cached label region. While the first upload is pending it returns null and adds
     * the cell to premiumWaiters.
     */
    public TextureAtlas.AtlasRegion getPremiumSkin(Cell cell, String premiumName) {
        if (premiumName == null || premiumName.isEmpty() || NameBitmaps.isExcluded(premiumName)
                || !GameSettings.showNames) return null;

        TextureAtlas.AtlasRegion skin = this.premiumCache.findRegion(premiumName);
        if (skin == null) {
            List<Cell> waiters = premiumWaiters.get(premiumName);
            if (waiters != null) {
                waiters.add(cell);
            } else {
                waiters = Collections.synchronizedList(new java.util.LinkedList<>());
                waiters.add(cell);
                premiumWaiters.put(premiumName, waiters);

                // uploadBitmap does nothing for a null bitmap, and then the waiters for this name
                // stay queued.
                SkinTextures.uploadBitmap(
                        NameBitmaps.getInstance().render(premiumName),
                        GameSettings.alphaTextureFormat,
                        new TextureCallback() {
                            @Override
                            public void onLoaded(Texture texture) {
                                Texture.TextureFilter filter = Texture.TextureFilter.Linear;
                                texture.setFilter(filter, filter);
                                TextureAtlas.AtlasRegion frame = premiumCache.addRegion(premiumName, new TextureRegion(texture));
                                // Regions in both caches are flipped on the y axis before use.
                                frame.flip(false, true);
                                notifyPremiumWaiters(frame, premiumName);
                            }
                        }
                );
            }
        }
        // Called even when skin is null; waiters receive the region when the upload finishes.
        cell.setSecondarySkin(skin);
        return skin;
    }

    public void requestSkin(Cell cell, String skinName, SkinCategory category) {
        // Animated only for PREMIUM names with a shader. With animOnlyMy on, only highlighted
        // cells get the animation; the others fall through to static loading.
        if (GameSettings.GraphicsSettings.animatedSkins
                && category == SkinCategory.PREMIUM
                && !MonsterCatalog.emptyExtraNames.contains(skinName)
                && MonsterCatalog.effectNames.contains(skinName)
        ) {
            if (!GameSettings.GraphicsSettings.animOnlyMy) {
                requestAnimSkin(cell, skinName);
                return;
            } else if (cell.isHighlighted) {
                requestAnimSkin(cell, skinName);
                return;
            }
        }

        // A FREE name that has a catalog entry is loaded as SkinCategory.YOUTUBE instead.
        if (category == SkinCategory.FREE && MonsterCatalog.entriesByName.containsKey(skinName)) {
            category = SkinCategory.YOUTUBE;
        }

        // A FREE name with no file under skins/free is skipped, and the cell receives nothing.
        if (category != SkinCategory.FREE || freeSkinNames.contains(skinName)) {
            if (this.skinCache != null) {
                TextureAtlas.AtlasRegion skin = this.skinCache.findRegion(skinName);
                if (skin == null) {
                    // Image loads share animWaiters with animated skins, keyed by skin name.
                    List<Cell> waiters = animWaiters.get(skinName);
                    if (waiters != null) {
                        waiters.add(cell);
                    } else {
                        waiters = Collections.synchronizedList(new java.util.LinkedList<>());
                        waiters.add(cell);
                        animWaiters.put(skinName, waiters);
                        loadSkin(skinName, category, new TextureCallback() {
                            @Override
                            public void onLoaded(Texture texture) {
                                Texture.TextureFilter filter = Texture.TextureFilter.Linear;
                                texture.setFilter(filter, filter);
                                TextureAtlas.AtlasRegion region = skinCache.addRegion(skinName, new TextureRegion(texture));
                                region.flip(false, true);
                                notifyWaiters(region, skinName);
                            }
                        });
                    }
                } else {
                    cell.applySkin(skin, skinName);
                }
            }
        }
    }

    /**
     * Creates the texture immediately, so the GL context must be current on the calling thread.
     * "_glow_mask" uses LuminanceAlpha and all others use RGBA8888; filtering is nearest for
     * minification and linear for magnification.
     */
    public TextureAtlas.AtlasRegion loadSystemSkin(String skinName) {
        String path = String.format(SkinCategory.SYSTEM.getPathFormat(), skinName);
        Pixmap.Format format = skinName.equals("_glow_mask")
                ? Pixmap.Format.LuminanceAlpha
                : Pixmap.Format.RGBA8888;
        Texture texture = new Texture(Gdx.files.internal(path), format, false);
        Texture.TextureFilter nearest = Texture.TextureFilter.Nearest;
        Texture.TextureFilter linear = Texture.TextureFilter.Linear;
        texture.setFilter(nearest, linear);
        TextureAtlas.AtlasRegion frame = skinCache.addRegion(skinName, new TextureRegion(texture));
        frame.flip(false, true);
        return frame;
    }

    public void scheduleResetAnims() {
        // Posted to the render thread. Afterwards every AnimSkin keeps returning its last frame
        // until something acquires it again.
        Gdx.app.postRunnable(() -> resetAnims());
    }

    public void scheduleRenderAnims() {
        // Posted, like the reset, so rendering happens on the render thread.
        Gdx.app.postRunnable(() -> renderAnims());
    }
}
