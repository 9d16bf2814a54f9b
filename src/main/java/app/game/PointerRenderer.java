package app.game;

import a2.e_2;

import app.catalog.GameSettings;
import app.support.AppHelper;

import com.badlogic.gdx.math.Matrix4;
import com.renmenex.sneak.Drawing.TouchView;

import f2.c_2;

//Draws a pointer beside the player's cells, turned toward the input position
public class PointerRenderer implements c_2 {
    private float offset, pointerSize;
    private e_2 canvas;
    private Matrix4 transform, baseTransform;
    private boolean visible = false;
    private int screenWidth, screenHeight;
    private z1.m_2 pointerTexture;
    private final c2.i_2 upAxis = new c2.i_2();
    private int scale = 1;
    private final GameRenderer settings;
    private final GameSession session;

    public PointerRenderer(GameRenderer settings) {
        this.settings = settings;
        this.session = settings.world;
        rebuild();
        pointerTexture = new z1.m_2(v1.g_2.e.a(GameSettings.darkTheme ? "pointer_white.png" : "pointer.png"));
    }

    /**
     * Any previous canvas is disposed before a new one is made, so a rebuild does not leak the old
     * one.
     */
    private void rebuild() {
        if (canvas != null)
            canvas.c();
        canvas = new e_2();
        canvas.y();
        canvas.G(1f, 1f, 1f, 0.47058f);
        transform = canvas.B().cpy();
        // baseTransform starts as a copy of the canvas transform; draw resets it from transform
        // every frame.
        baseTransform = transform.cpy();
        // Offset is the gap between the cells' edge and the pointer, 7.5% of view height per scale
        // step.
        offset = this.settings.viewHeight * 0.075f * scale;

        pointerSize = this.settings.viewHeight * 0.04f;
        if (GameSettings.pointer.enabled) {
            // With skin scaling, size uses screenHeight, which is zero until r() has run once.
            pointerSize = screenHeight * 0.04f * (1 + GameSettings.pointer.scale * 5);
            offset = this.settings.viewHeight * 0.075f * scale * (1 + GameSettings.pointer.scale / 1.0f);
        }
    }

    @Override
    public void c() {
        canvas.c();
        if (pointerTexture != null)
            pointerTexture.c();
    }

    /**
     * Captures the current view size and rebuilds before enabling drawing; nothing draws until
     * this is called.
     */
    public void r() {
        screenWidth = this.settings.viewWidth;
        screenHeight = this.settings.viewHeight;
        rebuild();
        visible = true;
    }

    public void draw(float x, float y, float zoomLevel, Cell targetCell, z1.m_2 customTexture) {

        if (!visible || targetCell == null)
            return;

        // While paused, the pointer is drawn only during an active touch.
        if (!TouchView.touchActive && GameSettings.stopOnRelease) {
            return;
        }

        final double angleBetween = -AppHelper.angleBetween(x, y, InputSendThread.screenX, InputSendThread.screenY) + 180;
        float distance;
        // With one visible own id the pointer orbits that cell; with more it uses the average size
        // grown by count^0.85, e.g. 4 cells of average 50 give about 162 plus offset.
        if (session.visibleIds.a == 1) {
            distance = ((targetCell.size * 1.08f) + offset) * zoomLevel;
        } else {
            distance = ((session.averageSize * (float) Math.pow(session.visibleIds.a, 0.85)) + offset) * zoomLevel;
        }

        if (baseTransform != null) {
            baseTransform.set(transform);
            baseTransform.translate(screenWidth / 2, screenHeight / 2, 0);
            // Degrees are turned into radians to place the pointer on a circle of radius distance
            // around the screen center.
            baseTransform.translate((float) (Math.cos(angleBetween * Math.PI / 180) * distance),
                    (float) (Math.sin(angleBetween * Math.PI / 180) * distance), 0);
            upAxis.j(0, 0, 1);

            // Scaled skins keep a fixed orientation unless rotation is allowed; the -90 aligns the
            // upright texture with the angle.
            final double rotation = GameSettings.pointer.enabled && !GameSettings.pointer.rotate ? 0 : angleBetween;
            baseTransform.rotate(upAxis, ((float) rotation) - 90);
        }

        canvas.J(baseTransform);
        canvas.r();
        float pointerW = pointerSize;
        float pointerH = pointerSize;
        float drawX = -(pointerW / 2f);
        float drawY = -(pointerH / 2f);
        z1.m_2 pointerTexture2 = customTexture;
        if (pointerTexture2 == null) {
            pointerTexture2 = pointerTexture;
        }
        canvas.v(pointerTexture2, drawX, drawY, pointerW, pointerH);
        canvas.z();
    }

    /**
     * Only offset follows the new scale; pointerSize is not touched until the next rebuild.
     */
    public void u(int setScale) {
        this.scale = setScale;
        this.offset = this.settings.viewHeight * 0.075f * scale;
    }
}
