package com.renmenex.sneak.Drawing;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list whose groups open and close with an animation: the rows of a group that opens
 * fade and slide in, the rows of a group that closes fade out before the group collapses.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    /**
     * In milliseconds, for both opening and closing.
     */
    private static final long ANIMATION_DURATION = 300;

    /**
     * Adapter for this list; subclasses give the child rows through the getChild* methods.
     */
    public static abstract class BaseExpandableAdapter extends BaseExpandableListAdapter {

        public abstract View getChildItemView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getChildItemCount(int groupPosition);

        /**
         * One child row type by default. Override this together with getChildViewTypeCount, and
         * keep each type below that count.
         */
        public int getChildViewType(int groupPosition, int childPosition) {
            return 0;
        }

        public int getChildViewTypeCount() {
            return 1;
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return getChildItemView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getChildItemCount(groupPosition);
        }

        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            return getChildViewType(groupPosition, childPosition);
        }

        @Override
        public final int getChildTypeCount() {
            return getChildViewTypeCount();
        }
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns expandGroup's result. The animation is posted even when the group was already open.
     */
    public boolean expandGroupWithAnimation(int groupPosition) {
        boolean expanded = expandGroup(groupPosition);
        // The rows exist only after the next layout.
        post(() -> {
            List<View> rows = visibleChildRows(groupPosition);
            // Rows start 24 dp above their place and slide down as they fade in. With a density of
            // 2 that is -48 px.
            final float distance = -getResources().getDisplayMetrics().density * 24;
            animate(rows, 0f, 1f, value -> {
                for (View row : rows) {
                    row.setAlpha(value);
                    row.setTranslationY((1f - value) * distance);
                }
            }, null);
        });
        return expanded;
    }

    /**
     * With no child rows on screen, the group collapses at once. Otherwise true is returned and
     * the collapse waits for the fade to end.
     */
    public boolean collapseGroupWithAnimation(int groupPosition) {
        List<View> rows = visibleChildRows(groupPosition);
        if (rows.isEmpty()) {
            return collapseGroup(groupPosition);
        }
        animate(rows, 1f, 0f, value -> {
            for (View row : rows) {
                row.setAlpha(value);
            }
        }, () -> collapseGroup(groupPosition));
        return true;
    }

    private interface Frame {
        void apply(float value);
    }

    /**
     * The first frame is applied before start, so the rows do not show their end state for a
     * frame.
     */
    private void animate(final List<View> rows, float from, float to, final Frame frame, final Runnable end) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(ANIMATION_DURATION);
        // ofFloat always yields Float values, so the cast holds.
        animator.addUpdateListener(update -> frame.apply((Float) update.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Rows are reused by the list, so they are left as they were before.
                for (View row : rows) {
                    row.setAlpha(1f);
                    row.setTranslationY(0f);
                }
                if (end != null) end.run();
            }
        });
        frame.apply(from);
        animator.start();
    }

    /**
     * Finds only rows now on screen. Child view i sits at flat list position first + i.
     */
    private List<View> visibleChildRows(int groupPosition) {
        List<View> rows = new ArrayList<>();
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(first + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPosition) {
                rows.add(getChildAt(i));
            }
        }
        return rows;
    }
}
