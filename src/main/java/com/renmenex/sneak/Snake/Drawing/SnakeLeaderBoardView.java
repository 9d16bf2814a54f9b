/*
 * Draws a top-ten leaderboard onto a canvas shifted right by valueColumnX, or a team pie chart in
 * team mode. onSizeChanged must run first. It builds the paint, row geometry and pie chart, and
 * only then sets ready, which onDraw checks before touching any of them. setEntries swaps in new
 * arrays, and each draw reads entries by index for up to ten rows. When the player's rank is past
 * ten, a last line adds the player's own rank and score beneath.
 */
package com.renmenex.sneak.Snake.Drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.model.CountLabel;
import app.model.GameMode;
import app.network.GameController;
import app.catalog.GameSettings;
import app.protocol.GameStateParser;
import app.support.AppHelper;
import app.ui.PieChart;
import chat.PlayerListManager;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;
import app.model.TimedEffect;

public class SnakeLeaderBoardView extends View {

    private CountLabel[] entries;
    private TimedEffect[] teamEntries;
    private float rowHeight;
    private float valueColumnX;
    private float rankWidth;
    private float topOffset;
    private Paint paint;
    private int highlightColor;
    /**
     * Stays false until onSizeChanged has created paint and teamBoard, so onDraw skips drawing
     * before the first layout.
     */
    private boolean ready = false;
    private boolean isSnakeGame = false;
    private PieChart teamBoard;

    public SnakeLeaderBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEntries(CountLabel[] entries, TimedEffect[] teamEntries) {
        this.entries = entries;
        this.teamEntries = teamEntries;
    }

    protected void onDraw (Canvas canvas) {
        if(ready && entries != null) {
            canvas.translate(valueColumnX,0);
            if (AppController.gameMode == GameMode.TEAMS) {
                teamBoard.draw(canvas);
            } else {
                // entries needs at least ten slots unless a null comes earlier, and the first null
                // ends the list. The own entry is red; friends are green or the pager strip color
                // depending on the theme.
                for (int i = 0; i < 10; ++i) {
                    CountLabel entry = entries[i];
                    if (entry == null) {
                        break;
                    }
                    if (entry.isOwn) {
                        paint.setColor(Color.RED);
                    } else if (entry.isFriend) {
                        paint.setColor(GameSettings.darkTheme ? Color.GREEN : highlightColor);
                    } else {
                        paint.setColor(GameSettings.darkTheme ? Color.WHITE : Color.BLACK);
                    }

                    canvas.drawText(entry.label, 0f, topOffset + rowHeight * (i), paint);
                    // The value column sits valueColumnX * 0.17 to the right of the label: with
                    // width 1240, valueColumnX is 1000, so values start 170 px right of the
                    // labels.
                    canvas.drawText(entry.shortText, valueColumnX * 0.17f, topOffset + rowHeight * (i), paint);
                }

                int rank = GameStateParser.getRank();
                GameController game = GameController.getInstance();
                // The extra line sits at row 10.25, one and a quarter rows below the tenth entry
                // at row 9, and its score comes from the live game rather than from an entry.
                if (rank > 10 && game != null) {
                    paint.setColor(Color.RED);
                    canvas.drawText(GameStateParser.getRankText(), 0f, topOffset + rowHeight * (10.0f) + rowHeight * 0.25f, paint);
                    String value = CountLabel.abbreviate(game.score.get());
                    canvas.drawText(value, valueColumnX * 0.17f, topOffset + rowHeight * (10.0f) + rowHeight * 0.25f, paint);
                }
            }
        }
    }

    protected void onSizeChanged (int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Text scales with view width, e.g. 1400 px wide gives 20 px text; row height is then
        // twice the measured width of one lowercase letter.
        paint.setTextSize(width /70.0f);

        rowHeight = paint.measureText("a") * 2.0f;
        topOffset = height * 0.034f;
        valueColumnX = width / 1.24f;
        rankWidth = width * 0.16f;

        highlightColor = ContextCompat.getColor(getContext(), R.color.pager_strip_color);
        // The chart is built from teamShares as they are at layout time and is rebuilt only when
        // the view size changes.
        teamBoard = new PieChart(PlayerListManager.teamShares, height * 0.04f, width * 0.08f);
        ready = true;

        isSnakeGame = AppHelper.checkPort(AppController.roomIp);
    }
}
