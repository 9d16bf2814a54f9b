/*
 * Turns touch positions into steering points around the screen centre for an on-screen joystick.
 * On a touch down it places a virtual anchor 10 px from the finger, in the direction from the
 * screen centre to the finger. Later moves report the finger's offset from that anchor, scaled by
 * 1.3 and added to the screen centre, to every registered listener. The constructor also picks the
 * base, rim and ring colours from the theme and opacity settings.
 */
package app.hud;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;

import java.util.LinkedList;
import java.util.List;

import app.ui.Joystick;

import app.catalog.GameSettings;

public class TouchJoystick {
    private final int halfWidth;
    private final int halfHeight;
    private final float width;
    private final float height;
    private final float radius;
    private final float innerRadius;
    private final Vector2 anchorVec = new Vector2(), touchVec = new Vector2(), knobVec = new Vector2();
    private float originX = 0, originY = 0, posX, posY;
    private List<Joystick.OnMoveListener> listeners = new LinkedList<>();
    private Paint paint;
    private int ringColor;
    private int rimColor;
    private int baseColor;

    public TouchJoystick(float width, float height, float baseRadius) {
        halfWidth = (int) (width / 2);
        halfHeight = (int) (height / 2);
        this.width = width;
        this.height = height;
        paint = new Paint();
        paint.setAlpha(50);
        radius = baseRadius / 2 - 1;
        innerRadius = radius / 3;
        posX = baseRadius / 2;
        posY = baseRadius / 2;
        originX = 0;
        originY = 0;
        // The alphas are clamped to 0..255: an opacity of 0 gives 200 and 255, and 0.1 gives 235
        // and 255. An opacity of exactly -0.5 forces both to 0.
        int baseAlpha = (int) Math.max(0, Math.min(255, (GameSettings.controls.opacity * 1.4 * 255 + 200)));
        int ringAlpha = (int) Math.max(0, Math.min(255, (GameSettings.controls.opacity * 1.4 * 255 + 255)));
        if (GameSettings.controls.opacity == -.5) {
            baseAlpha = 0;
            ringAlpha = 0;
        }
        if (GameSettings.darkTheme) {
            baseColor = Color.argb(baseAlpha, 37, 37, 37);
            rimColor = Color.argb(baseAlpha, 8, 90, 90);
            ringColor = Color.argb(ringAlpha, 0, 0, 0);
        } else {
            baseColor = Color.argb(baseAlpha, 225, 225, 225);
            rimColor = Color.argb(baseAlpha, 255, 150, 150);
            ringColor = Color.argb(ringAlpha, 255, 255, 255);
        }
    }

    private void notifyListeners() {
        for (Joystick.OnMoveListener listener : listeners)
            listener.onMove(halfWidth + touchVec.x * 1.3f, halfHeight + touchVec.y * 1.3f);
    }

    public boolean addListener(Joystick.OnMoveListener listener) {
        return listeners.add(listener);
    }

    /**
     * A touch down starts with a 10 px offset, which is reported at once as 13 px from the centre.
     * A touch exactly at the centre gives a zero offset, because libGDX leaves a zero vector
     * unchanged when normalising. Any other action, such as a lift, reports the last offset again
     * instead of resetting it.
     */
    public void handleInput(float x, float y, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                knobVec.set(x, y);
                knobVec.sub(halfWidth, halfHeight);
                knobVec.nor().scl(10);
                anchorVec.set(x, y);
                anchorVec.sub(knobVec);
                touchVec.set(x, y);
                touchVec.sub(anchorVec);
                notifyListeners();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                touchVec.set(x, y);
                touchVec.sub(anchorVec);
                notifyListeners();
            }
            break;
            default:
                notifyListeners();
                break;
        }
    }

    /**
     * Shifts only the drawing position; the anchor and the reported values are unaffected.
     */
    public void moveBy(double dx, double dy) {
        posX += dx;
        posY += dy;
    }
}
