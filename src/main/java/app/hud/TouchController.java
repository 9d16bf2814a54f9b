package app.hud;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.renmenex.sneak.R;
import com.renmenex.sneak.Snake.SnakeGameActivity;

import app.network.InputSender;
import app.ui.GameOverlay;

/**
 * Turns the snake game's buttons and keys into input commands: split (1), double and max split
 * (2, 4), Q (-1, also "fly" while spectating), minion keys E/R/T (5-7); holding throw or W boosts.
 * Back opens the result dialog. Clicks on the chat views open the chat input, the chat icon its
 * menu.
 */
public class TouchController implements View.OnClickListener {
    private final SnakeGameActivity activity;

    /** Holding the throw button keeps boosting until it is let go; the click still follows. */
    public final View.OnTouchListener touchListener = (v, event) -> onButtonTouch(v, event);

    public TouchController(SnakeGameActivity activity) {
        this.activity = activity;
    }

    private boolean onButtonTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.btn_throw && !activity.isRevivePending()) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                setBoost(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                setBoost(false);
            }
        }
        return false;
    }

    private static void send(int command) {
        InputSender sender = InputSender.getInstance();
        if (sender != null) {
            sender.sendAction(command);
        }
    }

    private static void setBoost(boolean on) {
        InputSender sender = InputSender.getInstance();
        if (sender != null) {
            sender.setBoost(on);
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
            if (activity.isRevivePending()) {
                send(-1);
            }
        } else {
            GameOverlay overlay = activity.getOverlay();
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

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    activity.showResultDialog(activity.getScore());
                }
                return true;
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_BUTTON_A:
                send(1);
                return true;
            case KeyEvent.KEYCODE_W:
            case KeyEvent.KEYCODE_BUTTON_B:
                if (event.getRepeatCount() == 0) {
                    setBoost(true);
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

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_W:
            case KeyEvent.KEYCODE_BUTTON_B:
                setBoost(false);
                return true;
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
