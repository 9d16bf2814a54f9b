/*
 * Draws a text overlay with the frame rate, the optional ping, and the active timed effects with
 * their icons. The constructor creates a flipped default font, a SpriteBatch and icons for the
 * listed effect types. resize() sets a y-down orthographic camera and derives uiScale, lineHeight
 * and the effect column's base Y from the screen width; before that call uiScale is 0. updateFps
 * accumulates frame time and refreshes the shown rate once per second. drawStats and drawBoosters
 * each open and close their own batch pass.
 */
package app.network;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.HashMap;

import app.catalog.GameSettings;

import app.model.CellType;
import app.model.TimedEffect;

public class StatsOverlay implements Disposable {
    /**
     * Static, so every overlay shares it, and each resize overwrites it.
     */
    private static float boosterBaseY = 10;
    private final Color textColor;
    private final HashMap<Integer, TextureAtlas.AtlasRegion> boosterIcons;
    private float lineHeight = 17f;
    private float fps;
    private float fpsElapsed;
    private float uiScale;
    private SpriteBatch spriteBatch;
    private BitmapFont font;
    private OrthographicCamera viewport;
    long lastFrameTime;

    public StatsOverlay(Color textColor) {
        this.textColor = textColor;
        lastFrameTime = TimeUtils.millis();
        fpsElapsed = 0.0f;
        fps = Gdx.graphics.getFramesPerSecond();

        // The font is created flipped to match the y-down camera that resize sets up.
        font = new BitmapFont(true);
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        font.getRegion().flip(false, true);
        font.setColor(textColor);
        spriteBatch = new SpriteBatch();
        viewport = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        boosterIcons = new HashMap<>();
        CellType[] boosterTypes = {
                CellType.SPEED_BOOSTER,
                CellType.MAGNET_BOOSTER,
                CellType.MASS_BOOSTER,
                CellType.CONTROL_BOOSTER,
                CellType.VISION_BOOSTER,
                CellType.GHOST_BOOSTER,
                CellType.COIN_CELL,
                CellType.EXP_CELL,
                CellType.KILLS,
        };
        // Icons are keyed by CellType id; drawBoosters looks them up by each effect's type id.
        for (CellType type : boosterTypes)
            boosterIcons.put(type.id, SkinCache.getInstance().getSystemSkin(type.iconName));
    }

    @Override
    public void dispose() {
        font.dispose();
        spriteBatch.dispose();
    }

    public void drawStats(int ping, int kills) {
        font.setColor(textColor);
        spriteBatch.begin();
        // fps is a float, so the line reads like "60.0 fps".
        String statsLine = fps + " fps";

        // The ping is left out during replays.
        if (GameSettings.ControlSettings.showPing && !GameSettings.isReplay)
            statsLine += " | ping:" + ping;

        font.getData().setScale(uiScale);
        // The text starts at 80% of the screen width, one line height above the bottom edge in the
        // y-down camera space.
        font.draw(
                spriteBatch,
                statsLine,
                Gdx.graphics.getWidth() - Gdx.graphics.getWidth() * 0.2f,
                Gdx.graphics.getHeight() - lineHeight);
        spriteBatch.end();
    }

    public void drawBoosters(TimedEffect[] effects) {
        spriteBatch.begin();
        font.getData().setScale(uiScale * 1.15f);

        // Rows run downward from boosterBaseY, one lineHeight apart, and the loop ends at the
        // first empty slot.
        for (int i = 0; i < effects.length; i++) {
            TimedEffect se = effects[i];
            if (se == null)
                break;
            // At uiScale 1 (a 1024-pixel-wide screen) icons are 18 pixels square and the text
            // starts 21.6 pixels to their right.
            float iconSize = uiScale * 18;
            float x = Gdx.graphics.getWidth() * 0.65f;
            float y = boosterBaseY + i * lineHeight;
            Object typeId = se.type.id;
            TextureAtlas.AtlasRegion skin = boosterIcons.get(typeId);
            if (skin != null) {
                font.draw(spriteBatch, se.getShortLabel(), x + iconSize * 1.2f, y);
                spriteBatch.draw(skin, x, y - iconSize * 0.1f, iconSize, iconSize);
            } else {
                font.draw(spriteBatch, se.getLabel(), x, y);
            }
        }

        spriteBatch.end();
    }

    public void resize(int width, int height) {
        viewport = new OrthographicCamera(width, height);
        viewport.setToOrtho(true);
        viewport.update();
        spriteBatch.setProjectionMatrix(viewport.combined);
        // uiScale is the screen width over 1024. A 2048-wide screen gives 2, a lineHeight of 34
        // and a boosterBaseY of about 11.3.
        uiScale = Gdx.graphics.getWidth() / 1024.0f;
        font.getData().setScale(uiScale);
        lineHeight = 17f * uiScale;
        boosterBaseY = 17.0f / 3 * uiScale;
    }

    public void updateFps() {
        // The shown rate changes only after at least 1000 ms have accumulated, then the counter
        // restarts from 0.
        long deltaTime = TimeUtils.timeSinceMillis(lastFrameTime);
        lastFrameTime = TimeUtils.millis();

        fpsElapsed += deltaTime;
        if (fpsElapsed >= 1000.0f) {
            fpsElapsed = 0.0f;
            fps = Gdx.graphics.getFramesPerSecond();
        }
    }
}
