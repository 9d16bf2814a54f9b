package input;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.renmenex.sneak.Activities.GameActivity;
import com.renmenex.sneak.R;

import app.game.InputSendThread;
import app.ui.GameOverlay;

/**
 * Turns the cell game's buttons and keys (app.hud.TouchController: the snake game's) into input commands: split (1), double and max split (2,
 * 4), Q (-1, also "fly" while spectating), minion keys E/R/T (5-7); holding throw or W ejects mass.
 * Back opens the result dialog. Clicks on the chat views open the chat input, the chat icon its
 * menu.
 */
public class InputController implements View.OnClickListener {
    private final GameActivity activity;

    /** Holding the throw button keeps ejecting until it is let go; the click still follows. */
    public final View.OnTouchListener touchListener = (v, event) -> onButtonTouch(v, event);

    public InputController(GameActivity activity) {
        this.activity = activity;
    }

    /** While this holds, the throw button stands for "fly" instead of ejecting. */
    protected boolean isSpectating() {
        return activity.isSpectating();
    }

    /**
     * The GameOverlay used for chat is the one getRewardController returns.
     */
    protected GameOverlay getOverlay() {
        return activity.getRewardController();
    }

    protected void showResultDialog() {
        activity.showResultDialog(activity.getScore());
    }

    /**
     * Always returns false, so the click listener still runs. Sprint is also cleared on cancel, so
     * a stolen gesture does not leave it on.
     */
    private boolean onButtonTouch(View v, MotionEvent event) {
        // While spectating, touching the throw button does not sprint. onClick sends -1 for it
        // instead.
        if (v.getId() == R.id.btn_throw && !isSpectating()) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                setSprint(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                setSprint(false);
            }
        }
        return false;
    }

    /**
     * Commands are dropped while no send thread exists.
     */
    protected void send(int command) {
        InputSendThread input = InputSendThread.getInstance();
        if (input != null) {
            input.sendCommand(command);
        }
    }

    protected void setSprint(boolean enable) {
        InputSendThread input = InputSendThread.getInstance();
        if (input != null) {
            input.setSprint(enable);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_split) {
            send(1);
        } else if (id == R.id.btn_split_double) {
            send(2);
        } else if (id == R.id.btn_split_max) {
            send(4);
        } else if (id == R.id.btn_minion_stop) {
            send(-1);
        } else if (id == R.id.btn_throw) {
            if (isSpectating()) {
                send(-1);
            }
        } else {
            GameOverlay overlay = getOverlay();
            if (overlay == null) {
                return;
            }
            if (id == R.id.chat_menu_icon) {
                overlay.showMenu(v);
            } else {
                overlay.showInput();
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Repeats from holding Back are ignored, so the dialog opens once per press.
                if (event.getRepeatCount() == 0) {
                    showResultDialog();
                }
                return true;
            // Unlike W, these send a split again on every key repeat while held.
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_BUTTON_A:
                send(1);
                return true;
            case KeyEvent.KEYCODE_W:
            case KeyEvent.KEYCODE_BUTTON_B:
                // Sprint is turned on once per press, and onKeyUp turns it off.
                if (event.getRepeatCount() == 0) {
                    setSprint(true);
                }
                return true;
            case KeyEvent.KEYCODE_Q:
            case KeyEvent.KEYCODE_BUTTON_X:
                send(-1);
                return true;
            case KeyEvent.KEYCODE_E:
                send(5);
                return true;
            case KeyEvent.KEYCODE_R:
                send(6);
                return true;
            case KeyEvent.KEYCODE_T:
                send(7);
                return true;
        }
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_W:
            case KeyEvent.KEYCODE_BUTTON_B:
                setSprint(false);
                return true;
            // Key ups of the keys onKeyDown handles are reported as handled too.
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_Q:
            case KeyEvent.KEYCODE_BUTTON_X:
            case KeyEvent.KEYCODE_E:
            case KeyEvent.KEYCODE_R:
            case KeyEvent.KEYCODE_T:
                return true;
        }
        return false;
    }
}
