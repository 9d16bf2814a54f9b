/*
 * Draws an experience bar with a level star at its right end, filling the bar from stored progress
 * stats or, failing that, the app-wide user progress. onSizeChanged records the size, builds the
 * bounds and triggers refreshExperience, which loads current and next-level XP and either sets the
 * bar at once or animates it through onAnimatedValue. A static pending snapshot, set with
 * setPendingExperience, is shared by all instances and supplies the starting XP for that
 * animation. onDraw needs onSizeChanged to have run first, since the rectangles it paints are
 * created there.
 */
package com.renmenex.sneak.Drawing;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import app.server.StyleableIds;

import app.model.ProgressStats;

import app.catalog.NumberFormatter;

public class ExperienceView extends View {
    /**
     * One decelerating interpolator is shared by every instance's XP animation.
     */
    private static final Interpolator interpolator = new DecelerateInterpolator();

    private boolean showProgress;
    private boolean showStar;
    private boolean showXpLabel;

    private final Paint borderPaint;
    private final Paint progressPaint;
    private final Paint xpTextPaint;
    private final Paint levelTextPaint;
    private final Paint starPaint;
    private Bitmap starBitmap;

    /**
     * Static, so a snapshot stored before a game is still seen by whichever bar refreshes
     * afterwards.
     */
    private static ProgressStats pendingExperience;
    private ProgressStats experience = null;

    private int level = 0;

    private int currentXp = 0;
    private int maxXp = 0;

    private int width;
    private int height;

    private RectF outerBounds;
    private RectF progressBounds;
    private RectF starBounds;
    private float paddingRatio = 0.18F;

    private boolean grayScaleMode = false;
    private static ColorFilter grayFilter;

