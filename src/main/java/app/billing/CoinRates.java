package app.billing;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The coin packs offered in the store. A product id carries its coin amount after the "_"; each
 * pack has a bonus percentage on top of that amount.
 */
public class CoinRates {
    public static final Map<String, Integer> bonusRates;

    static {
        Map<String, Integer> rates = new LinkedHashMap<>();
        rates.put("coins_1000", 0);
        rates.put("coins_2500", 5);
        rates.put("coins_6000", 10);
        rates.put("coins_15000", 15);
        rates.put("coins_40000", 20);
        bonusRates = Collections.unmodifiableMap(rates);
    }

    public static final Set<String> productIds = bonusRates.keySet();
}
