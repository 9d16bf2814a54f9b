package app.hud;

import android.view.KeyEvent;

import com.renmenex.sneak.Snake.SnakeGameActivity;

import app.network.InputSender;
import app.ui.GameOverlay;
import input.InputController;

/**
 * The snake game's buttons and keys, mapped as in the cell game; holding throw or W boosts, and a
 * pending revive stands where the cell game checks for spectating.
 */
public class TouchController extends InputController {
    private final SnakeGameActivity activity;

    public TouchController(SnakeGameActivity activity) {
        super(null);
        this.activity = activity;
    }

    @Override
    protected boolean isSpectating() {
        return activity.isRevivePending();
    }

    @Override
    protected GameOverlay getOverlay() {
        return activity.getOverlay();
    }

    @Override
    protected void showResultDialog() {
        activity.showResultDialog(activity.getScore());
    }

    @Override
    protected void send(int command) {
        InputSender sender = InputSender.getInstance();
        if (sender != null) {
            sender.sendAction(command);
        }
    }

    @Override
    protected void setSprint(boolean on) {
        InputSender sender = InputSender.getInstance();
        if (sender != null) {
            sender.setBoost(on);
        }
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return onKeyDown(keyCode, event);
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return onKeyUp(keyCode, event);
    }
}
