package app.catalog;

import android.graphics.Color;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import app.game.Cell;
import app.game.SkinManager;

import app.model.SeasonalEvent;
import app.model.SkinCategory;

public class HalloweenEvents {
    public static final int halloweenColor = Color.parseColor("#ff7c08");
    public static void sendHalloweenMessage(Cell cell) {
        // Only the player's own cells get a skin, and only while the Halloween mode is active.
        if ((GameSettings.seasonalEvent == SeasonalEvent.HALLOWEEN) && cell.owned) {
            // Request the colored skin
            String skinName;
            if (cell.altColor) {
                skinName = MonsterCatalog.mcNames[0];
            } else {
                // The id is reduced modulo the slot count so every cell maps to a slot; a negative
                // id would give a negative index.
                int idx = cell.id % MonsterCatalog.slotNames.length;
                skinName = MonsterCatalog.slotNames[idx];
            }
            SkinManager.getInstance().requestSkin(cell, skinName, SkinCategory.SYSTEM);
            cell.colorLocked = true;
        }
    }

    public SeasonalEvent getActiveEvent(Date date, boolean includesRewards) {
        SeasonalEvent result = SeasonalEvent.NONE;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);

        // Halloween dates
        SeasonalEvent he = SeasonalEvent.HALLOWEEN;
        // HALLOWEEN(24, 9, 5, 10) is read here as start month 9 and day 24, end month 10 and day
        // 5, so the window runs from 24 October to 5 November of the date's own year.
        Calendar eventDate = new GregorianCalendar(year, he.startMonth, he.startDay);
        Calendar endDate = new GregorianCalendar(year, he.endMonth, he.endDay);

        // Both bounds are exclusive. When includesRewards is true the event also requires
        // showHalloween; passing false checks the dates alone.
        if (date.getTime() > eventDate.getTimeInMillis()
                && date.getTime() < endDate.getTimeInMillis()
                && (!includesRewards || GameSettings.showHalloween))
            result = he;
        return result;
    }
}
