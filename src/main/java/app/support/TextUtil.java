/*
 * Text helpers for the UI: formatting a won/lost ratio, showing elapsed time as minutes, hours or
 * days, reading and writing the clipboard, and splitting a URL query into parameters. The time
 * suffixes come from resources when the class loads, so AppController's context must already
 * exist. timeAgo and timeAgoWithSeconds measure from AppController.firstDate when it is set, and
 * from the current time otherwise.
 */
package app.support;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class TextUtil {

    private static String hourSuffix = AppController.getAppContext().getString(R.string.h);
    private static String minuteSuffix = AppController.getAppContext().getString(R.string.m);
    private static String daySuffix = AppController.getAppContext().getString(R.string.d);

    /**
     * Expects "won/lost". "3/1" gives 3/4*100 = 75, shown as "3/1 75.0%". For "0", split[1]
     * throws, so the preset "0/0 0%" is returned. Other input that cannot be parsed is returned
     * unchanged.
     */
    public static String formatRatio(String source) {
        String result = source;
        if (source.equals("0")) result = "0/0 0%";
        try {
            String[] split = source.split("/");
            int won = Integer.parseInt(split[0]);
            int lost = Integer.parseInt(split[1]);
            float percent = ((float) won / (won + lost)) * 100f;
            // "0/0" divides zero by zero and gives NaN, which this line turns into 0%, so the
            // result is "0/0 0.0%".
            if (Double.isNaN(percent) || Double.isInfinite(percent)) percent = 0;
            result = String.format(Locale.ROOT, "%d/%d %.1f%%", won, lost, percent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void copyText(Context context, String text, boolean showToast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is only the clip's description; pasting uses the text alone.
        ClipData clip = ClipData.newPlainText("test", text);
        clipboard.setPrimaryClip(clip);
        if (showToast) {
            Toaster.showLongTextArg(context.getString(R.string.copied) + " " + text, Toasteroid.INFO);
        }
    }

    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        String ret = "";
        if (clip != null && clip.getItemCount() > 0) {
            // getText returns null for non-text clips, which leave the text empty.
            CharSequence text = clip.getItemAt(0).getText();
            if (text != null) ret = text.toString();
        }
        return ret;
    }

    /**
     * The given date is the end of the interval, so a date earlier than the start returns "".
     */
    public static String timeAgo(Date date) {
        if (AppController.firstDate != null)
            return formatElapsed(AppController.firstDate, date, false);
        else
            return formatElapsed(new Date(), date, false);
    }

    /**
     * The result uses whole units, truncated. 45 minutes gives "45" plus the minute suffix. 90
     * minutes gives "1" plus the hour suffix. 50 hours gives "2" plus the day suffix.
     */
    public static String formatElapsed(Date startDate, Date endDate, boolean showSeconds) {
        if (endDate == null) return "";
        long diff = endDate.getTime() - startDate.getTime();

        // An end date before the start gives an empty string rather than a negative value.
        if (diff < 0) return "";

        long days = TimeUnit.MILLISECONDS.toDays(diff);
        long hours = TimeUnit.MILLISECONDS.toHours(diff);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);

        String result;
        if (hours < 1) {
            result = minutes + minuteSuffix;
        } else if (hours >= 24) {
            result = days + daySuffix;
        } else {
            result = hours + hourSuffix;
            // Despite its name, showSeconds adds the leftover minutes, and only in the
            // 1-to-23-hour range. For example, 90 minutes gives "1h 30m" in the suffix text.
            if (showSeconds) result += " " + (minutes % 60) + minuteSuffix;
        }
        return result;
    }

    public static String timeAgoWithSeconds(Date date, boolean showSeconds) {
        if (AppController.firstDate != null) {
            return formatElapsed(AppController.firstDate, date, showSeconds);
        } else {
            return formatElapsed(new Date(), date, showSeconds);
        }
    }

    /**
     * Unlike getClipboardText, this returns text only when the clip is described as plain text; it
     * returns "" when there is no clip.
     */
    public static String readClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String result = "";
        if (!clipboard.hasPrimaryClip()) {
            // nothing on the clipboard
        } else if (!clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            // clipboard content is not plain text
        } else {
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            // Gets the clipboard as text.
            result = item.getText().toString();
        }
        return result;
    }

    public static Map<String, String> parseQuery(URL url) throws UnsupportedEncodingException {
        Map<String, String> parameters = new LinkedHashMap<>();
        String query = url.getQuery();
        // A URL without a query has no parameters.
        if (query == null) return parameters;

        // Keys and values are URL-decoded as UTF-8, so "+" becomes a space. Splitting at the first
        // "=" keeps later ones in the value. Duplicate keys keep their first position but take the
        // last value, so "a=1&b&a=2" gives {a=2, b=""}.
        for (String parameter : query.split("&")) {
            // A parameter without "=", such as a bare flag, is a key with an empty value.
            int separator = parameter.indexOf("=");
            String key = URLDecoder.decode(separator < 0 ? parameter : parameter.substring(0, separator), "UTF-8");
            String value = separator < 0 ? "" : URLDecoder.decode(parameter.substring(separator + 1), "UTF-8");

            parameters.put(key, value);
        }

        return parameters;
    }

}
