package com.renmenex.sneak.Drawing;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Button made of a layout holding one text view; the label comes from android:text in the layout
 * and from setText, and the text view itself is reachable for styling.
 */
public class FancyButton extends LinearLayout {
    private final TextView textView;

    /**
     * Buttons made in code have no attributes, so the label stays empty until setText.
     */
    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // The layout itself takes the clicks and the press state, not the inner text view.
        setClickable(true);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        if (attrs != null) {
            // Only android:text is read from the layout. Other text attributes do not reach the
            // text view.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            textView.setText(typedArray.getText(0));
            typedArray.recycle();
        }
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public TextView getTextViewObject() {
        return textView;
    }
}
