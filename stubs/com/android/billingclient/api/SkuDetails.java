package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's (older) SKU details (see BillingClient): the SKU and its
 * type that were asked about.
 */
public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }
}
