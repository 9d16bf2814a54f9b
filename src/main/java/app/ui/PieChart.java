/*
 * Draws a three-slice pie chart from the first three entries of a shared float array. Each draw
 * copies the values under a lock on that array, converts them to degrees that add up to 360, and
 * sweeps the slices one after another from angle 0.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class PieChart {
    /**
     * Anti-aliased paint, recoloured before each slice.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] values;
    private final RectF bounds;
    private float[] angles = new float[3];
    private int colors[] = new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.YELLOW};

    /**
     * values must hold at least three entries, because draw copies three of them on every call.
     */
    public PieChart(float[] values, float offset, float size) {
        // A square of side size, with its top-left corner at (offset, offset).
        bounds = new RectF(offset, offset, offset + size, offset + size);
        this.values = values;
    }

    /**
     * The first two slices are scaled to degrees and the third takes the remainder, so the total
     * is exactly 360. For example 1, 1, 2 gives a sum of 4 and angles of 90, 90 and 180.
     */
    private void computeAngles() {
        float sum = 0;
        for (float f : angles) sum += f;
        for (int i = 0; i < angles.length - 1; i++) {
            angles[i] = angles[i] / sum * 360;
        }
        angles[2] = 360 - angles[0] - angles[1];
    }

    int startAngle = 0;

    public void draw(Canvas canvas) {
        // Writers that lock the same array get a consistent snapshot of all three values here.
        synchronized (values) {
            System.arraycopy(values, 0, angles, 0, 3);
        }
        computeAngles();
        startAngle = 0;
        for (int i = 0; i < angles.length; i++) {
            if (i == 0) {
                paint.setColor(colors[i]);
                canvas.drawArc(bounds, 0, angles[i], true, paint);
            } else {
                // Each start is the previous start plus the previous sweep, truncated to int; with
                // 90, 90 and 180 the slices start at 0, 90 and 180.
                startAngle += (int) angles[i - 1];
                paint.setColor(colors[i]);
                canvas.drawArc(bounds, startAngle, angles[i], true, paint);
            }
        }
    }
}
