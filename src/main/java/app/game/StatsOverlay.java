/*
 * Draws an fps figure, plus ping when showPing was set at construction, near the bottom right of
 * the screen. It uses its own font and SpriteBatch, whose projection is set only by resize. update
 * must run once per frame; it refreshes the shown fps at most once a second, so the number does
 * not flicker.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.TimeUtils;

import app.catalog.GameSettings;

import java.util.Locale;

//An overlay to show fps stats on the canvas
public class StatsOverlay implements Disposable {
    /**
     * The format is fixed at construction; with the fps-only format, String.format ignores the
     * extra ping argument.
     */
    private String hudFormat = GameSettings.controls.showPing ? "fps: %d | ping: %d" : "fps: %d";
    long lastFrameTime = TimeUtils.millis();
    private BitmapFont font;
    private SpriteBatch spriteBatch;
    private OrthographicCamera viewport;
    private float elapsedMs = 0, fps;

    public StatsOverlay(com.badlogic.gdx.graphics.Color color) {
        fps = Gdx.graphics.getFramesPerSecond();
        font = new BitmapFont();
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        font.getData().setScale(1.3f);
        font.setColor(color);
        spriteBatch = new SpriteBatch();
        viewport = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void dispose() {
        font.dispose();
        spriteBatch.dispose();
    }

    public void render(int ping) {
        spriteBatch.begin();
        final String formatted = String.format(Locale.ROOT, hudFormat, (int) fps, ping);
        // Drawn at 80% of the width and 20 pixels up, in the coordinates that resize sets.
        // Locale.ROOT keeps the digits ASCII on any device locale.
        font.draw(spriteBatch, formatted, Gdx.graphics.getWidth() - Gdx.graphics.getWidth() * 0.2f, 20);
        spriteBatch.end();
    }

    public void resize(int width, int height) {
        viewport = new OrthographicCamera(width, height);
        // Shifting by half the size puts (0, 0) at the bottom-left corner, so coordinates match
        // screen pixels.
        viewport.translate(width / 2, height / 2);
        viewport.update();
        spriteBatch.setProjectionMatrix(viewport.combined);
    }

    public void update() {
        // Adds the milliseconds since the last call; at 1000 or more it sets the total back to 0,
        // dropping the overshoot, and samples the fps.
        long totalTime = TimeUtils.timeSinceMillis(lastFrameTime);
        lastFrameTime = TimeUtils.millis();
        elapsedMs += totalTime;
        if (elapsedMs >= 1000) {
            elapsedMs = 0;
            fps = Gdx.graphics.getFramesPerSecond();
        }
    }
}
