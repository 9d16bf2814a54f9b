/*
 * A Button that records, in shared settings, when a press arrives with negative coordinates. When
 * touch scaling is enabled, it replaces every event's position with a fixed point inside itself,
 * so presses register wherever the device reports them.
 */
package com.renmenex.sneak.Drawing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import app.catalog.GameSettings;

@SuppressLint("AppCompatCustomView")
public class TouchButton extends Button {

    public TouchButton(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            // A press reported outside the view means touch coordinates are offset.
            if (x < 0.0F || y < 0.0F) {
                GameSettings.ControlSettings.offsetTouchDetected = true;
            }
        }
        if (GameSettings.ControlSettings.scaleTouch) {
            // Only the action, times and meta state are kept. The position becomes (50, 50),
            // inside any button at least 51 px on each side, so the base class treats every press
            // and release as within bounds.
            MotionEvent adjustedEvent = MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(), motionEvent.getAction(), 50.0F, 50.0F, motionEvent.getMetaState());
            return super.onTouchEvent(adjustedEvent);
        }
        return super.onTouchEvent(motionEvent);
    }
}
