/*
 * A ScrollView whose height is capped at a pixel limit read from the first attribute of its
 * styleable array, defaulting to 200 px when the attribute is unset.
 */
package com.renmenex.sneak.Drawing;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.server.StyleableIds;

public class MaxHeightScrollView extends ScrollView {
    private int maxHeight;

    final private int defaultMaxHeight = 200;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In edit mode, or with null attrs, maxHeight stays 0, so the height cap is 0.
        if (!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.MaxHeightScrollView);
            maxHeight = typedArray.getDimensionPixelSize(0, defaultMaxHeight);
            // The TypedArray must be recycled after reading and before it goes out of scope.
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets content be shorter than maxHeight but never taller, whatever the parent
        // allowed.
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
