package billing;

/**
 * Stand-in for Google Play Billing's consume request (ConsumeParams), see
 * com.android.billingclient.api.BillingClient.
 */
public class ConsumeParams {
    private final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /** newBuilder */
    public static Builder b() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private String purchaseToken;

        /** setPurchaseToken */
        public Builder b(String token) {
            purchaseToken = token;
            return this;
        }

        /** build */
        public ConsumeParams a() {
            // Builds with no token here, though Play Billing's build throws.
            return new ConsumeParams(purchaseToken);
        }
    }
}
