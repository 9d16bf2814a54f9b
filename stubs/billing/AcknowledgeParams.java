package billing;

/**
 * Stand-in for Google Play Billing's acknowledge request (AcknowledgePurchaseParams, here under
 * another name), see com.android.billingclient.api.BillingClient.
 */
public class AcknowledgeParams {
    private final String purchaseToken;

    private AcknowledgeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String token) {
            purchaseToken = token;
            return this;
        }

        /**
         * Builds with no token here, though Play Billing's build throws.
         */
        public AcknowledgeParams build() {
            return new AcknowledgeParams(purchaseToken);
        }
    }
}
