package com.renmenex.sneak.Drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import app.model.MiniMapUser;

/**
 * Draws the whole game map as a square, with a dot and the name of every MiniMapUser on it. The
 * map is centred on 0, so positions run from -size/2 to size/2 on both axes.
 */
public class BigMapCanvas extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept at least 1, so the scale below never divides by zero.
     */
    private int gameMapSize = 1;
    private List<MiniMapUser> data;

    public BigMapCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGameMapSize(int size) {
        gameMapSize = Math.max(1, size);
        invalidate();
    }

    public void setData(List<MiniMapUser> users) {
        data = users;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The map is the largest centred square that fits. A 1080x1920 view gives side 1080, left
        // 0 and top 420.
        float side = Math.min(getWidth(), getHeight());
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        // Pixels per map unit. A map of 10000 on a 1000 px side gives 0.1.
        float scale = side / gameMapSize;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawRect(left, top, left + side, top + side, paint);
        if (data == null) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        // The text size, dot radius and label offset all follow the side, so they keep their
        // proportions.
        paint.setTextSize(side / 40);
        // The list is shared with the code that fills it, so iteration holds its lock.
        synchronized (data) {
            for (MiniMapUser user : data) {
                // Adding half the size moves map coordinates into 0..size. On a map of 10000,
                // drawX -5000 lands on the left edge.
                float x = left + (user.drawX + gameMapSize / 2f) * scale;
                float y = top + (user.drawY + gameMapSize / 2f) * scale;
                paint.setColor(user.hidden ? Color.GRAY : Color.RED);
                canvas.drawCircle(x, y, side / 100, paint);
                if (user.name != null) {
                    paint.setColor(Color.WHITE);
                    canvas.drawText(user.name, x + side / 80, y, paint);
                }
            }
        }
    }
}
