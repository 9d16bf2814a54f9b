package hud;

import android.os.Handler;
import android.os.Message;

import com.badlogic.gdx.Gdx;

import app.game.SkinPreviewScreen;

/**
 * The skin carousel of SkinsPreviewActivity: the animated-skin preview screen, which reports every
 * skin it loads to the given callback.
 */
public class SkinPreviewScene extends SkinPreviewScreen {
    /**
     * Called on the libGDX render thread with an empty message after every switchSkin.
     */
    private final Handler.Callback onSkinLoaded;

    public SkinPreviewScene(Handler.Callback onSkinLoaded, boolean darkBackground) {
        super(null, darkBackground);
        this.onSkinLoaded = onSkinLoaded;
    }

    @Override
    public void switchSkin(String skinName) {
        super.switchSkin(skinName);
        // Posted after the load, so the callback sees the new skin.
        Gdx.app.postRunnable(() -> onSkinLoaded.handleMessage(Message.obtain()));
    }
}
