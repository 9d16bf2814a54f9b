/*
 * Handler callback that holds a seek bar, a float array with an index into it, and two views. It
 * passes each message along with them to SettingsActivity.applyBubbleStyleCompat and returns that
 * call's result as whether the message was handled.
 */
package app.screens;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;

import com.renmenex.sneak.Activities.SettingsActivity;

public final class VibroBubbleCallback implements Handler.Callback {
    public final SeekBar seekBar;
    public final float[] values;
    public final int index;
    public final View labelView;
    public final View valueView;

    public VibroBubbleCallback(SeekBar seekBar, float[] values, View labelView, int index, View valueView) {
        this.seekBar = seekBar;
        this.values = values;
        this.index = index;
        this.labelView = labelView;
        this.valueView = valueView;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        return SettingsActivity.applyBubbleStyleCompat(seekBar, values, labelView, index, valueView, msg);
    }
}
