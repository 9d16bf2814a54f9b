package app.network;

import f2.a0_2;

import java.util.HashMap;

import app.catalog.GameSettings;

import z1.j_2;

import app.model.CellType;
import app.model.TimedEffect;

/**
 * Draws the fps/ping line and the list of active status effects with their icons, scaled to screen
 * width.
 */
public class StatsOverlay implements f2.c_2 {
    /**
     * This field is static, so resize() on any instance moves the booster rows of every instance.
     */
    private static float boosterBaseY = 10;
    private final z1.b_2 camera;
    private final HashMap<Integer, a2.f_2.b_2> boosterIcons;
    private float lineHeight = 17f;
    private float fps;
    private float fpsElapsed;
    private float uiScale;
    private a2.e_2 spriteBatch;
    private a2.b_2 font;
    private j_2 viewport;
    long lastFrameTime;

    public StatsOverlay(z1.b_2 camera) {
        this.camera = camera;
        lastFrameTime = a0_2.a();
        fpsElapsed = 0.0f;
        fps = v1.g_2.b.c();

        font = new a2.b_2(true);
        font.t().d().u(z1.m_2.a_2.Linear, z1.m_2.a_2.Linear);
        font.t().a(false, true);
        font.x(camera);
        spriteBatch = new a2.e_2();
        viewport = new j_2(v1.g_2.b.getWidth(), v1.g_2.b.getHeight());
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
        // Icons are keyed by type id. Effects of any other type fall back to a text-only label in
        // drawBoosters.
        for (CellType type : boosterTypes)
            boosterIcons.put(type.id, SkinCache.getInstance().getSystemSkin(type.iconName));
    }

    @Override
    public void c() {
        font.c();
        spriteBatch.c();
    }

    public void drawStats(int ping, int kills) {
        font.x(camera);
        spriteBatch.r();
        String text = GameSettings.guestToken;
        String ms = fps + " fps";

        // Ping is left out during replays, since no live connection latency applies.
        if (GameSettings.ControlSettings.showPing && !GameSettings.isReplay)
            ms += " | ping:" + ping;

        font.s().j(uiScale);
        font.r(
                spriteBatch,
                ms,
                v1.g_2.b.getWidth() - v1.g_2.b.getWidth() * 0.2f,
                v1.g_2.b.getHeight() - lineHeight);
        spriteBatch.z();
    }

    public void drawBoosters(TimedEffect[] effects) {
        spriteBatch.r();
        font.s().j(uiScale * 1.15f);

        for (int i = 0; i < effects.length; i++) {
            TimedEffect se = effects[i];
            // The effects array is treated as packed from the start. The first null ends the list,
            // so entries after a gap are never drawn.
            if (se == null)
                break;
            float iconSize = uiScale * 18;
            float x = v1.g_2.b.getWidth() * 0.65f;
            // Rows stack upward from the base Y by one line height per effect.
            float y = boosterBaseY + i * lineHeight;
            Object typeId = se.type.id;
            a2.f_2.b_2 skin = boosterIcons.get(typeId);
            if (skin != null) {
                font.r(spriteBatch, se.getShortLabel(), x + iconSize * 1.2f, y);
                spriteBatch.t(skin, x, y - iconSize * 0.1f, iconSize, iconSize);
            } else {
                font.r(spriteBatch, se.getLabel(), x, y);
            }
        }

        spriteBatch.z();
    }

    public void resize(int width, int height) {
        viewport = new j_2(width, height);
        viewport.b(true);
        viewport.e();
        spriteBatch.J(viewport.f);
        // Everything is scaled relative to a 1024 px wide screen, e.g. 2048 px gives uiScale 2 and
        // a line height of 34.
        uiScale = v1.g_2.b.getWidth() / 1024.0f;
        font.s().j(uiScale);
        lineHeight = 17f * uiScale;
        boosterBaseY = 17.0f / 3 * uiScale;
    }

    public void updateFps() {
        long deltaTime = a0_2.b(lastFrameTime);
        lastFrameTime = a0_2.a();

        fpsElapsed += (float)deltaTime;
        // Reads the frame rate only about once per second, so the displayed number does not
        // flicker every frame.
        if (fpsElapsed >= 1000.0f) {
            fpsElapsed = 0.0f;
            fps = v1.g_2.b.c();
        }
    }
}
