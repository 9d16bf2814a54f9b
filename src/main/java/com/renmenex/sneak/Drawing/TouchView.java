/*
 * Turns touch, mouse, gamepad and scroll input into actions on the current GameSession: steering
 * targets for its worker, drags and releases on its on-screen joystick, commands and sprint
 * through InputSendThread, and camera zoom in GameSettings. setGame must be called first; until
 * then touch events are swallowed and gamepad moves do nothing. Touches in the minimap's corner
 * square are taken out before steering. When two or more pointers are down, onTouchEvent forwards
 * the event to multiTouchListener, whose touchState tracks a pinch for zoom. Mouse hover moves are
 * rewritten as move events and sent back through onTouchEvent.
 */
package com.renmenex.sneak.Drawing;

import android.annotation.SuppressLint;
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

import com.renmenex.sneak.Activities.GameActivity;

import app.ui.GameOverlay;

import app.game.GameSession;
import app.game.InputSendThread;

import app.catalog.GameSettings;

public class TouchView extends View {


    private GameSession game;
    private final int longPressSize = 35;
    /**
     * Minimum gap between joystick redraws while dragging, so at most about 35 redraws per second.
     */
    private final int throttleMs = 28;
    private long lastRedrawTime = System.currentTimeMillis();
    /**
     * Stays 1 unless scaling is on at construction, so the division in onTouchEvent is then a
     * no-op.
     */
    private float dpiScale = 1.0F;
    /**
     * Pointer count at which raw coordinates are trusted; set from outside through
     * setGlobalTouchCount.
     */
    private int globalTouchCount = 1;


    /**
     * Static, so it is shared by every instance. It is true while a finger is down or the stick is
     * out of its dead zone, and false after the last finger lifts or the stick returns to rest.
     */
    public static boolean touchActive = false;

