package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;

import app.catalog.GameSettings;
import app.model.Vec3;
import app.support.AppHelper;


/**
 * Draws an arrow at the input position, turned away from the camera center.
 *
 * <p>Draws nothing before {@link #onResize()} is called or while the player has no cells.
 */
public class ArrowRenderer implements Disposable {
  private final Texture texture;
  private int size;
  private final GameRenderer renderer;
  private final GameSession session;
  private boolean enabled = false;

  public ArrowRenderer(GameRenderer renderer) {
    this.renderer = renderer;
    this.session = renderer.world;
    size = renderer.viewHeight;
    texture =
        new Texture(
            Gdx.files.internal(GameSettings.darkTheme ? "pointer_white2.png" : "pointer2.png"));
  }

  @Override
  public void dispose() {
    if (texture != null) {
      texture.dispose();
    }
  }

  public void onResize() {
    size = this.renderer.viewHeight;
    enabled = true;
  }

  public void draw(SpriteBatch canvas, Texture externalTexture) {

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

    float arrowSize = baseSize / 2.0f;
    // The arrow is drawn arrowSize wide and offset by half of that, so its center sits on the
    // input point.
    float x = InputSendThread.screenX - arrowSize / 2;
    float y = InputSendThread.screenY - arrowSize / 2;
    canvas.setColor(1, 1, 1, 0.69f);
    Texture pointer = texture;
    if (externalTexture != null) {
      pointer = externalTexture;
    }
    final double rotation = GameSettings.pointer.enabled && !GameSettings.pointer.rotate ? 0 : angle;
    // Scaling by 1 / camera z keeps the on-screen size constant at any zoom; rotation is about the
    // texture center.
    canvas.draw(
        pointer,
        x,
        y,
        arrowSize / 2,
        arrowSize / 2,
        arrowSize,
        arrowSize,
        1 / session.cameraCenter.z,
        1 / session.cameraCenter.z,
        (float) rotation,
        0,
        0,
        pointer.getWidth(),
        pointer.getHeight(),
        false,
        true);
  }
}
