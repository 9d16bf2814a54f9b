/*
 * Lazily builds one shared US-locale DecimalFormat with a space as the grouping separator, so
 * 1234567 formats as "1 234 567"; every getFormatter caller gets that same object.
 */
package app.catalog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberFormatter {
    private static NumberFormatter instance;
    private DecimalFormat formatter;

    public NumberFormatter() {
        formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        // getDecimalFormatSymbols returns a copy, so the edited symbols take effect only once set
        // back on the formatter.
        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');
        formatter.setDecimalFormatSymbols(symbols);
    }

    public static DecimalFormat getFormatter() {
        if (instance == null)
            instance = new NumberFormatter();
        return instance.formatter;
    }
}
