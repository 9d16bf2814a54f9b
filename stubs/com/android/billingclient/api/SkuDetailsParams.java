package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing's (older) SKU query (see BillingClient).
 */
public class SkuDetailsParams {
    private final List<String> skusList;
    private final String type;

    private SkuDetailsParams(List<String> skusList, String type) {
        this.skusList = skusList;
        this.type = type;
    }

    /** newBuilder */
    public static Builder c() {
        return new Builder();
    }

    List<String> getSkusList() {
        return skusList;
    }

    String getType() {
        return type;
    }

    public static class Builder {
        private final List<String> skusList = new ArrayList<>();
        private String type;

        public Builder setSkusList(List<String> skus) {
            skusList.clear();
            skusList.addAll(skus);
            return this;
        }

        public Builder setType(String t) {
            type = t;
            return this;
        }

        /** build */
        public SkuDetailsParams a() {
            // Play Billing's build throws when no type is set, but this one does not.
            return new SkuDetailsParams(new ArrayList<>(skusList), type);
        }
    }
}
