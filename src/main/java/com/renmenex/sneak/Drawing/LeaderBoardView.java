/*
 * Draws a two-column leaderboard of up to ten rows each, or, in team mode, a pie chart of team
 * shares. onSizeChanged derives the paint, row spacing and column offsets from the view size and
 * sets ready, so onDraw draws nothing before the first layout or before setEntries has supplied
 * left entries. When the own rank is above ten, one extra red line goes under the rows. Its text
 * comes from GameStateParser or PlayerListManager, chosen by AppHelper.checkPort on the room
 * address at layout time.
 */
package com.renmenex.sneak.Drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.protocol.GameStateParser;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import app.support.AppHelper;

import app.ui.PieChart;

import chat.PlayerListManager;

import app.model.CountLabel;
import app.model.TimedEffect;
import app.model.GameMode;

import app.catalog.GameSettings;

public class LeaderBoardView extends View {

    private Paint textPaint;
    private float rowHeight, topY;
    private boolean ready = false;
    private float entryOffsetX, indexOffsetX;

    private TimedEffect[] rightEntries;
    private CountLabel[] leftEntries;
    private PieChart pieChart;
    private int stripColor;
    private boolean isSnakeGame = false;


    public LeaderBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setEntries(CountLabel[] leftEntries, TimedEffect[] rightEntries) {
        this.leftEntries = leftEntries;
        this.rightEntries = rightEntries;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until onSizeChanged has run, textPaint and pieChart are still null, so drawing must wait
        // for ready.
        if (!ready || leftEntries == null) return;

        // Moves the origin to width / 1.17 (about 85 percent across; 1000 px for a 1170 px width),
        // where the left-entry column starts.
        canvas.translate(entryOffsetX, 0.0F);
        if (AppController.gameMode == GameMode.TEAMS) {
            pieChart.draw(canvas);
            return;
        }

        // Reads indices 0 to 9 and stops at the first null, so the array needs ten slots or a null
        // before its end.
        for (int i = 0; i < 10; i++) {
            CountLabel entry = leftEntries[i];
            if (entry == null) break;
            // Own entry is red. A friend is green on dark theme or the pager strip color on light
            // theme. Everyone else gets the plain theme text color.
            if (entry.isOwn) textPaint.setColor(Color.RED);
            else if (entry.isFriend) textPaint.setColor(GameSettings.darkTheme ? Color.GREEN : stripColor);
            else textPaint.setColor(GameSettings.darkTheme ? Color.WHITE : Color.BLACK);
            canvas.drawText(entry.label, 0.0F, topY + i * rowHeight, textPaint);
        }

        // Below the ten rows, show the own rank when it is outside the top ten.
        if (isSnakeGame) {
            int rank = GameStateParser.getRank();
            if (rank > 10) {
                this.textPaint.setColor(Color.RED);
                // The extra line sits a quarter row below the tenth row's slot: with topY 35 and
                // rowHeight 20 it is drawn at 35 + 200 + 5 = 240.
                canvas.drawText(GameStateParser.getRankText(), 0, topY + 10 * rowHeight + rowHeight * 0.5F * 0.5F, textPaint);
            }
        } else {
            int rank = PlayerListManager.getRank();
            if (rank > 10) {
                this.textPaint.setColor(Color.RED);
                canvas.drawText(PlayerListManager.getStatusText(), 0, topY + 10 * rowHeight + rowHeight * 0.5F * 0.5F, textPaint);
            }
        }

        // Shifts further left by 16 percent of the width, so the right entries form a column to
        // the left of the left entries (for width 1000: 854.7 - 160 = 694.7).
        canvas.translate(-indexOffsetX, 0.0F);
        textPaint.setColor(GameSettings.darkTheme ? Color.WHITE : Color.BLACK);
        for (int i = 0; i < 10; i++) {
            // rightEntries is read without a null check, so setEntries must pass it whenever
            // leftEntries is non-null.
            TimedEffect entry = rightEntries[i];
            if (entry == null) break;
            canvas.drawText(entry.getLabel(), 0.0F, topY + i * rowHeight, textPaint);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        // Text scales with width: a 1400 px wide view gets 20 px text.
        textPaint.setTextSize(width / 70.0F);
        // Row pitch is twice the measured width of one "a", so it follows the text size.
        rowHeight = textPaint.measureText("a") * 2.0F;
        topY = 0.035F * height;
        entryOffsetX = width / 1.17F;
        indexOffsetX = width * 0.16F;

        stripColor = ContextCompat.getColor(getContext(), R.color.pager_strip_color);

        // The chart is rebuilt on every size change with radius and position from the new
        // dimensions.
        pieChart = new PieChart(PlayerListManager.teamShares, height * 0.04F, width * 0.08F);

        ready = true;
        // Fixed at layout time, so a room change only takes effect in onDraw after the next size
        // change.
        isSnakeGame = AppHelper.checkPort(AppController.roomIp);
    }
}
