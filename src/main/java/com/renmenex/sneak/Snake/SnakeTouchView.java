/*
 * Turns touch, mouse and game-controller input on the game surface into game input. Touches go
 * either to the on-screen joystick or to the pointer position of the game's InputSender. Mouse
 * buttons become InputSender actions and boost toggles, and joystick axes become scaled joystick
 * input. A square in the top-left corner, as wide as the HUD chat height, is reserved for the
 * minimap and swallows input there. setGame must be called before touches take effect, and the
 * static isTouching flag records whether input is currently held.
 */
package com.renmenex.sneak.Snake;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import app.catalog.GameSettings;
import app.network.GameController;
import app.network.InputSender;
import app.network.MinimapRenderer;
import app.ui.GameOverlay;

public class SnakeTouchView extends View {

    /**
     * Static, so it is shared by every instance. It is set on each handled touch, move or stick
     * deflection, and cleared on ACTION_UP or when the stick returns to its dead zone.
     */
    public static boolean isTouching = false;

    /**
     * Stays 1 unless scaleTouch was enabled when the view was constructed.
     */
    private float touchScale = 1;
    private int globalTouchCount = 1;
    private GameController game;

    public SnakeTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(GameSettings.controls.scaleTouch) computeTouchScale();

    }

    protected void onDraw (Canvas canvas) {}

    /**
     * Needs game and game.renderer non-null. Only down events open the minimap, so drags inside
     * the corner are consumed without reopening it; a null HUD lets the touch through.
     */
    private boolean handleCornerTouch(MotionEvent event, float x, float y) {
        MinimapRenderer hud = game.renderer.hud;
        if (hud == null) {
            return false;
        }
        float chatHeight = hud.getChatHeight();
        if (x < chatHeight && y < chatHeight) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                game.initMinimap();
            }
            return true;
        }
        return false;
    }

    private void computeTouchScale() {
        DisplayMetrics metrics = new DisplayMetrics();
        Point minSize = new Point();
        Point maxSize = new Point();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getCurrentSizeRange(minSize,maxSize);

        // Ratio of the longer screen side to the smallest width in the size range, e.g. 2400 /
        // 1080 ≈ 2.22. The context must be an Activity for the casts above.
        touchScale = ((float) Math.max(metrics.widthPixels,metrics.heightPixels)) / minSize.x;
    }

    /**
     * Returns 0 when the device lacks the axis or the value lies within the axis' flat range (a
     * stick at rest), so callers can treat 0 as "try the next axis".
     */
    private static float readAxis(MotionEvent event, InputDevice device, int axis) {
        InputDevice.MotionRange range = device.getMotionRange(axis, event.getSource());
        if (range != null && Math.abs(event.getAxisValue(axis)) > range.getFlat())
            return event.getAxisValue(axis);
            return 0.0f;
    }

    /**
     * Handles joystick and D-Pad movement.
     */
    private void handleJoystick(MotionEvent event) {
        InputDevice device = event.getDevice();
        // Each axis falls back from the stick to the hat (D-Pad) and then to Z or RZ whenever the
        // earlier axis reads 0.
        float x = readAxis(event, device, MotionEvent.AXIS_X);
        if (x == 0) x = readAxis(event, device, MotionEvent.AXIS_HAT_X);
        if (x == 0) x = readAxis(event, device, MotionEvent.AXIS_Z);
        float y = readAxis(event, device, MotionEvent.AXIS_Y);
        if (y == 0) y = readAxis(event, device, MotionEvent.AXIS_HAT_Y);
        if (y == 0) y = readAxis(event, device, MotionEvent.AXIS_RZ);

        if (game != null && game.joystick != null) {
            // Values under 0.15 on both axes count as released. Otherwise axis values are scaled
            // by a quarter of the renderer height, e.g. 0.5 with a height of 1080 becomes 135.
            if (Math.abs(x) < 0.15 && Math.abs(y) < 0.15) {
                isTouching = false;
                return;
            }

            isTouching = true;
            GameSettings.stopOnRelease = true;
            float scale = game.renderer.height / 4;
            game.joystick.handleInput(x * scale, y * scale, event.getActionMasked());
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        int action = event.getAction();

        // Joystick moves are handled before any mouse logic and never reach it.
        if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK &&
                event.getAction() == MotionEvent.ACTION_MOVE) {
            handleJoystick(event);
            return true;
        }

        if (game != null && game.renderer != null && game.renderer.hud != null) {
            float chatHeight = game.renderer.hud.getChatHeight();
            // Generic events inside the minimap corner are consumed without opening it; only
            // touch-down does that.
            if (event.getX() < chatHeight && event.getY() < chatHeight) {
                return true;
            }
        }

        int buttons = event.getButtonState();
        InputSender sender = InputSender.getInstance();
        // Without an InputSender, mouse events are consumed and dropped, hover moves included.
        if (sender == null) {
            return true;
        }
        // The context must be a SnakeGameActivity for this cast.
        GameOverlay overlay = ((SnakeGameActivity) getContext()).getOverlay();

        // From API 23 mouse buttons come as ACTION_BUTTON_PRESS/RELEASE. Older versions route them
        // through hover enter and exit instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Button states are compared with ==, so a press matches only when that single button
            // is down. Primary sends -5 and notifies the overlay; tertiary and forward send 7.
            // Secondary starts boost, and a release with no buttons held ends boost and sends -6.
            if (buttons == MotionEvent.BUTTON_PRIMARY && action == MotionEvent.ACTION_BUTTON_PRESS) {
                sender.sendAction(-5);
                if (overlay != null) overlay.onUserInteraction();
                return true;
            }
            if (buttons == MotionEvent.BUTTON_TERTIARY && action == MotionEvent.ACTION_BUTTON_PRESS) {
                sender.sendAction(7);
                return true;
            }
            if (buttons == MotionEvent.BUTTON_FORWARD && action == MotionEvent.ACTION_BUTTON_PRESS) {
                sender.sendAction(7);
                return true;
            }
            if (buttons == MotionEvent.BUTTON_SECONDARY && action == MotionEvent.ACTION_BUTTON_PRESS) {
                sender.setBoost(true);
                return true;
            }
            if (buttons == 0 && action == MotionEvent.ACTION_BUTTON_RELEASE) {
                sender.setBoost(false);
                sender.sendAction(-6);
                return true;
            }
        } else {
            if (buttons == MotionEvent.BUTTON_PRIMARY && action == MotionEvent.ACTION_HOVER_EXIT) {
                sender.sendAction(-5);
                if (overlay != null) overlay.onUserInteraction();
                return true;
            }
            if (buttons == MotionEvent.BUTTON_TERTIARY && action == MotionEvent.ACTION_HOVER_EXIT) {
                sender.sendAction(7);
                return true;
            }
            if (buttons == MotionEvent.BUTTON_FORWARD && action == MotionEvent.ACTION_HOVER_ENTER) {
                sender.sendAction(7);
                return true;
            }
            if (buttons == MotionEvent.BUTTON_SECONDARY && action == MotionEvent.ACTION_HOVER_EXIT) {
                sender.setBoost(true);
                return true;
            }
            if ((buttons == 0) && action == MotionEvent.ACTION_HOVER_ENTER) {
                sender.setBoost(false);
                sender.sendAction(-6);
                return true;
            }
        }

        // Hover moves are rewritten as ACTION_MOVE so a mouse steers without a button held; the
        // rewritten event is then also passed to the superclass.
        if (action == MotionEvent.ACTION_HOVER_MOVE) {
            event.setAction(MotionEvent.ACTION_MOVE);
            onTouchEvent(event);
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        if (game == null) {
            return true;
        }

        // With the on-screen joystick enabled but not yet created, touches are consumed and
        // ignored.
        if (GameSettings.showJoystick && game.joystick == null) {
            return true;
        }

        int source = event.getSource();
        boolean isMouse = (source & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE;

        GameOverlay overlay = ((SnakeGameActivity) getContext()).getOverlay();
        if (overlay != null) {
            // This is an exact comparison, unlike the bit test for isMouse, so a source carrying
            // the mouse bit plus other bits still counts as user interaction.
            if (event.getSource() != InputDevice.SOURCE_MOUSE) {
                overlay.onUserInteraction();
            }
        }

        float x = event.getX();
        float y = event.getY();
        int pointerCount = event.getPointerCount();

        if (GameSettings.controls.scaleTouch) {
            if (GameSettings.controls.offsetTouchDetected) {
                // Coordinates are divided by touchScale only when an offset touch was found, the
                // pointer count differs from globalTouchCount, and that count is above 1. Every other case
                // keeps raw view coordinates.
                if (pointerCount == globalTouchCount) {
                    x = event.getX();
                    y = event.getY();
                } else if (globalTouchCount > 1) {
                    x = event.getX() / touchScale;
                    y = event.getY() / touchScale;
                }
            }
        }

        // Runs on the possibly rescaled coordinates, so the corner test uses the same space as
        // game input.
        if (handleCornerTouch(event, x, y)) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            // Falls through to default, so the lift clears isTouching but is not forwarded.
            // Pointer-up, cancel and other actions are consumed without changing isTouching.
            case MotionEvent.ACTION_UP:
                isTouching = false;

            default:
                return true;
        }

        // Only the first pointer's coordinates are used. A mouse always sets the pointer position,
        // even when the on-screen joystick is shown.
        if (GameSettings.showJoystick && !isMouse) {
            this.game.joystick.handleInput(x, y, action);
        } else {
            this.game.inputSender.setPointerPosition(x, y);
        }

        isTouching = true;

        return true;
    }

    public void setGame(GameController game) {
        this.game = game;
    }

    /**
     * Compared against the event's pointer count when deciding whether to rescale touch
     * coordinates.
     */
    public void setGlobalTouchCount(int count) {globalTouchCount = count;}
}
