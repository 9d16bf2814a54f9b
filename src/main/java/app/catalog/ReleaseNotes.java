/*
 * Constants: changelog text keyed by integer, a fixed build time, and a dismissed-notes set
 * cleared when the first date, or now if null, is over 30 days past the build time.
 */
package app.catalog;

import com.renmenex.sneak.AppController;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;

public interface ReleaseNotes {
    HashMap<Integer, String> changelog = new HashMap<Integer, String>() {{
        put(340, "- Fixed not working mouse buttons on some devices\n" +
                "- Fixed inability to type in the chat with mouse\n");
    }};

    long buildTime = new GregorianCalendar(2023, Calendar.DECEMBER, 21).getTimeInMillis();
    HashSet<Integer> dismissedNotes = new HashSet<Integer>() {{
        Date date = AppController.firstDate;
        // The 30L keeps the product in long: 30 days is 2,592,000,000 ms, above the int maximum of
        // 2,147,483,647.
        if ((date != null ? date.getTime() : System.currentTimeMillis()) - buildTime > 30L * 24 * 60 * 60 * 1000) {
            clear();
        }
    }};

}