    // Touches inside the top-left square covered by the minimap are consumed here.
    private boolean consumeCornerTouch(MotionEvent event, float x, float y) {
        // Without a minimap nothing is consumed. Inside the corner every action is swallowed, but
        // only a down opens the big map.
        if (game.renderer.minimap == null) return false;
        float cornerSize = game.renderer.minimap.getChatHeight();
        if (x < cornerSize && y < cornerSize) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                game.showBigMap();
            }
            return true;
        }
        return false;
    }

    /**
     * Example: a 1920 x 1080 screen whose smallest current width is 1080 gives 1920 / 1080 = 1.78.
     * The context must be an Activity or the casts fail.
     */
    private void updateDpiScale() {
        DisplayMetrics metrics = new DisplayMetrics();
        Point minSize = new Point();
        Point maxSize = new Point();

        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getCurrentSizeRange(minSize, maxSize);

        // Ratio of the larger screen side in pixels to the smallest reported current width, used to
        // divide coordinates of extra pointers.
        dpiScale = (float) Math.max(metrics.widthPixels, metrics.heightPixels) / minSize.x;
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Computed once here, so turning scaleTouch on later leaves dpiScale at 1.
        if (GameSettings.ControlSettings.scaleTouch) {
            updateDpiScale();
        }
    }

    /**
     * Returns 0 when the device lacks the axis or the value lies within the axis' flat range (a
     * stick at rest), so callers can fall back to another axis.
     */
    private static float readAxis(MotionEvent event, InputDevice inputDevice, int axis) {
        final InputDevice.MotionRange range = inputDevice.getMotionRange(axis, event.getSource());
        if (range != null) {
            final float flat = range.getFlat();
            final float value = event.getAxisValue(axis);
            // Strictly greater, so a value equal to the flat range still counts as rest and yields
            // 0.
            if (Math.abs(value) > flat) return value;
        }
        return 0.0F;
    }

    private void handleJoystick(MotionEvent event) {
        final InputDevice inputDevice = event.getDevice();

        // Each direction tries the stick axis, then the hat, then a second stick, taking the first
        // non-zero reading.
        float x = readAxis(event, inputDevice, MotionEvent.AXIS_X);
        if (x == 0.0f) {
            x = readAxis(event, inputDevice, MotionEvent.AXIS_HAT_X);
        }
        if (x == 0.0f) {
            x = readAxis(event, inputDevice, MotionEvent.AXIS_Z);
        }

        float y = readAxis(event, inputDevice, MotionEvent.AXIS_Y);
        if (y == 0.0f) {
            y = readAxis(event, inputDevice, MotionEvent.AXIS_HAT_Y);
        }
        if (y == 0.0f) {
            y = readAxis(event, inputDevice, MotionEvent.AXIS_RZ);
        }

        // Axes are read before this check, so a gamepad move with no game attached does nothing
        // beyond that read.
        if (game == null) {
            return;
        }
        if (game.joystick != null) {
            // Dead zone around the stick's rest position.
            if (Math.abs(x) < 0.12 && Math.abs(y) < 0.12) {
                x = y = 0.0f;
                touchActive = false;
            } else {
                touchActive = true;
                GameSettings.stopOnRelease = true;
            }
            // Scales deflection to screen space: with viewHeight 1080 the multiplier is 108, so
            // full deflection puts the knob 108 px from center.
            final float multiplier = game.renderer.viewHeight / 10.0f;
            game.joystick.release(x * multiplier, y * multiplier);
        } else {
            // The first gamepad move with no joystick creates one and turns on joystick display;
            // that move is not applied, and the next one drives the new joystick.
            if (GameActivity.instance != null) {
                GameActivity.instance.uiController.setupJoystick(game, game.renderer.viewWidth, game.renderer.viewHeight, this);
                GameSettings.showJoystick = true;
                GameSettings.showDirectionPointer = true;
                GameSettings.floatingDirectionPointer = true;
            }
        }
    }

    private void applyZoom(final float scale) {
        if (!GameSettings.ControlSettings.inGameZoom) return;
        // The scale is a ratio of current to starting size. Values under 0.1 are raised to 0.1,
        // capping a zoom-out step at 0.9 / 30 = 0.03. There is no upper cap on the ratio, so large
        // spreads give large steps.
        final float clampedScale = scale < 0.1 ? 0.1f : scale;
        // Zoom moves opposite to the ratio and stays within -0.5 to 1: ratio 1.5 lowers it by
        // 0.0167, and ratio 0.5 raises it by the same amount.
        GameSettings.ControlSettings.cameraZoom = Math.max(GameSettings.ControlSettings.cameraZoom + (1.0f - clampedScale) / 30.0F, -0.5f);
        GameSettings.ControlSettings.cameraZoom = Math.min(GameSettings.ControlSettings.cameraZoom, 1.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The joystick is hidden during replays.
        if (game != null && game.joystick != null && !GameSettings.isReplay) {
            game.joystick.drawJoystick(canvas);
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        final int action = event.getAction();
        // Gamepad moves come first, before the corner, button and scroll checks.
        if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK &&
                action == MotionEvent.ACTION_MOVE) {
            handleJoystick(event);
            return true;
        }
        if (game != null && game.renderer != null && game.renderer.minimap != null) {
            float cornerSize = game.renderer.minimap.getChatHeight();
            if (event.getX() < cornerSize && event.getY() < cornerSize) {
                return true;
            }
        }

        int buttonState = event.getButtonState();
        InputSendThread inputSender = InputSendThread.getInstance();
        // Without a sender every remaining event, including scroll and hover, is consumed
        // unhandled. Zoom and hover steering need a live sender.
        if (inputSender == null) {
            return true;
        }

        // The context must be a GameActivity.
        GameOverlay overlay = ((GameActivity) getContext()).getRewardController();
        // From API 23 button presses and releases have their own actions. Older versions use hover
        // enter and exit together with the button state instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (buttonState == MotionEvent.BUTTON_PRIMARY && action == MotionEvent.ACTION_BUTTON_PRESS) {
                inputSender.sendCommand(1);
                if (overlay != null) {
                    overlay.onUserInteraction();
                }
                return true;
            } else if (buttonState == MotionEvent.BUTTON_FORWARD && action == MotionEvent.ACTION_BUTTON_PRESS) {
                inputSender.sendCommand(4);
                return true;
            } else if (buttonState == MotionEvent.BUTTON_SECONDARY && action == MotionEvent.ACTION_BUTTON_PRESS) {
                inputSender.setSprint(true);
                return true;
            } else if (buttonState == 0 && action == MotionEvent.ACTION_BUTTON_RELEASE) {
                inputSender.setSprint(false);
                return true;
            }
        } else {
            if (buttonState == MotionEvent.BUTTON_PRIMARY && event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                inputSender.sendCommand(1);
                if (overlay != null) {
                    overlay.onUserInteraction();
                }
                return true;
            } else if (buttonState == MotionEvent.BUTTON_FORWARD && event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                inputSender.sendCommand(4);
                return true;
            } else if (buttonState == MotionEvent.BUTTON_SECONDARY && event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                inputSender.setSprint(true);
                return true;
            } else if (buttonState == 0 && event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                inputSender.setSprint(false);
                return true;
            }
        }
        if (action == MotionEvent.ACTION_SCROLL) {
            // The wheel gives -1 to 1, up positive; 1 plus it is the ratio, so scrolling up zooms
            // in as spreading two fingers does and scrolling down zooms out.
            applyZoom(1.0f + event.getAxisValue(MotionEvent.AXIS_VSCROLL));
            return true;
        }

        if (action == MotionEvent.ACTION_HOVER_MOVE) {
            // The action is changed on the event itself, so the super call below also sees a move.
            event.setAction(MotionEvent.ACTION_MOVE);
            onTouchEvent(event);
        }

        return super.onGenericMotionEvent(event);
    }


    final int idleState = 0;
    final int pressedState = 1;
    final int zoomState = 2;
    /**
     * Holds idleState, pressedState or zoomState, and is only used by multiTouchListener.
     */
    int touchState;
    float startPinchDistance;
    float pinchDistance;

    /**
     * Called directly from onTouchEvent with a null view, so it must not use v.
     */
    View.OnTouchListener multiTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchState = pressedState;
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    touchState = pressedState;
                    break;

                case MotionEvent.ACTION_UP:
                    touchState = idleState;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    touchState = zoomState;
                    // The start distance is measured between pointers 0 and 1, for example 200 px
                    // apart.
                    if (event.getPointerCount() < 2) {
                        return true;
                    }
                    float startDeltaX = event.getX(0) - event.getX(1);
                    float startDeltaY = event.getY(0) - event.getY(1);
                    startPinchDistance = (float) Math.sqrt(startDeltaX * startDeltaX + startDeltaY * startDeltaY);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchState == zoomState) {
                        if (event.getPointerCount() < 2) {
                            return true;
                        }
                        float deltaX = event.getX(0) - event.getX(1);
                        float deltaY = event.getY(0) - event.getY(1);
                        pinchDistance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                        // The ratio is always against the start distance, not the last move, so a
                        // held spread keeps changing the zoom on every move. With start 200 and
                        // now 300, each move applies a ratio of 1.5.
                        applyZoom(pinchDistance / startPinchDistance);

                    }
                    break;
            }
            return true;
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float x = 1.0F;
        float y = 1.0F;


        // Returning true with no game still claims the gesture, so later events of it keep
        // arriving here.
        if (game == null) {
            return true;
        }
        // Input is handled unless joystick mode is on while no joystick exists yet, outside
        // replays; that gap lasts until a joystick is set up.
        if (!GameSettings.showJoystick || game.joystick != null || GameSettings.isReplay) {

            boolean isMouse = (event.getSource() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE;
            if (isMouse && GameSettings.showJoystick && game.joystick != null) {
                game.joystick.invalidateView();
            }
            GameOverlay overlay = ((GameActivity) getContext()).getRewardController();
            if (overlay != null && event.getSource() != InputDevice.SOURCE_MOUSE) {
                overlay.onUserInteraction();
            }

            x *= event.getX();
            y *= event.getY();
            final int touchCount = event.getPointerCount();
            // With scaling and a detected offset, coordinates are raw when the pointer count
            // matches globalTouchCount. Otherwise they are divided by dpiScale if globalTouchCount
            // is over 1 (x 1778 with scale 1.78 becomes about 1000), and kept as they are
            // otherwise.
            if (GameSettings.ControlSettings.scaleTouch && GameSettings.ControlSettings.offsetTouchDetected) {
                if (touchCount == globalTouchCount) {
                    x = event.getX();
                    y = event.getY();
                } else if (globalTouchCount > 1) {
                    x = event.getX() / dpiScale;
                    y = event.getY() / dpiScale;
                }
            }

            if (consumeCornerTouch(event, x, y)) {
                return true;
            }

            switch (action) {
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_DOWN:
                    // A mouse always steers through the worker target, even while the joystick is
                    // shown.
                    if (GameSettings.showJoystick && !isMouse && game.joystick != null) {
                        game.joystick.startDrag(x, y);
                    } else {
                        game.worker.setTargetPosition(x, y);
                    }
                    touchActive = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (GameSettings.showJoystick && !isMouse && game.joystick != null) {
                        game.joystick.startDrag(x, y);
                        // Redraws while dragging are throttled to one per throttleMs.
                        if (System.currentTimeMillis() - lastRedrawTime > throttleMs) {
                            invalidate();
                            lastRedrawTime = System.currentTimeMillis();
                        }
                    } else {
                        game.worker.setTargetPosition(x, y);
                    }
                    touchActive = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // On the last finger up, the worker gets the smoothed point only when
                    // stop-on-release is set, which gamepad deflection turns on.
                    if (GameSettings.stopOnRelease) game.worker.handleMouseMove(game.smoothedPoint);
                    touchActive = false;
                    break;
            }
            // Pinch tracking runs after the steering above, so pointer 0 keeps steering during a
            // pinch.
            if (event.getPointerCount() >= 2) {
                multiTouchListener.onTouch(null, event);
            }
        }
        return true;
    }

    /**
     * Until this is called, touches are ignored and gamepad moves do nothing beyond reading the
     * axes.
     */
    public void setGame(GameSession game) {
        this.game = game;
    }

    public void setGlobalTouchCount(int count) {
        globalTouchCount = count;
    }
}
