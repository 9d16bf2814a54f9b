package ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for image buttons: the view shrinks a little while pressed. The touch is not
 * consumed, so the click still follows.
 */
public class TouchFeedback {
    /**
     * Returns false so the view's own click still runs, which the suppressed lint check asks for.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static final View.OnTouchListener listener = (v, event) -> {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setScaleX(0.9f);
                v.setScaleY(0.9f);
                break;
            case MotionEvent.ACTION_UP:
            // Cancel also restores the size, or a stolen gesture would leave the view shrunk.
            case MotionEvent.ACTION_CANCEL:
                v.setScaleX(1f);
                v.setScaleY(1f);
                break;
        }
        return false;
    };
}
