/*
 * Tracks one player's minimap marker. x and y hold the latest reported position, startX and startY
 * the point the marker moves from, and drawX and drawY the point to paint. interpolate recomputes
 * the drawn point from the milliseconds elapsed since MiniMapReader.lastUpdate, passing a 2000 ms
 * span to AppHelper.interpolate.
 */
package app.model;

import app.support.AppHelper;
import chat.MiniMapReader;

public class MiniMapUser {
    public String name;
    public int hatId = HatType.NO_HAT.hatId;
    public boolean hidden = false;
    public final int cellId;
    public final int playerId;
    public int x, y;

    public int drawX;
    public int drawY;

    public int startX;
    public int startY;

    public MiniMapUser(int cellId, int playerId, int x, int y) {
        this.cellId = cellId;
        this.playerId = playerId;
        this.x = x;
        this.y = y;
        this.drawX = x;
        this.drawY = y;
        this.startX = x;
        this.startY = y;
    }

    /**
     * Interpolates minimap user marker between MiniMapReader updates.
     */
    public void interpolate() {
        float amount = System.currentTimeMillis() - MiniMapReader.lastUpdate;

        drawX = (int) AppHelper.interpolate(x, startX, 2000.0f, amount);
        drawY = (int) AppHelper.interpolate(y, startY, 2000.0f, amount);
    }

    @Override
    public boolean equals(Object obj) {
        // Two users are equal when their playerIds match, regardless of cellId or position.
        if (obj instanceof MiniMapUser)
            return playerId == ((MiniMapUser) obj).playerId;
        else
            return super.equals(obj);
    }

    @Override
    public String toString() {
        return "MiniMapUser{" +
                "cellID=" + cellId +
                ", pID=" + playerId +
                ", x=" + x +
                ", y=" + y +
                '}';
    }
}
