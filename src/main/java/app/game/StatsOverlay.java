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
     * The format always takes fps then ping; String.format ignores the extra ping argument when
     * only fps is shown.
     */
    private String hudFormat = GameSettings.controls.showPing ? "fps: %d | ping: %d" : "fps: %d";
    long lastFrameTime = TimeUtils.millis();
    private BitmapFont batch;
    private SpriteBatch font;
    private OrthographicCamera viewport;
    /**
     * elapsedMs gathers frame time so fps is refreshed at most once per second.
     */
    private float elapsedMs = 0, fps;

    public StatsOverlay(com.badlogic.gdx.graphics.Color color) {
        fps = Gdx.graphics.getFramesPerSecond();
        batch = new BitmapFont();
        batch.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        batch.getData().setScale(1.3f);
        batch.setColor(color);
        font = new SpriteBatch();
        viewport = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void dispose() {
        batch.dispose();
        font.dispose();
    }

    public void render(int ping) {
        font.begin();
        final String formatted = String.format(Locale.ROOT, hudFormat, (int) fps, ping);
        // The text starts at 80% of the screen width, 20 units from the origin edge.
        batch.draw(font, formatted, Gdx.graphics.getWidth() - Gdx.graphics.getWidth() * 0.2f, 20);
        font.end();
    }

    public void resize(int width, int height) {
        viewport = new OrthographicCamera(width, height);
        viewport.translate(width / 2, height / 2);
        viewport.update();
        font.setProjectionMatrix(viewport.combined);
    }

    public void update() {
        long totalTime = TimeUtils.timeSinceMillis(lastFrameTime);
        lastFrameTime = TimeUtils.millis();
        elapsedMs += totalTime;
        // The remainder over 1000 ms is dropped, not carried into the next second.
        if (elapsedMs >= 1000) {
            elapsedMs = 0;
            fps = Gdx.graphics.getFramesPerSecond();
        }
    }
}
