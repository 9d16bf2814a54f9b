package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's product details (see BillingClient): the product id and
 * type that were asked about. No price is known here: a one-time product's offer has price 0 and
 * an empty formatted price, and no subscription offers are known.
 */
public class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    /** getOneTimePurchaseOfferDetails */
    public OneTimePurchaseOfferDetails a() {
        return "inapp".equals(productType) ? new OneTimePurchaseOfferDetails() : null;
    }

    /** getProductId */
    public String b() {
        return productId;
    }

    /** getSubscriptionOfferDetails */
    public List<SubscriptionOfferDetails> d() {
        return null;
    }

    public static class OneTimePurchaseOfferDetails {
        /** getFormattedPrice */
        public String a() {
            return "";
        }

        /** getPriceAmountMicros */
        public long b() {
            return 0L;
        }
    }

    public interface SubscriptionOfferDetails {
        /** getOfferId */
        String a();

        /** getPricingPhases */
        PricingPhases b();
    }

    public interface PricingPhases {
        /** getPricingPhaseList */
        List<PricingPhase> a();
    }

    public interface PricingPhase {
        /** getFormattedPrice */
        String a();
    }
}