    public ExperienceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                StyleableIds.ExperienceView, 0, 0);
        // Attribute indexes 0, 1 and 2 follow the order of the styleable array: bar with text,
        // star with level, and the " XP" suffix.
        showProgress = typedArray.getBoolean(0, true);
        showStar = typedArray.getBoolean(1, true);
        showXpLabel = typedArray.getBoolean(2, true);
        typedArray.recycle();

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.parseColor("#01612B"));
        borderPaint.setStrokeWidth(3.0F);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.rgb(51, 136, 51));

        xpTextPaint = new Paint();
        xpTextPaint.setAntiAlias(true);
        xpTextPaint.setColor(Color.WHITE);
        xpTextPaint.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics()));
        xpTextPaint.setShadowLayer(1.0F, 1.0F, 1.0F, Color.BLACK);

        levelTextPaint = new Paint();
        levelTextPaint.setAntiAlias(true);
        levelTextPaint.setColor(Color.WHITE);
        levelTextPaint.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        levelTextPaint.setShadowLayer(1.0F, 1.0F, 1.0F, Color.BLACK);

        starPaint = new Paint();
        starPaint.setAntiAlias(true);

        if (starBitmap == null) {
            starBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.star);
        }
        // The grayscale filter is static and built only once, by the first view constructed;
        // saturation 0 removes all colour from the star.
        if (grayFilter == null) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            grayFilter = new ColorMatrixColorFilter(matrix);
        }
    }

    // Filled share of the bar in percent, at most 88
    private float getProgressAmount() {
        // Integer division truncates, so 50 of 200 XP gives 88*50/200 = 22; at or above maxXp the
        // result is a flat 88.
        float progressAmount;
        if (maxXp == 0) {
            progressAmount = 0.0F;
        } else {
            if (currentXp >= maxXp) {
                progressAmount = (float) (88 * maxXp / maxXp);
            } else {
                progressAmount = (float) (88 * currentXp / maxXp);
            }
        }
        return progressAmount;
    }

    public static void clearPendingExperience() {
        pendingExperience = null;
    }

    private void onAnimatedValue(ValueAnimator valueAnimator) {
        currentXp = (Integer) valueAnimator.getAnimatedValue();
        setProgressPercent(getProgressAmount());
        invalidate();
    }

    public static void setPendingExperience(ProgressStats userProgress) {
        try {
            // A clone is stored so later changes to the caller's object do not shift the
            // animation's starting point; if cloning fails, the previous snapshot stays.
            pendingExperience = userProgress.clone();
        } catch (CloneNotSupportedException ignored) {
        }
    }

    private void setProgressPercent(float progressPercent) {
        // Uses the size saved by onSizeChanged, so it must run after that.
        int half = height / 2;
        int padding = (int) ((float) height * paddingRatio);

        // The right edge works out to width*percent/100, floored at half the height so an empty
        // bar keeps a stub. With width 400, height 40 and 22 percent: half 20, padding 7, top 9.8,
        // bottom 33, right 88.
        progressBounds = new RectF(half,
                padding * 1.4F,
                Math.max(half, (float) width * (progressPercent / 100.0F) - (float) half + half),
                height - padding);
    }

    public void setExperience(ProgressStats experience, boolean force) {
        // Refresh happens only when currentExp differs from the stored stats. Repeated calls with
        // the same count are ignored, and force alone does not trigger one.
        if (this.experience == null || this.experience.currentExp != experience.currentExp) {
            this.experience = experience;
            refreshExperience(force);
        }
    }

    public void refreshExperience(boolean lastGame) {
        // The layout editor has no user data to read.
        if (isInEditMode()) {
            return;
        }
        if (experience != null) {
            currentXp = experience.currentExp;
            maxXp = experience.nextLevelExp;
            level = experience.getLevel();
        } else {
            final ProgressStats userProgress = AppController.userData.progress;
            currentXp = userProgress.currentExp;
            maxXp = userProgress.nextLevelExp;
            level = userProgress.getLevel();
            System.out.println("curExp " + AppController.userData.progress.currentExp);
        }

        // The animation runs from the pending snapshot's XP to the loaded XP; with no snapshot
        // both ends are equal.
        int startValue = currentXp;
        if (pendingExperience != null) {
            startValue = pendingExperience.currentExp;
            // Outside the end-of-game case the bar shows the pending XP, not the newer value, and
            // the snapshot is kept for a later call.
            if (!lastGame) {
                currentXp = startValue;
            }
        }

        if (lastGame) {
            pendingExperience = null;
        }

        ValueAnimator animator = ValueAnimator.ofObject(new IntEvaluator(), startValue, currentXp);
        animator.setDuration(800L);
        animator.addUpdateListener(this::onAnimatedValue);
        animator.setInterpolator(interpolator);
        // For example, pending 120 and loaded 300 with lastGame true: the bar animates 120 to 300
        // over 800 ms. If the start is 0 it is set at once without animating.
        if (lastGame && startValue != 0) {
            animator.start();
        } else {
            setProgressPercent(getProgressAmount());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.showProgress) {
            // The border is drawn first so the green fill lies on top of it.
            canvas.drawRoundRect(this.outerBounds, 15, 15, this.borderPaint);
            canvas.drawRoundRect(this.progressBounds, 15, 15, this.progressPaint);

            String xpText = NumberFormatter.getFormatter().format(currentXp) + "/" +
                            NumberFormatter.getFormatter().format(maxXp) +
                            (showXpLabel ? " XP" : "");

            // The text is centred horizontally by its measured width. The width of "A" stands in
            // for the glyph height to centre it vertically.
            canvas.drawText(xpText,
                    width / 2 - this.xpTextPaint.measureText(xpText) / 2.0F,
                    this.height / 2 + this.xpTextPaint.measureText("A") / 2.0F * 1.4F,
                    this.xpTextPaint);
        }
        // Moves the origin to the centre of a height-sized square at the right end. The star
        // bounds and level text are laid out around (0,0), then tilted 10 degrees and shrunk
        // slightly.
        canvas.translate(this.width - this.height / 2, this.height / 2);
        canvas.rotate(10.0F);
        canvas.scale(0.97F, 0.97F);

        // The filter is set on every draw, so a change made with setGrayScaleMode shows at the
        // next redraw.
        if (grayScaleMode) {
            starPaint.setColorFilter(grayFilter);
        } else {
            starPaint.setColorFilter(null);
        }
        if (this.showStar) {
            canvas.drawBitmap(this.starBitmap, null, this.starBounds, this.starPaint);
            String levelText = Integer.toString(level);
            canvas.drawText(levelText,
                    -(this.levelTextPaint.measureText(levelText) / 2.0F * 1.1F),
                    levelTextPaint.measureText("A") / 2.0F * 1.3F,
                    this.levelTextPaint);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.width = width;
        this.height = height;
        int half = height / 2;
        int padding = (int) ((float) height * paddingRatio);

        outerBounds = new RectF(half, padding * 1.4F, width - half, height - padding);
        // This one-third fill is replaced right away by refreshExperience, which sizes the bar
        // from the real XP.
        progressBounds = new RectF(half, padding * 1.4F, width * 0.33F, height - padding);
        // A square of side height centred on the origin, matching the translate in onDraw.
        starBounds = new RectF(-height / 2, -height / 2, half, half);

        // Passing false sets the bar without animating and keeps any pending snapshot.
        refreshExperience(false);
    }

    public void setGrayScaleMode(boolean grayScaleMode) {
        this.grayScaleMode = grayScaleMode;
    }

    public void setUserProgress(ProgressStats userProgress) {
        // Unlike setExperience, this always refreshes, even when the XP count is unchanged, and it
        // never animates.
        this.experience = userProgress;
        refreshExperience(false);
    }
}
