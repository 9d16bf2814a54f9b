package app.game;

import a2.e_2;

import app.catalog.GameSettings;
import app.model.Vec3;
import app.support.AppHelper;

import f2.c_2;

/**
 * Draws an arrow at the input position, turned away from the camera center.
 *
 * <p>Draws nothing before {@link #r()} is called or while the player has no cells.
 */
public class ArrowRenderer implements c_2 {
  private final z1.m_2 texture;
  private int size;
  private final GameRenderer settings;
  private final GameSession session;
  private boolean enabled = false;

  public ArrowRenderer(GameRenderer inSettings) {
    this.settings = inSettings;
    this.session = inSettings.world;
    size = inSettings.viewHeight;
    texture =
        new z1.m_2(
            v1.g_2.e.a(GameSettings.darkTheme ? "pointer_white2.png" : "pointer2.png"));
  }

  @Override
  public void c() {
    if (texture != null) {
      texture.c();
    }
  }

  public void r() {
    size = this.settings.viewHeight;
    enabled = true;
  }

  public void draw(e_2 canvas, z1.m_2 externalTexture) {

    if (session.ownCells.size() == 0 || enabled == false) return;

    Vec3 camera = session.cameraCenter;
    // The -90 turns the upright texture to face along the camera-to-input direction.
    final float angle =
        (float)
                AppHelper.angleBetween(
                    camera.x, camera.y, InputSendThread.screenX, InputSendThread.screenY)
            - 90;
    float base = size * 0.1f;
    // Scaled skins grow the arrow by up to 1 + 3 * scaleFactor; e.g. factor 0.5 gives 2.5 times
    // the base.
    float baseSize = GameSettings.pointer.enabled ? base * (1 + GameSettings.pointer.scale * 3) : base;

    float w = baseSize / 2.0f;
    // The arrow is drawn w wide yet offset by only w/2, so its center sits a quarter width past
    // the input point.
    float x = InputSendThread.screenX - w / 2;
    float y = InputSendThread.screenY - w / 2;
    canvas.G(1, 1, 1, 0.69f);
    z1.m_2 pointer = texture;
    if (externalTexture != null) {
      pointer = externalTexture;
    }
    final double rotation = GameSettings.pointer.enabled && !GameSettings.pointer.rotate ? 0 : angle;
    // Scaling by 1 / camera z keeps the on-screen size constant at any zoom; rotation is about the
    // texture center.
    canvas.x(
        pointer,
        x,
        y,
        w / 2,
        w / 2,
        w,
        w,
        1 / session.cameraCenter.z,
        1 / session.cameraCenter.z,
        (float) rotation,
        0,
        0,
        pointer.F(),
        pointer.D(),
        false,
        true);
  }
}
