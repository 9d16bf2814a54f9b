package app.game;

import a2.e_2;

import app.catalog.GameSettings;

import f2.a0_2;
import f2.c_2;

import java.util.Locale;

//An overlay to show fps stats on the canvas
public class StatsOverlay implements c_2 {
    /**
     * The format always takes fps then ping; String.format ignores the extra ping argument when
     * only fps is shown.
     */
    private String hudFormat = GameSettings.controls.showPing ? "fps: %d | ping: %d" : "fps: %d";
    long lastFrameTime = a0_2.a();
    private a2.b_2 batch;
    private e_2 font;
    private z1.j_2 viewport;
    /**
     * elapsedMs gathers frame time so fps is refreshed at most once per second.
     */
    private float elapsedMs = 0, fps;

    public StatsOverlay(com.badlogic.gdx.graphics.Color color) {
        fps = v1.g_2.b.c();
        batch = new a2.b_2();
        batch.t().d().u(z1.m_2.a_2.Linear, z1.m_2.a_2.Linear);
        batch.s().j(1.3f);
        batch.x(color);
        font = new e_2();
        viewport = new z1.j_2(v1.g_2.b.getWidth(), v1.g_2.b.getHeight());
    }

    @Override
    public void c() {
        batch.c();
        font.c();
    }

    public void render(int ping) {
        font.r();
        final String formatted = String.format(Locale.ROOT, hudFormat, (int) fps, ping);
        // The text starts at 80% of the screen width, 20 units from the origin edge.
        batch.r(font, formatted, v1.g_2.b.getWidth() - v1.g_2.b.getWidth() * 0.2f, 20);
        font.z();
    }

    public void resize(int width, int height) {
        viewport = new z1.j_2(width, height);
        viewport.d(width / 2, height / 2);
        viewport.e();
        font.J(viewport.f);
    }

    public void update() {
        long totalTime = a0_2.b(lastFrameTime);
        lastFrameTime = a0_2.a();
        elapsedMs += totalTime;
        // The remainder over 1000 ms is dropped, not carried into the next second.
        if (elapsedMs >= 1000) {
            elapsedMs = 0;
            fps = v1.g_2.b.c();
        }
    }
}
